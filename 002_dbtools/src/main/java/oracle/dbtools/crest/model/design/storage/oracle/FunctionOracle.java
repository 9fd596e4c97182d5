/*
 * Models a PL/SQL function in a storage design on top of the PL/SQL source base class. Body access
 * maps straight onto the source: getBody returns getSource and setBody calls setSource. The class
 * supplies a function-specific property dialog, an editor URL built with the
 * "datamodeler.function" key, and "Function" as type name, old type name and ID prefix.
 * getTypeName gives "FUNCTION".
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.model.design.storage.IObjectWithBody;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.FunctionPropertyDialogOracle;

public class FunctionOracle extends PlSqlSourceStorageObjectOracle implements IObjectWithBody {

    protected String body;

    public FunctionOracle(StorageDesign storageDesign, String newName, String newSource) {
        super(storageDesign, newName, newSource);
    }

    public static final String TYPE_NAME = "Function";

    protected DefaultPropertyDialogOracle createPropertyDialog() {
        return new FunctionPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this);
    }

    /**
     * Delegates to getChild with the same index.
     */
    public Object getChildPlain(int index) {
        return getChild(index);
    }

    @Override
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("FUNCTION_ICON", 16);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getOldObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public String getBody() {
        return getSource();
    }

    public void setBody(String body) {
        setSource(body);
    }

    protected URL getUrl() {
        return PlSqlSourceURLStreamHandlerFactory.generateUrl("datamodeler.function", this);
    }

    @Override
    public String getTypeName() {
        return "FUNCTION";
    }
}
