/*
 * Holds the aliases of a DB2 storage design and builds new ones. createElement makes an alias
 * bound to the set's storage design and gives it a generated name. When the default DB2 owner from
 * the application settings is usable, it attaches that owner, reusing or creating it in the
 * design's owner set, and then adds the alias to the set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class AliasSetDB2
extends
    StorageObjectSet
{

	public Object[] getProtoTypeArray()
	{
		return PROTO_ARRAY;
	}

	public AliasDB2 createAlias()
	{
		return createAlias(null);
	}

	public AliasDB2 createAlias(String id)
	{
		return (AliasDB2) createElement(id);
	}
	
	public ModelIDObject createElement(String id) {
		// Creates an object in Memory
		AliasDB2 element = new AliasDB2(getStorageDesign());
		// A null ID is passed through unchanged when createAlias() is called without one.
		element.setObjectID(id);
		element.setName(createName());
		element.setDesign(getDesign());

		String owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();

		// The default owner is skipped when null, blank, "[Implicit]" or "PUBLIC", compared
		// case-insensitively after trimming; for example " public " is skipped.
		if (owner!=null && !"".equalsIgnoreCase(owner.trim()) && !"[Implicit]".equalsIgnoreCase(owner.trim()) && !"PUBLIC".equalsIgnoreCase(owner.trim())) {

			Owner currentownerObj = null;

			// Reuses an owner of this name if one exists, otherwise creates it in the design's
			// owner set.
			if ( ((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(owner)==null) {
				currentownerObj = (Owner) ((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
				currentownerObj.setName(owner);
			} else {
				currentownerObj = (Owner) ((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(owner);		
			}
			
			element.setOwner(currentownerObj);
		}
		
		add(element);

		return element;
	}

	public String getDefaultNamePrefix(){
		return AliasDB2.TYPE_NAME;
	}

	public List getAliasList()
	{
		return getElementsList();
	}

	public Icon getIcon(){
		return GUIConfiguration.getInstance().getIcon("ALIAS_ICON", 16);
	}
	
	// Constants.

	private static final Object[] PROTO_ARRAY
		= new AliasDB2[0];

}
