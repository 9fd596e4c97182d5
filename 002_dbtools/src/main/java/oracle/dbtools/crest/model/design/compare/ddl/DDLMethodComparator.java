/*
 * Compares a source and a target method on the name, comments and notes rows added by
 * initPropertiesList, and on nothing else. Either side may be null, in which case its display name
 * is empty. copySelectedProperties relies on the inherited left-to-right copy for the chosen rows.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.Method;

public class DDLMethodComparator extends PropertiesComparator {
	private Method source;
	private Method target;
	private CompareRelationalModels selectionObject;

	public DDLMethodComparator(Method source, Method target) {
		super(source, target);
		this.source = source;
		this.target = target;
		initPropertiesList();
	}

	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromMethodToMethod();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();

	}

	private void copyPropertiesFromMethodToMethod() {}

	@Override
	public String getLeftName() {
		return source != null ? source.getName() : "";
	}

	@Override
	public String getRightName() {
		return target != null ? target.getName() : "";
	}

	public CompareRelationalModels getSelectionObject() {
		return selectionObject;
	}

	/**
	 * The stored node is what getSelectionObject returns.
	 */
	public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
		this.selectionObject = selectionObject;
	}
}
