/*
 * Keeps the foreign key proxies in step with relational indexes. Proxies are created only for
 * indexes that are foreign keys, both in bulk and when an index-added event arrives. A removed
 * index takes its proxy with it. hasDublicateNames reports clashes among proxies of the same user.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class FKProxySetOracle extends IndexProxySet {

	public FKProxySetOracle(StorageDesign storage) {
		super(storage);
	}

	@Override
	protected RelationalObjectProxy createProxy(DesignObject dobj) {
		return new FKProxyOracle((Index) dobj, getStorageDesign());
	}

	@Override
	protected RelationalObjectProxy createProxy(Design design, String _namespace, String id) {
		return new FKProxyOracle(design, _namespace, id, getStorageDesign());
	}

	/**
	 * Overridden to only add foreign key Index.
	 */

	protected void add(Index[] elements) {
		// Non-FK indexes are skipped, so only foreign keys get proxies.
		for (int index = 0; index < elements.length; index++) {
			Index element = elements[index];
			if (element.isFK()) {
				add(element);
			}
		}
	}

	/**
	 * An added index gets a proxy only when it is a foreign key. A removed index is handled only
	 * when a proxy with its object ID exists.
	 */
	public void changed(ModelObjectSet source, ModelObjectSetEvent event) {
		// If we have added a index and it should have a index proxy
		// we create it.
		if (event.isAdded()) {
			Index index = (Index) event.getAffected();
			if (index.isFK()) {
				add(index);
				fireUpdate();
			}
		}
		// If a index with a proxy was removed, the proxy is removed too.
		else if (event.isRemoved()) {
			Index index = (Index) event.getAffected();
			if (containsId(index.getObjectID())) {
				remove(index);
				fireUpdate();
			}
		}
	}

	public void add(DesignObject key) {
		// An existing proxy is not replaced; its design object is loaded only if that has not
		// happened yet.
		if (containsId(key.getObjectID())) {
			if (!getProxy(key.getObjectID()).isLoaded()) {
				getProxy(key.getObjectID()).loadDesignObject();
			}
		} else {
			// Keys that are not foreign keys, and objects that are not KeyObject, are ignored.
			if (key instanceof KeyObject && ((KeyObject) key).isFK()) {
				RelationalObjectProxy proxy = createProxy(key);
				// An IllegalStateException from the inherited add is printed and swallowed, and
				// fireUpdate still runs.
				try {
					add(proxy);
				} catch (IllegalStateException ex) {
                    System.out.println("Error in FKProxySetOracle.add");
				}
				fireUpdate();
			}
		}
	}

	public boolean hasDublicateNames() {
		// Compares every pair once. Names are compared ignoring case, and users by identity of the
		// owning table proxies' users. Example: FK_1 and fk_1 on tables of the same user give
		// true; on tables of different users they do not count.
		for (int k = 0; k < elements.size(); k++) {
			FKProxyOracle proxy1 = (FKProxyOracle) elements.get(k);
			for (int m = k + 1; m < elements.size(); m++) {
				FKProxyOracle proxy2 = (FKProxyOracle) elements.get(m);
	            if (proxy1.getName().equalsIgnoreCase(proxy2.getName()) && ((TableProxyOracle) proxy1.getTableProxy()).getUser() == ((TableProxyOracle) proxy2.getTableProxy()).getUser()) {
	                return true;
	            }
			}
		}
		return false;
	}
}
