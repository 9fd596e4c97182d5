/*
 * Holds the storage properties of one global index partition: its owning partitions list, a value
 * list text, a position, a tablespace, a logging flag and a segment. Each setter stores a new
 * value only when it differs from the current one, then calls fireDataFieldChange, so listeners
 * hear only about real changes. Assigning the owning list also copies that list's PAC element onto
 * this partition. The remaining overrides supply the ID prefix, type name, property dialog and
 * tree icon for the UI.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.PartitionPropertyDialogOraclev9i;

public abstract class IndexGlobalPartitionOracle extends AbstractStorageObjectOracle {

    /**
     * Owning partitions list; setIndexGlobalPartList compares it by reference and copies its PAC
     * element onto this partition.
     */
    private IndexGlobalPartitionsListOracle indexGPL = null;
    private String valueList = "";
    private int position = 0;
    private TableSpaceOracle tableSpace = null;

    private String logging = "";
    private SegmentOracle segment = null;

    @Override
    public String getIDPrefix() {
        return "IGP";
    }

    @Override
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public static final String TYPE_NAME = "IndexGlobalPartition";

    public IndexGlobalPartitionsListOracle getIndexGlobalPartList() {
        return indexGPL;
    }

    public void setIndexGlobalPartList(IndexGlobalPartitionsListOracle indexGPL) {
        if (this.indexGPL != indexGPL) {
            this.indexGPL = indexGPL;

            // A null list clears the reference but leaves the previously copied PAC element in
            // place.
            if (null != indexGPL) {
                setPAC_Element(indexGPL.getPAC_Element());
            }

            fireDataFieldChange();
        }
    }

    public String getValueList() {
        return valueList;
    }
    
    public void setValueList(String valueList) {
        // Only a non-null equal value returns early, so passing null stores null and fires a
        // change every time, even when the field is already null.
        if (null != valueList && valueList.equals(this.valueList)) {
            return;
        }
        this.valueList = valueList;
        fireDataFieldChange();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            fireDataFieldChange();
        }
    }

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        if (this.tableSpace != tableSpace) {
            this.tableSpace = tableSpace;
            fireDataFieldChange();
        }
    }

    public void setLogging(String logging) {
        // Accepts only values that checkYesNo approves, or the empty string; anything else is
        // dropped silently with no change event, e.g. with logging at "" a rejected value leaves
        // it at "".
        if (!this.logging.equals(logging) && (ConstantsOracle.checkYesNo(logging) || "".equals(logging))) {
            this.logging = logging;
            fireDataFieldChange();
        }
    }

    public String getLogging() {
        return this.logging;
    }

    public SegmentOracle getSegment() {
        return segment;
    }

    public void setSegment(SegmentOracle segment) {
        if (this.segment != segment) {
            this.segment = segment;
            fireDataFieldChange();
        }
    }

    @Override
    public void showPropertyDialog() {
        // The dialog is built only when isDialogVisible reports none is showing, so repeated calls
        // do not stack dialogs.
        if (!isDialogVisible()) {
            PartitionPropertyDialogOraclev9i dialog = new PartitionPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }

    @Override
    public Icon getIcon() {
        Icon result = GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16);
        return result;
    }
    
    @Override
    public boolean isTopLevelObject() {
        // Partitions sit under their list rather than at the top level of the storage tree.
        return false;
    }
}
