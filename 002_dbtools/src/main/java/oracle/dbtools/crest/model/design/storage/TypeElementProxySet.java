/*
 * Exposes the type elements of the data types design as TypeElementProxy objects bound to this
 * storage design, and finds one by name.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;

public class TypeElementProxySet extends ProxyDesignObjectSet {
	
	public TypeElementProxySet(StorageDesign design) {
		super(design);
	}

	protected DesignObjectSet getPhysicalDesignObjectSet() {
		// Type elements are read from the data types design reached through getDesign(), not from
		// the physical design.
		return getDesign().getDataTypesDesign().getTypeElementSet();
	}
	
	
	/**
	 *  @param obj the object on which the new proxy should be based
	 */
	protected RelationalObjectProxy createProxy(DesignObject obj) {
		TypeElementProxy result = new TypeElementProxy((TypeElement)obj, getStorageDesign());
		return result;
	}

	
	protected RelationalObjectProxy createProxy(Design design, String schema, String objName) {
		TypeElementProxy result = new TypeElementProxy(design, schema, objName, getStorageDesign());
		return result;
	}

	/**
	 * Return the element with the given name if it is contained in the set.
	 */
	public TypeElementProxy getByName(String name) {

		TypeElementProxy result = null;
		// Scans the set in order with a name match that ignores case. It returns the first hit or
		// null, and the name must be non-null.
		Iterator it = getElements().iterator();
		while (it.hasNext()) {
			TypeElementProxy typeElementProxy = (TypeElementProxy) it.next();
			if (name.equalsIgnoreCase(typeElementProxy.getName())) {
				result = typeElementProxy;
				break;
			}
		}
		return result;
	}

}
