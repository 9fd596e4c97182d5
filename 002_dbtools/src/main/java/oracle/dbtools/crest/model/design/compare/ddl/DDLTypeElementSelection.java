/*
 * Selection node for a type element in the comparison tree; each change to its selection makes the
 * owning structured type's comparator recompute its element order.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class DDLTypeElementSelection extends CompareRelationalModels{
	
	public DDLTypeElementSelection(ModelIDObject client) {
		super(client);
	}
	
	public DDLTypeElementSelection(String id) {
		super(id);
	}
	
    /**
     * Select this object and refresh the type elements order of the owning structured type.
     * @param newState
     */
	public void setSelected(boolean newState) {
		super.setSelected(newState);
		// The structured type node sits two levels up, above this node's parent; its comparator is
		// cast to DDLStructuredTypeComparator, and with no parent nothing is refreshed.
		CompareRelationalModels strTypeSelectionNode = getStrTypeSelectionNode();
		if (strTypeSelectionNode != null) {
			DDLStructuredTypeComparator comparator = (DDLStructuredTypeComparator)strTypeSelectionNode.
					getPropertiesComparator();
			comparator.presetTypeElemsOrder();
		}
	}

	private CompareRelationalModels getStrTypeSelectionNode() {
		if (getParent() != null) {
			return (CompareRelationalModels) ((ModelObject)getParent()).getParent();
		} else {
			return null;
		}
	}
	
	
}
