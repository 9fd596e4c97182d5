package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;

/**
 * LOB storage of one column inside a partition of an Oracle 9i design.
 */
public class HashPartitionLobItemOraclev9i extends HashPartitionLobItemOracle {

    public HashPartitionLobItemOraclev9i() {
        super();
    }
}
