/*
 * Models a staging table in a version-specific storage design, opens its own property dialog, and
 * copies its flags into the staging table of the same name in another design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.StagingTableUDB;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.StagingTablePropertyDialogUDBv81;

public class StagingTableUDBv81 extends StagingTableUDB {
    public StagingTableUDBv81() {
        super();
    }

    public void showPropertyDialog() {
        if (isDialogVisible() == false) {
            new StagingTablePropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    /**
     * An existing table is overwritten only when this one is not raw, and a missing one is
     * created. The result is marked not raw. No schema or owner is carried over.
     */
    public void copy(StorageDesign design) {
        StagingTableUDBv81 staTab = null;
        StorageObject existingStagingTable = (StorageObject) ((StorageDesignUDBv81)design).getStagingTableSet().getByName(getName());
        if (existingStagingTable != null) {
            // When the source is raw and a target exists, staTab stays null and nothing is
            // written.
            if (isRawObject() == false) {
                staTab = (StagingTableUDBv81)existingStagingTable;
            }
        } else {
            staTab = (StagingTableUDBv81)((StorageDesignUDBv81)design).getStagingTableSet().createStagingTable();
        }
        if (staTab != null) {
            staTab.setName(getName());
            // Copies only the generation flag, the column-name flag and the database comment.
            staTab.setGenerateSIC(getGenerateSIC());
            staTab.setDefineColumnNames(getDefineColumnNames());
            staTab.setCommentInRDBMS(getCommentInRDBMS());
            staTab.setRawObject(false);
        }
    }
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon(
        "TABLE_ICON",0x10);
    }

}
