/*
 * An abstract StorageObject subclass that adds no members, serving as the element type that
 * partition sets create.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

public abstract class AbstractPartitionDB2 extends StorageObject {
}
