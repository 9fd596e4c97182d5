/*
 * Version 10g proxy for a type element. Its copy() only updates a proxy of the same name that
 * already exists in the target design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TypeElementProxy;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TypeElementProxyOraclev9i;

public class TypeElementProxyOraclev10g extends TypeElementProxyOraclev9i {

	public TypeElementProxyOraclev10g(TypeElement data_type,StorageDesign design) {
		super(data_type,design);
	}
	
	/**
	 * Nothing is created here. If the target has no proxy with this name, or this one is raw, the
	 * call has no effect. Otherwise the name, SqlJAttr and comment are copied and the raw flag is
	 * cleared.
	 */
	public void copy(final StorageDesign design) {
		TypeElementProxyOraclev10g new_datatype = null;
		TypeElementProxy existing_datatype = (TypeElementProxy)((StorageDesignOraclev10g)design).getTypeElementProxySet().getByName(getName());
		if (existing_datatype != null) {
			if (!isRawObject()) {
				new_datatype = (TypeElementProxyOraclev10g)existing_datatype;
			}
		} 
		if (new_datatype != null) {
			new_datatype.setName(getName());
			new_datatype.setSqlJAttr(getSqlJAttr());
			new_datatype.setComment(getComment());
			new_datatype.setRawObject(false);
		}
	}	
	
	public TypeElementProxyOraclev10g(Design design,String name,String table_name,StorageDesign storageDesign) {
		super(design,name,table_name,storageDesign);
	}
}
