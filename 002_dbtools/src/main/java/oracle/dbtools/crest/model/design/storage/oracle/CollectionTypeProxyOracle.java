/*
 * Wraps a design collection type as a storage object that can have an owning user. The owner
 * qualifies the long name, serves as the schema for lookups, and on change marks the wrapped type
 * as predefined when it is MDSYS, SYS or ORDSYS. Queries for the type, element data type and
 * maximum element count read the wrapped CollectionType returned by getObject().
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.StructuredTypePropertyDialogOraclev9i;

public class CollectionTypeProxyOracle extends CollectionTypeProxy {

	private UserOracle owner;

	
	/**
	 * 
	 * @param structuredType
	 * @param design
	 */
	public CollectionTypeProxyOracle(CollectionType structuredType, StorageDesign design) {
		super(structuredType, design);
	}
    
	public CollectionTypeProxyOracle(Design design, String name, String tname, StorageDesign storageDesign) {
		super(design, name, tname, storageDesign);
	}
	
	/**
	 * @return Returns the owner.
	 */
	public UserOracle getOwner() {
		return owner;
	}
	
	/**
	 * @param user The owner to set.
	 */
	public void setOwner(UserOracle user) {
		// Setting the same owner again does nothing, so the predefined flag is recomputed and an
		// event is fired only on a real change.
		if (this.owner != user) {
			this.owner = user;
			boolean value = 
				user.getName().equalsIgnoreCase("MDSYS") ||
				user.getName().equalsIgnoreCase("SYS") ||
				user.getName().equalsIgnoreCase("ORDSYS"); 
			this.getCollectionType().setPredefined(value);
    		// The owner is part of the long name, so the change is reported as a name change.
    		fireChange(ObjectChangeEvent.NAME_CHANGED);
		}
	}
	
	public void showPropertyDialog() {
		if (!isDialogVisible()) {

			StructuredTypePropertyDialogOraclev9i dlg = new StructuredTypePropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this);
			dlg.show();
		}
	}
	/**
	 * Returns the type.
	 * @return String
	 */
	public String getType() {
		return ((CollectionType) getObject()).getType();
	} 
	public String getDataType(){
		return ((CollectionType) getObject()).getElementType().getType().getName();
	}
	
	
	public String getDataType(String format) {
	
		return ((CollectionType) getObject()).getElementType().getDataType(format);
	}
	
	
	public int getMaxElement(){
		return  ((CollectionType) getObject()).getMaxElement();
	}
	
	/**
	 * The result comes from the wrapped type alone, whatever name is passed.
	 */
	public boolean isArrayType(String name){
		return ((CollectionType) getObject()).isArrayType();
	}
	
	/**
	 * @return the long_name
	 */
	public String getLongName() {
		// For example, owner long name "HR" and name "T" give "HR.T". A null owner or an empty
		// owner long name falls back to the inherited long name.
		if (this.getOwner() != null && !"".equals(this.getOwner().getLongName())) {
			return new StringBuffer(this.getOwner().getLongName()).append('.').append(getName()).toString();
		} else {
			return super.getLongName();
		}
	}
	public StorageObject getSchemaOrOwner() {
		return getOwner();
	}
}
