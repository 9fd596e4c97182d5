package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * Holds PK proxies only, with at most one per table; a new PK replaces the table's existing one.
 */
public abstract class PKProxySetOracle extends IndexProxySet {


	/**
	 * Constructor.
	 * 
	 * @param storageDesign
	 */
	public PKProxySetOracle(StorageDesign storageDesign) {
		super(storageDesign);
	}

	
	/**
	 * Overriden from the SetListener interface. From model objects coming from
	 * the design, we only care about PKs.
	 * 
	 * @param event 
	 */
	public void changed(ModelObjectSet storageDesign, ModelObjectSetEvent event) {
		// Added indexes that are not PKs are ignored. Removals act only on IDs this set holds.
		if (event.isAdded()) {
			Index index = (Index) event.getAffected();
			// Accept only real PK elements
			if (index.isPK()) {
				add(index);
				fireUpdate();
			}
		} else if (event.isRemoved()) {
			// Make sure that this element was what we stored
			if (containsId(((Index) event.getAffected()).getObjectID())) {
				remove((Index) event.getAffected());
				fireUpdate();
			}
		}
	}
	
	
	/**
	 * Overriden to only accept PKs.
	 * 
	 * @param iarray
	 */
	protected void add (Index[] iarray) {
		for (int i = 0; i < iarray.length; i++) {
			Index index = (Index) iarray[i];
			// Accept only real PK elements
			if (index.isPK())
			add(index);
		}
	}
	
	/**
	 * Overloaded to only accept PK elements.
	 * 
	 * @param dObject
	 */
	public void add (DesignObject dObject){
		// A known ID is never added twice; an unloaded proxy is loaded instead.
		String id = dObject.getObjectID();
		if (containsId(id)) {
			// Check if the proxy is loaded
			if (!getProxy(id).isLoaded()) {
				getProxy(id).loadDesignObject();
			}
		} else {
			// Create
			if (dObject instanceof KeyObject
					&& ((KeyObject) dObject).isPK()) {
				RelationalObjectProxy rop = createProxy(dObject);
				// oracle allows only one PK constraint per table
				// replace if another exists
				Iterator it = iterator();
				IndexProxy remprox = null;
				while (it.hasNext()) {
					IndexProxy prox = (IndexProxy)it.next();
					if (!prox.equals(rop))
						if (prox.getTable() != null && prox.getTable().equals(((IndexProxy)rop).getTable())) {
							remprox = prox;
							break;
						}
				}
				try {
					if (remprox != null) {
						remove(remprox);
					}
					add(rop);
				} catch (IllegalStateException e) {
					System.out.println("Error in PKProxySetOracle.add");
				}
			}
		}
	}
	
	/**
	 * Names are compared ignoring case; users are compared by reference. For example, pk_emp and
	 * PK_EMP under the same user count as duplicates. Cost grows quadratically with the set size.
	 */
	public boolean hasDublicateNames() {
		for (int i=0; i < elements.size() ; ++i) {
			PKProxyOracle p1 = (PKProxyOracle) elements.get(i);
			for (int j=i+1; j < elements.size() ; ++j) {
				PKProxyOracle p2 = (PKProxyOracle) elements.get(j);
				if (p1.getName().equalsIgnoreCase(p2.getName())) {
				if (((TableProxyOracle) p1.getTableProxy()).getUser()==((TableProxyOracle) p2.getTableProxy()).getUser()) {
					return true;
				}
			}
		}
		}		
		return false;
	}

}
