/*
 * Base for design rules bound to a single StorageDesign, which is given at construction and kept
 * for the rule's lifetime. The accessors reach that design's index proxy set, table proxy set and
 * RDBMS type, going through getStorageDesign on every call. getProxyFor maps a relational Table or
 * Index to its proxy inside that storage design.
 */
package oracle.dbtools.crest.model.designrules.storage;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.designrules.DesignRule;

public abstract class AbstractDRStorageDesign extends DesignRule {
	private StorageDesign storageDesign;
	
	public AbstractDRStorageDesign(StorageDesign storageDesign){
		super();
		this.storageDesign = storageDesign;
	}
	
	public StorageDesign getStorageDesign(){
		return storageDesign;
	}
	
	public IndexProxySet getIndexProxySet(){
		return getStorageDesign().getIndexProxySet();
	}
	
	public TableProxySet getTableProxySet(){
		return getStorageDesign().getTableProxySet();
	}

	public RDBMSType getRDBMSType(){
		return getStorageDesign().getRDBMSType();
	}
	/**
	 * The lookup uses getObjectID against the proxy set that matches the object's type. Any other
	 * type, such as a column, yields null, so callers must handle a null proxy.
	 */
	public RelationalObjectProxy getProxyFor(ModelIDObject obj){
		if (obj instanceof Table){
			return getTableProxySet().getProxy(obj.getObjectID());
		}else if (obj instanceof Index){
			return getIndexProxySet().getProxy(obj.getObjectID());
		}else {
			return null;
		}
		
	}

}
