/*
 * Describes the request to read one object, identified by an ID, into a storage design, and
 * resolves the object it reads into. A caller registers either a storage object set or a proxy
 * set. The storage object is then found by ID, reused by name while merging, or created. It is
 * cached, so later calls return the same instance.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Map;

public class ReadRequest {
	private StorageDesign storageDesign;

	private String id;

	private StorageObjectSet storageObjectSet;
	
	private RelationalObjectProxySet proxySet;
	
	/**
	 * Cached once resolved; setStorageObject refuses to replace it with a different instance.
	 */
	private StorageObject storageObject = null;

	private boolean requestLock = true;
	
	private String name;
	
	private String dataBaseName;
	
	/**
	 * Only top-level requests may reuse an object by name during a merge.
	 */
	private boolean isTopLevelObject = true;

	public ReadRequest(StorageDesign design, String id) {
		this.storageDesign = design;
		this.id = id;
	}

	public StorageDesign getStorageDesign() {
		return storageDesign;
	}

	public String getObjectName() {
		return id;
	}

	public String getObjectId() {
		return id;
	}

	public boolean isRequestFor(StorageDesign design) {
		return isRequestFor(design.getRDBMSSite());
	}

	public boolean isRequestFor(RDBMSSite site) {
		return getStorageDesign().getRDBMSSite().equals(site);
	}

	public boolean isRequestFor(RDBMSType type) {
		return getStorageDesign().getRDBMSType().equals(type);
	}

	public void setRequestLock(boolean requestLock) {
		this.requestLock = requestLock;
	}

	public boolean getRequestLock() {
		return requestLock;
	}

	public void setObjectSet(Object objectSet) {
		// Any other kind of set, or null, is rejected with IllegalArgumentException.
		if (objectSet instanceof StorageObjectSet) {
			this.storageObjectSet = (StorageObjectSet) objectSet;
		} else if (objectSet instanceof RelationalObjectProxySet) {
			this.proxySet = (RelationalObjectProxySet)objectSet;
		}else {
			throw new IllegalArgumentException(
					"GenericRXMLStorageObject accepts a StorageObjectSet or a PhysicalObjectProxySet only");
		}
	}

	protected StorageObject createObject(String objectId) {
		// The proxy set takes precedence when both kinds of set were registered.
		if (proxySet != null) {
			return createProxy(objectId);
		}
		if (storageObjectSet != null) {
			return createStorageObject(objectId);
		}
		throw new IllegalStateException(
				"Either a PhysicalObjectProxySet or a StorageObjectSet instance should be set");
	}

	protected RelationalObjectProxy createProxy(String objectName) {
		if (proxySet != null) {
			return (RelationalObjectProxy)proxySet.getProxy(objectName);
		}
		return null;
	}

	protected StorageObject createStorageObject(String objectName) {
		if (storageObjectSet != null) {
			StorageObject object = (StorageObject)storageObjectSet.getById(objectName);
			if (object != null){
				// An object already registered under this ID is returned as is.
				return object;
			}
			// when merging, reuse an existing top-level object with the same name
			if (storageDesign.getDesign().isMerging()
					&& isTopLevelObject
					&& name != null
					&& name.length() > 0){
				StorageObject newobject = null;
				// With a database name, the match must agree on both name and database; otherwise
				// the name alone decides.
				if (dataBaseName != null) {
					newobject = (StorageObject)storageObjectSet.getByNameAndDatabase(name,dataBaseName);
				}else {
					newobject = (StorageObject)storageObjectSet.getByName(name);
				}

				if (newobject != null) {
					// Records that the incoming ID now stands for the existing object, and the
					// reverse, so later references to the ID resolve to it.
					storageDesign.getCorrespondenceMap().put(objectName,newobject);
					Map reversemap = storageDesign.getReverseMap();
					if (reversemap != null) {
						reversemap.put(newobject.getObjectID(),objectName);
					}
					return newobject;
				}
			}

			// When nothing matches, a new element is created from the ID.
			return (StorageObject)storageObjectSet.createElement(objectName);
		}
		return null;
	}

	public StorageObject getStorageObject() {
		if (storageObject == null) {
			// With no storage object set this returns null, leaving the cache empty so the next
			// call tries again.
			storageObject = createStorageObject(id); // use ID for name
		}
		return storageObject;
	}
	
	public void setStorageObject(StorageObject object) {
		// Setting the same instance again, or setting one when none is cached, is allowed.
		if (storageObject != null && storageObject != object) {
			throw new IllegalStateException("Changing StorageObject instance on read request is not allowed");
		}
		storageObject = object;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Read request for <");
		buf.append(id);
		buf.append("> in Storage Design <");
		buf.append(storageDesign.getLongName());
		buf.append(">");
		return buf.toString();
	}
	
	public boolean hasObjectSet() {
		return proxySet != null || storageObjectSet != null;
	}

	public void setName(String name) {
		this.name = name;
		
	}

	public void setTopLevelObject(boolean isTolLevelObject) {
		this.isTopLevelObject = isTolLevelObject;
	}

	public String getDataBaseName() {
		return dataBaseName;
	}

	public void setDataBaseName(String dataBaseName) {
		this.dataBaseName = dataBaseName;
	}
}
