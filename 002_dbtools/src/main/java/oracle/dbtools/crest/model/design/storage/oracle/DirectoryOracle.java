package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DirectoryPropertyDialogOracle;

public class DirectoryOracle extends AbstractStorageObjectOracle {

    // Attributes
    protected String dirPath = "";

    public static final String TYPE_NAME = "Directory"; //$NON-NLS-1$

    // methods

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new DirectoryPropertyDialogOracle(this.getDesign().getAppView(), this.getStorageDesign(), this).show();
        }
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Dir";
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String path) {
        // A null path is always stored and fires a change; an equal path fires nothing.
        if (path == null || !path.equals(dirPath)) {
            dirPath = path;
            fireDataFieldChange();
        }
    }
    
    /**
     * Returns the icon to use for this class of object throughout the designer.
     * 
     * @return the icon for this class of object.
     */
    public Icon getIcon() {
        // Uses the same icon key as the directory set.
        return GUIConfiguration.getInstance().getIcon("DIRECTORIES_ICON", 16);
    }
}
