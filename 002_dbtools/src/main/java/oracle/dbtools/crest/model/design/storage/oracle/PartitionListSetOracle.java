/*
 * Holds the partition lists of a storage design; createPartitionList casts whatever createElement
 * builds, new elements get the default name prefix "PL", and a typed empty array serves as the
 * element prototype.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class PartitionListSetOracle extends StorageObjectSet implements StorageObjectSetOracle {
    public PartitionListOracle createPartitionList() {
        return createPartitionList(null);
    }

    public PartitionListOracle createPartitionList(String proposedName) {
        return (PartitionListOracle) createElement(proposedName);
    }

    @Override
    public String getDefaultNamePrefix() {
        return "PL";
    }

    @Override
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    private static final Object[] PROTO_ARRAY = new PartitionListOracle[0];

}
