/*
 * Model object for one UDB storage container, holding its assigned tablespace, an on-nodes string
 * and a containers string. Each setter stores its value and calls fireDataFieldChange so listeners
 * see the edit. Assigning a tablespace also hands that tablespace the storage design's whole
 * container set through addContainersFromDesign. The container opens its own property dialog and
 * is not a top-level object.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.ContainerPropertyDialogUDB;

public class ContainerUDB extends AbstractStorageObjectDB2 {

    //-----------------------------------------------------------------------------------------

    private      TableSpaceUDB     tableSpace = null;
    /**
     * Both strings start empty rather than null, so their getters return "" until set.
     */
    private      String            onNodes = "";
    private      String            containers = "";

    /* Contants Types */
    public final static String TYPE_NAME = "Container";

    //-----------------------------------------------------------------------------------------
    public String getIDPrefix() {
        return "CON";
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public void setTableSpace(TableSpaceUDB tableSpace) {
        // A null argument is ignored: the previous tablespace stays, no event fires, and this
        // setter cannot clear the link.
        if (tableSpace != null) {
            this.tableSpace = tableSpace;
            // The cast requires the storage design to be a StorageDesignUDB, otherwise it throws
            // ClassCastException; the tablespace is given the full container set, not just this
            // container.
            this.tableSpace.addContainersFromDesign(((StorageDesignUDB)getStorageDesign()).getContainerSet());
            fireDataFieldChange();
        }
    }
    public TableSpaceUDB getTableSpace() {
        return tableSpace;
    }

    public void setOnNodes(String onNodes) {
        this.onNodes = onNodes;
        fireDataFieldChange();
    }
    public String getOnNodes() {
        return onNodes;
    }

    public String getContainers() {
        return containers;
    }

    public void setContainers(String containers) {
        this.containers = containers;
        fireDataFieldChange();
    }

    public void showPropertyDialog() {
       	// Only one dialog at a time: nothing happens while this object's dialog is already
       	// visible.
       	if (!isDialogVisible()) {
           new ContainerPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
       	}
    }

   	public Icon getIcon() {
       	return GUIConfiguration.getInstance().getIcon("CONTAINER_ICON", 16) ;
   	}

   	public boolean isTopLevelObject() {
       	return false ;
   	}
}
