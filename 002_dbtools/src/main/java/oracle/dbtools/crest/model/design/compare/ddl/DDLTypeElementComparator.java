/*
 * Compares two type elements by name, comments and notes only, building those holders through the
 * inherited helpers; either side may be null and then shows an empty name.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;

public class DDLTypeElementComparator extends PropertiesComparator {

	private TypeElement source;
	private TypeElement target;
	private CompareRelationalModels selectionObject;


	public DDLTypeElementComparator(TypeElement source, TypeElement target) {
		super(source, target);
		this.source = source;
		this.target = target;
		initPropertiesList();
	}

	protected void initPropertiesList() {
		// add Name property
		initNameProperty();
//	    add Comments and Notes property
		initCommentsAndNotes();
	}
	
    public void copySelectedProperties() {
    	copyPropertiesFromLeftToRight();
    	copyScopeFromTypeElemToTypeElem();
    }

	private void copyScopeFromTypeElemToTypeElem() {
	}

	public String getLeftName() {
		// Labels are the bare element names, without a message pattern.
		return source != null ? source.getName() : "";
	}

	public String getRightName() {
		return target != null ? target.getName() : "";
	}
	
	public CompareRelationalModels getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
		this.selectionObject = selectionObject;
	}
}
