/*
 * Supplies the Oracle proxies for collection types: both factory hooks build a
 * CollectionTypeProxyOracle bound to this set's storage design, one from an existing design object
 * and one from a design with a name and label.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class CollectionTypeProxySetOracle extends CollectionTypeProxySet {

	
	/**
	 * @param storageDesign
	 */
	public CollectionTypeProxySetOracle(StorageDesign storageDesign) {
		super(storageDesign);
	}

	/**
	 * The object must be a CollectionType, or the cast throws ClassCastException.
	 */
	protected RelationalObjectProxy createProxy(DesignObject obj) {
		return new CollectionTypeProxyOracle((CollectionType) obj, getStorageDesign());
	}

	protected RelationalObjectProxy createProxy(Design design, String name, String label) {
		return new CollectionTypeProxyOracle(design, name, label, getStorageDesign());
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("STRUCTURED_TYPE_ICON", 16);
	}
}
