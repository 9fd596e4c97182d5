/*
 * Abstract set of DB2 sequences; createSequence builds one through createElement and, when the
 * settings name a default DB2 owner, attaches that owner to it.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * This is the base class that defines the set of Sequence objects
 */
public abstract class SequenceSetDB2 extends StorageObjectSet
{
    private static final Object[] PROTO_ARRAY = new SequenceDB2[0];

    public SequenceSetDB2()
    {
    }

    public SequenceDB2 createSequence(){
  	  return createSequence(null);
  	}

    
	public SequenceDB2 createSequence(String id){

		SequenceDB2 newSequence = (SequenceDB2)  createElement(id);
		String defSchema = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		// The default owner is skipped when null, blank, "[Implicit]" or "PUBLIC", compared
		// trimmed and ignoring case; otherwise an owner of that name is reused from the design's
		// owner set or created there.
		if (defSchema != null && !"".equalsIgnoreCase(defSchema.trim()) && !"[Implicit]".equalsIgnoreCase(defSchema.trim())&& !"PUBLIC".equalsIgnoreCase(defSchema.trim()) )
		{
			Owner owner =null;
			if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(defSchema) == null)
		    {
				
				owner =(Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
				owner.setName(defSchema);
			}
			else
			{
				owner =(Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(defSchema);
			}
			newSequence.setOwner(owner);
		}


		return newSequence;
	}

    public String getDefaultNamePrefix()
    {
        return "Sequence";
    }

    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }
    
    public javax.swing.Icon getIcon(){
		// Looked up on each call at size 16.
		Icon icon = GUIConfiguration.getInstance().getIcon("SEQUENCE_FOLDER_ICON",16);
		return icon;
	}
}
