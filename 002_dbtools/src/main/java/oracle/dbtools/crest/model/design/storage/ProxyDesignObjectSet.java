/*
 * Base for proxy sets that mirror a physical design object set. setDesign makes this set a
 * listener of that physical set and then adds every object the set already holds. A flag lets
 * callers tell this bulk loading apart from later additions.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;

public abstract class ProxyDesignObjectSet extends RelationalObjectProxySet {
	
	private boolean isAddingFromDesign = false;
	
	public ProxyDesignObjectSet(StorageDesign design) {
		super(design);
	}
	
	public void setDesign(Design design) {
		super.setDesign(design);
		if (design != null) {
			// Removing first keeps the listener from being registered twice when setDesign runs
			// again.
			getPhysicalDesignObjectSet().removeSetListener(this);
		}
		if (design != null) {
			getPhysicalDesignObjectSet().addSetListener(this);
			addProxiesFromDesign(); 
		}
	}
	
	protected void  addProxiesFromDesign(){
		// The flag stays set for the whole loop and is cleared after it; with no design nothing is
		// added, but the flag still resets.
		setIsAddingFromDesign(true);
		if (getDesign() != null) {
			for (Iterator it = getPhysicalDesignObjectSet().iterator();it.hasNext();) {
				DesignObject designObject = (DesignObject)it.next();
				add(designObject);
			}
		}
		setIsAddingFromDesign(false);
	}
	
	protected abstract DesignObjectSet getPhysicalDesignObjectSet();

	public String getName() {
		return getPhysicalDesignObjectSet().getName();
	}
	
	public void setIsAddingFromDesign(boolean isAddingFromDesign) {
		this.isAddingFromDesign = isAddingFromDesign;
	}
	
	public boolean getIsAddingFromDesign(){
		return isAddingFromDesign;
	}

	/**
	 *Override to remove this set as a listener to the physical design object set
	 */
	protected void unregisterFromDesignObjectSet() {
		
		getPhysicalDesignObjectSet().removeSetListener(this);
	}

}
