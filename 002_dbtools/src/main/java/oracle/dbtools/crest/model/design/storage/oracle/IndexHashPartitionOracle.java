/*
 * Holds the storage properties of one hash partition of an index: the owning global partitions
 * list, a tablespace and a separate overflow tablespace. Each setter stores a value only when it
 * differs by reference from the current one and then fires a data field change. Assigning the list
 * copies its PAC element onto this partition. It is shown under its parent with the partition
 * icon.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class IndexHashPartitionOracle extends AbstractStorageObjectOracle {

    private IndexGlobalPartitionsListOracle indexGPL = null;
    private TableSpaceOracle tableSpace = null;
    /**
     * Kept apart from tableSpace so that the overflow segment can be placed in a different
     * tablespace.
     */
    private TableSpaceOracle overflowTableSpace = null;

    /**
     * The storage design is bound at construction, so a subclass must pass one in when it is
     * created.
     */
    public IndexHashPartitionOracle(StorageDesign storageDesign) {
        setStorageDesign(storageDesign);
    }

    @Override
    public String getIDPrefix() {
        return "IHP";
    }

    @Override
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public static final String TYPE_NAME = "IndexHashPartition";


    public void setTableSpace(TableSpaceOracle tableSpace) {
        if (this.tableSpace != tableSpace) {
            this.tableSpace = tableSpace;
            fireDataFieldChange();
        }
    }

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }
    
    public IndexGlobalPartitionsListOracle getIndexGlobalPartList() {
        return indexGPL;
    }

    public void setIndexGlobalPartList(IndexGlobalPartitionsListOracle indexGPL) {
        if (this.indexGPL != indexGPL) {
            this.indexGPL = indexGPL;

            // A null list clears the reference but keeps any PAC element copied earlier.
            if (null != indexGPL) {
                setPAC_Element(indexGPL.getPAC_Element());
            }

            fireDataFieldChange();
        }
    }

    public TableSpaceOracle getOverflowTableSpace() {
        return overflowTableSpace;
    }

    public void setOverflowTableSpace(TableSpaceOracle overflowTableSpace) {
        if (this.overflowTableSpace != overflowTableSpace) {
            this.overflowTableSpace = overflowTableSpace;
            fireDataFieldChange();
        }
    }

    public Icon getIcon() {
        // Uses the same 16-pixel partition icon as the global partition.
        Icon result = GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16);
        return result;
    }
    
    public boolean isTopLevelObject() {
        return false;
    }    
}
