/*
 * Holds auxiliary table objects and creates new ones. Each new table receives the storage design
 * through its constructor, then an ID, the design and a generated name. If the app settings name a
 * default DB2 owner that is neither blank nor "[Implicit]" after trimming (case ignored), the
 * owner of that name is reused or created and attached. The table is then added to the set, which
 * shows a table folder icon.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class AUXTableSetDB2 extends StorageObjectSet {
	private static final Object[] PROTO_ARRAY = new AUXTableDB2[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public String getDefaultNamePrefix() {
		return "AUXTBL";
	}

	public AUXTableDB2 createAUXTable() {
		return createAUXTable(null);
	}

	public AUXTableDB2 createAUXTable(String id) {
		// Unlike the index set, this passes the storage design to the constructor instead of
		// calling a setter afterwards.
		AUXTableDB2 element = new AUXTableDB2(getStorageDesign());
		element.setObjectID(id);
		element.setDesign(getDesign());
		element.setName(createName());
		
		String defaultOwner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        if (defaultOwner !=null && !"".equalsIgnoreCase(defaultOwner.trim()) && !"[Implicit]".equalsIgnoreCase(defaultOwner.trim()))
        {
            Owner owner = null;
            // A new owner is created only when the name lookup finds none. Otherwise the existing
            // one is reused, so repeated creations share one owner.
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
		return createAUXTable(id);
	}
	
	public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON",16);
    }
}
