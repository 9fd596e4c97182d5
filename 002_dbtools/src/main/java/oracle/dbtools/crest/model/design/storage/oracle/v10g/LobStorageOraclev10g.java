package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;

/**
 * LOB storage of an Oracle 10g design; the storage clauses, dialog and copy are those of LobStorageOracle.
 */
public class LobStorageOraclev10g extends LobStorageOracle {

    /**
     * Adds nothing to LobStorageOracle; the constructor only chains to it.
     */
    public LobStorageOraclev10g() {
        super();
    }
}
