/*
 * Models an Oracle context as a storage object with two free-text properties, a namespace and a
 * package. Each setter stores its value unvalidated and fires a data-field change. Both the type
 * name and the ID prefix are "Context", and the property dialog opens only when none is already
 * showing.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ContextPropertyDialogOraclev9i;

public class ContextOracle extends AbstractStorageObjectOracle {
    /**
     * Both properties start empty and accept any value, including null.
     */
    protected  String namespace = "";
    protected String pack = "";

    public ContextOracle() {
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new ContextPropertyDialogOraclev9i(this.getDesign().getAppView(), this.getStorageDesign(), this).show();
        }
    }


    public static final String TYPE_NAME = "Context";
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Context";
    }
    
    public String getNamespace() {
        return namespace;
    }
    
    public void setNamespace(String s) {
        namespace = s;
        fireDataFieldChange();
    }

    public String getPackage() {
        return pack;
    }
    
    public void setPackage(String s) {
        pack = s;
        fireDataFieldChange();
    }
    
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("CONTEXT_ICON", 16);
    }
}
