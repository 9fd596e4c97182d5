/*
 * Compares two design objects with an empty property list, and copying selected properties does
 * nothing.
 */
package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.design.DesignObject;

public class EmptyPropertiesComparator extends PropertiesComparator {

	public EmptyPropertiesComparator(DesignObject left, DesignObject right) {
		super(left, right);
	}
	
	public void copySelectedProperties() {

	}
}
