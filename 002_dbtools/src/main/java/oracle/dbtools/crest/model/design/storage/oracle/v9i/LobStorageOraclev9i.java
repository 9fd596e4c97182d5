package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;

/**
 * LOB storage of an Oracle 9i design; the storage clauses, dialog and copy are those of LobStorageOracle.
 */
public class LobStorageOraclev9i extends LobStorageOracle {

    public LobStorageOraclev9i() {
        super();
    }
}
