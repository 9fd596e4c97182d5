/*
 * A v9i type-element proxy that adds one string attribute, sqlJAttr, to the inherited Oracle
 * proxy. It opens its property dialog only when none is already visible. Its copy method transfers
 * the name, sqlJAttr and comment into the proxy of the same name in a target v9i design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TypeElementProxy;
import oracle.dbtools.crest.model.design.storage.oracle.TypeElementProxyOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TypeElementPropertyDialogOraclev9i;

/**
 * A representation of a type element proxy.
 * <br>from Oracle v9i
 */
public class TypeElementProxyOraclev9i extends TypeElementProxyOracle
{
    /**
     * Starts as an empty string, so the getter returns null only if the setter was given null.
     */
    private String sqlJAttr = "";

    public TypeElementProxyOraclev9i(TypeElement typeElement, StorageDesign storageDesign)
    {
        super(typeElement, storageDesign);
    }

    public TypeElementProxyOraclev9i(Design design, String objectID, String objectName, StorageDesign storageDesign)
    {
        super(design, objectID, objectName, storageDesign);
    }

    public String getSqlJAttr()
    {
        return sqlJAttr;
    }

    public void setSqlJAttr(String jAttr)
    {
        sqlJAttr = jAttr;
        // Each set fires a data-field change, even when the new value equals the old one.
        fireDataFieldChange();
    }

    public void showPropertyDialog()
    {
        if(!isDialogVisible())
        {
            TypeElementPropertyDialogOraclev9i teDlg = new TypeElementPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this);
            teDlg.show();
        }
    }

	public void copy(StorageDesign target) {
		TypeElementProxyOraclev9i typeElementProxyOracle = null;
		TypeElementProxy po = ((StorageDesignOraclev9i)target).getTypeElementProxySet().getByName(getName());
		// Unlike the other copy methods here, no proxy is created when the target lacks one with
		// this name. Nothing is copied in that case, nor when this proxy is raw.
		if(po != null) {
			if(!isRawObject()) {
				typeElementProxyOracle = (TypeElementProxyOraclev9i)po;
			}
		} 
		if(typeElementProxyOracle != null) {
			typeElementProxyOracle.setName(getName());
			typeElementProxyOracle.setSqlJAttr(getSqlJAttr());
			typeElementProxyOracle.setComment(getComment());
			typeElementProxyOracle.setRawObject(false);
		}
	}
}
