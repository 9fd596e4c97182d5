package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;

/**
 * LOB storage of one column inside a partition of an Oracle 10g design.
 */
public class HashPartitionLobItemOraclev10g extends HashPartitionLobItemOracle {

    /**
     * No state or behaviour of its own; everything comes from HashPartitionLobItemOracle.
     */
    public HashPartitionLobItemOraclev10g() {
        super();
    }
}
