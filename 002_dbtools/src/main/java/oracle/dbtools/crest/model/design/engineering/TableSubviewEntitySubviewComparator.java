/*
 * Compares a table subview (left) with an entity subview (right) using only the inherited name and
 * comments/notes rows. Copying runs only the inherited left-to-right copy and does nothing when
 * the comparator is read-only.
 */
package oracle.dbtools.crest.model.design.engineering;

import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

public class TableSubviewEntitySubviewComparator extends EngPropertiesComparator {

	DesignPartViewPlaceHolder tableSubview; 
	DesignPartViewPlaceHolder entitySubview; 
	
	public TableSubviewEntitySubviewComparator(
			DesignPartViewPlaceHolder tableSubview,
			DesignPartViewPlaceHolder entitySubview
			) {
		super(tableSubview, entitySubview);
		this.tableSubview = tableSubview; 
		this.entitySubview = entitySubview; 		
		// Called after the fields are set, because the inherited initializers work on this
		// comparator's objects.
		this.initPropertiesList();
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator#copySelectedProperties()
	 */
	@Override
	public void copySelectedProperties() {
		if (isReadOnly()) {
			return;
		}

		copyPropertiesFromLeftToRight();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
	}

}
