/*
 * Keeps the proxies for unique indexes and follows index add and remove events. A proxy is created
 * only for a unique key object. When the object ID is already present, the existing proxy is
 * reused and loaded if it is not yet loaded. hasDublicateNames looks for name clashes among these
 * keys.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public abstract class UniqueSetOracle extends IndexProxySet {

	public UniqueSetOracle(StorageDesign design) {
		super(design);
	}

	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {

		if (event.isAdded()) {
			// The affected object must be an Index, or the cast throws ClassCastException.
			Index index = (Index) event.getAffected();
			if (index.isUnique()) {
				add(index);
				fireUpdate();
			}
		} else if (event.isRemoved()) {
			if (containsId((((Index) event.getAffected()).getObjectID()))) {
				remove((Index) event.getAffected());
				fireUpdate();
			}
		}
	}

	protected void add(Index[] keys) {
		 
		for( int i = 0; i < keys.length; i++ )
		{
			Index uk = keys[i];
			if( uk.isUnique() ){
				add( uk );
			}
		}
	}
	
	public void add(DesignObject object) {
		String designObjectID = object.getObjectID();
		// A known ID never gets a second proxy; the existing one is only loaded if needed.
		if (containsId(designObjectID)) {
			if (getProxy(designObjectID).isLoaded() == false)
				getProxy(designObjectID).loadDesignObject(); 
		} else {
			if (object instanceof KeyObject && ((KeyObject) object).isUnique()){			
				RelationalObjectProxy p = createProxy(object);
				// An IllegalStateException from add is only printed, and fireUpdate still runs.
				try {
					add(p);
				} catch (IllegalStateException e) {
					System.out.println("Error in UniqueSetOracle.add");
				}
				fireUpdate();
			}	 
		}
	}
	public boolean hasDublicateNames()
	{
		// Each pair is checked once because index2 starts after index. A clash needs equal names
		// ignoring case, for example "EMP_UK" and "emp_uk", and the same user object compared by
		// reference. Every element must be a UniqueOracle whose table proxy is a TableProxyOracle.
		for( int index = 0; index< elements.size(); index++ )
		{
			// Is name duplicated
			for (int index2 = index+1; index2 < elements.size(); index2++ )
			{
				UniqueOracle unique = (UniqueOracle) elements.get(index);
				UniqueOracle unique2 = (UniqueOracle) elements.get(index2);
				if (unique.getName().equalsIgnoreCase(unique2.getName()) && 
						((TableProxyOracle) unique.getTableProxy()).getUser() == 
							((TableProxyOracle) unique2.getTableProxy()).getUser())
					return true;
			}
		}
		return false;
	}
}
