/*
 * Holds the design's packages, creates new ones with generated names and finds a package by owner
 * and name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class PackageSetOracle extends StorageObjectSet {

	/**
	 * Typed as PackageOracle[] so that arrays built from the set have that element type.
	 */
	private static final Object[] PROTO_ARRAY = new PackageOracle[0];


	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelIDObjectSet#getProtoTypeArray()
	 */
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.StorageObjectSet#createElement(String)
	 */
	public ModelIDObject createElement(String id) {
		// The package is added to the set before its owner is set. No default owner is assigned
		// while the storage design is loading. initSource runs last.
		PackageOracle storageObject = new PackageOracle(getStorageDesign(),id, createName());
		add(storageObject);
		if (!getStorageDesign().isLoading()) {
			storageObject.setOwner(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
		}
		storageObject.initSource();
		return storageObject;
	}

	public String getDefaultNamePrefix() {
		return "Package";
	}
	
	/**
	 * The package name is compared ignoring case, but the owner name is compared exactly, and
	 * packages without an owner never match. Returns the first match or null; for example, ("HR",
	 * "emp_pkg") finds EMP_PKG owned by HR but not one owned by hr.
	 */
	public PackageOracle getByOwnerAndName(String ownerName, String name) {
		PackageOracle returnSO = null;
		PackageOracle so;
		
		for(Iterator<PackageOracle> i = ((List<PackageOracle>) elements).iterator(); i.hasNext(); ) {
			so = i.next();
			if (name.equalsIgnoreCase(so.getName())) {
				StorageObject o = so.getOwner();
				if (o != null) {
					if( o.getName().equals(ownerName) ) {
						return so;
					}
				}
			}
		}
		return returnSO;
	}

}
