/*
 * Holds auxiliary table index objects and creates new ones. Each new index is tied to this set's
 * storage design and design and given a generated name. If the app settings name a default DB2
 * owner that is not blank or "[Implicit]", that owner is attached, reusing the design's owner of
 * that name or creating it. The index is then added to the set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class AUXTableIndexSetDB2 extends StorageObjectSet {
	/**
	 * An empty typed array, handed out through getProtoTypeArray.
	 */
	private static final Object[] PROTO_ARRAY = new AUXTableIndexDB2[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public String getDefaultNamePrefix() {
		return "ATI";
	}

	public AUXTableIndexDB2 createAUXTableIndex() {
		return createAUXTableIndex(null);
	}

	public AUXTableIndexDB2 createAUXTableIndex(String id) {
		AUXTableIndexDB2 element = new AUXTableIndexDB2();
		element.setStorageDesign(getStorageDesign());
		element.setObjectID(id);
		element.setDesign(getDesign());
		element.setName(createName());
		
		String defaultOwner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		// The owner check trims the setting and ignores case, so "  [implicit] " also skips the
		// owner step.
		if (defaultOwner !=null && !"".equalsIgnoreCase(defaultOwner.trim()) && !"[Implicit]".equalsIgnoreCase(defaultOwner.trim()))
		{
		    Owner owner = null;
		    // An owner is created only when none with that exact name exists, which avoids
		    // duplicates.
		    if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(defaultOwner) == null)
		    {
		        owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
		        owner.setName(defaultOwner);
		    }
		    else
		    {
		        owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(defaultOwner);
		    }
		    element.setOwner(owner);
		}

		add(element);
		return element;
	}

	public ModelIDObject createElement(String id) {
		return createAUXTableIndex(id);
	}
}
