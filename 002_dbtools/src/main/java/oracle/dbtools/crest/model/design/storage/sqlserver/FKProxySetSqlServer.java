/*
 * Keeps a set of storage proxies for foreign-key indexes only, for a SQL Server design. Index
 * arrays and set-change events are filtered through isFK, so other indexes never get a proxy here,
 * and each proxy made is an FKProxySqlServer. Adding an object ID that is already present reloads
 * its proxy when it is not loaded, instead of creating a second one. Listeners get fireUpdate
 * after each add or remove.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class FKProxySetSqlServer extends IndexProxySet {

	public FKProxySetSqlServer(StorageDesign sd) {
		super(sd);
	}

	public RelationalObjectProxy createProxy(DesignObject dob) {
		return new FKProxySqlServer((Index)dob, getStorageDesign());
	}

	protected RelationalObjectProxy createProxy(Design d, String name, String id) {
		return new FKProxySqlServer(d, name, id, getStorageDesign());
	}

	/**
	 * Bulk path: indexes that are not FKs are skipped, and each FK goes through add(DesignObject),
	 * so an ID already in the set is reloaded rather than added again.
	 */
	protected void add(Index[] indices) {
		for (int i=0; i<indices.length; i++) {
			Index dob = indices[i];
			if (dob.isFK()) {
				add(dob);
			}
		}
	}

	public void changed(ModelObjectSet source, ModelObjectSetEvent e) {
		if (e.isAdded()) {
			Index ObjectAdded = (Index) e.getAffected();
			if (ObjectAdded.isFK() ) {
				add(ObjectAdded);
				fireUpdate();
			}
		} else if (e.isRemoved()) {
			// The removal is only done, and the update only fired, when this set already holds the
			// index's object ID.
			if ( containsId(((Index)e.getAffected()).getObjectID()) ) {
				remove((Index)e.getAffected());
				fireUpdate();
			}
		}
	}

	public void add(DesignObject dob) {
		String id = dob.getObjectID();
		if (containsId(id)) {
			if ( !getProxy(id).isLoaded()) {
				getProxy(id).loadDesignObject();
			}
		} else {
			// Only key objects flagged as foreign keys get a new proxy; anything else is ignored
			// and no update is fired.
			if (dob instanceof KeyObject && ((KeyObject)dob).isFK()) {
				RelationalObjectProxy dp = createProxy(dob);
				try {
					add(dp);
				} catch (IllegalStateException ise) {
					System.out.println("Error in FKProxySetSqlServer.add");
				}
				fireUpdate();
			}
		}
	}
	
	/**
	 * Checks if two or more constraints have same name
	 * @return true if there is constraints with the same name
	 */
	public boolean hasDublicateNames() {
		// Each pair is compared once, since j starts at i+1. Names are compared without regard to
		// case, and a match only counts when both tables are in the same database object
		// (reference equality). For example, "FK_A" and "fk_a" in two different databases do not
		// count. The casts assume each element is an FKProxySqlServer whose table proxy is a
		// TableProxySqlServer.
		for (int i = 0; i < elements.size(); i++) {
			FKProxySqlServer p1 = (FKProxySqlServer)elements.get(i);
			for (int j = i+1; j < elements.size(); j++) {
				FKProxySqlServer p2 = (FKProxySqlServer)elements.get(j);
				if (p1.getName().equalsIgnoreCase(p2.getName())
						&& ((TableProxySqlServer)p1.getTableProxy()).getDatabase() == 
							((TableProxySqlServer)p2.getTableProxy()).getDatabase()) {
					return true; 
				}
			}
		}
		return false;
	}
}
