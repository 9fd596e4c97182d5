/*
 * Compares two design objects on name, comments and notes only; copying sends the selected
 * properties from left to right through the base class.
 */
package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.design.DesignObject;

public class DesignObjectComparator extends PropertiesComparator {

	public DesignObjectComparator(DesignObject left, DesignObject right) {
		super(left, right);
		initPropertiesList();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
	
	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
	}
}
