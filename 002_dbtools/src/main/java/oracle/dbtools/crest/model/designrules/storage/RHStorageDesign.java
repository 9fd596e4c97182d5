/*
 * Rule handler for one class of storage objects, restricted to the objects of a single
 * StorageDesign. The class goes to AbstractRHClass. canHandle requires both the base class test
 * and belongsToStorageDesign, so matching objects from another storage design are skipped. The
 * label comes from createLabel on first use and is then cached.
 */
package oracle.dbtools.crest.model.designrules.storage;

import oracle.dbtools.crest.model.design.storage.RDBMSObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.AbstractRHClass;

public class RHStorageDesign extends AbstractRHClass {
	private StorageDesign storageDesign;
	private String label;
	private String objectName;
	
	/**
	 * @param storageDesign
	 * @param clazz
	 * @param objectName - name of the object type this RuleHandler will handle
	 */
	public RHStorageDesign(StorageDesign storageDesign,Class clazz,String objectName) {
		super(clazz);
		this.storageDesign = storageDesign;
		this.objectName = objectName;
	}
	/**
	 * @param storageDesign
	 * @param clazz
	 */
	public RHStorageDesign(StorageDesign storageDesign,Class clazz) {
		// With this constructor objectName stays null, so unless a subclass overrides createLabel,
		// getLabel yields null and recomputes on every call, because the cache test sees null each
		// time.
		super(clazz);
		this.storageDesign = storageDesign;
	}
	public StorageDesign getStorageDesign(){
		return storageDesign;
	}
	
	protected boolean belongsToStorageDesign(Object object){
		if (object instanceof RDBMSObject){
			// An RDBMSObject leaves membership to its own belongsTo. A StorageDesign is always
			// accepted, and any other type is rejected even if the class test passes.
			return ((RDBMSObject)object).belongsTo(getStorageDesign());
		}else if (object instanceof StorageDesign){
			return true;
		}else{
			return false;
		}
	}
	
	protected boolean canHandle(Object object){
		return super.canHandle(object) && belongsToStorageDesign(object);
	}
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.RuleHandler#getLabel()
	 */
	@Override
	public String getLabel() {
		// Computed once on first call and reused after that. createLabel is protected so
		// subclasses can build a different label.
		if (label == null){
			label = createLabel();
		}
		return label;
	}
	protected String getObjectName(){
		return objectName;
	}
	protected String createLabel(){
		return getObjectName();
	}	
}
