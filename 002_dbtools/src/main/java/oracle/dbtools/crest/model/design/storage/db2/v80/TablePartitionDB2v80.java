/*
 * DB2 v80 table partition that opens its own property dialog, marks its table as partitioned when
 * linked, and copies itself by name into another storage design.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.v80.TablePartitionPropertyDialogDB2v80;

public class TablePartitionDB2v80 extends TablePartitionDB2 {
    public void showPropertyDialog() {
        if(!this.isDialogVisible()) 
            new TablePartitionPropertyDialogDB2v80(getDesign().getAppView(), getStorageDesign(), this).show();
    }
    
    /**
     * Reassigning the same table does nothing. A new table is stored, set as the PAC element, and
     * given the first YES_NO_STATES value as its partitioned state, and then listeners are
     * notified. s must be a non-null TableProxyDB2v80, or the cast fails.
     */
    public void setTable(TableProxyDB2 s) {
        if(table != s) {
            table = s;
            setPAC_Element(s); 
            ((TableProxyDB2v80)s).setPartitioned(TableProxyDB2v80.YES_NO_STATES[0]);
            fireDataFieldChange();
        }
    }

    /**
     * Only the name and part constants are copied, not the table link. A partition with the same
     * name is updated only when this one is not raw; a missing one is created.
     */
    public void copy(StorageDesign fromTo) {
        TablePartitionDB2v80 object = null;
        StorageObject element =(StorageObject) ((StorageDesignDB2v80)fromTo).getTablePartitionSet().getByName(this.getName());
        if(element != null) {
            if(!isRawObject()) {
                //update
                object = (TablePartitionDB2v80) element;
            }
            
        } else {
            object = (TablePartitionDB2v80)((StorageDesignDB2v80)fromTo).getTablePartitionSet().createTablePartition();
        }
        if(object!=null) {
            object.setName(this.getName());
            object.setPartConstants(this.getPartConstants());
            object.setRawObject(false);
        }
    }
}
