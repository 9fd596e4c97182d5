/*
 * A column node in the comparison tree. Changing its selection makes the table comparator, found
 * two levels up in the tree, recompute the column order.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class DDLColumnSelection extends CompareRelationalModels
{
    public DDLColumnSelection(ModelIDObject modelIDObject)
    {
        super(modelIDObject);
    }
    
    public DDLColumnSelection(String name)
    {
        super(name);
    }
    
    public void setSelected(boolean value)
    {
        super.setSelected(value);
        // Returns null for a detached column, in which case no reordering is done.
        CompareRelationalModels tableNode = getTableSelectionNode();
        // Assumes the grandparent node's comparator is a DDLTableComparator; any other type raises
        // ClassCastException.
        if (tableNode != null)
        {
            ((DDLTableComparator)tableNode.getPropertiesComparator()).presetColumnsOrder();
        }
    }
    
    private CompareRelationalModels getTableSelectionNode()
    {
    	// Without a parent, the node is not attached to a table, so null is returned.
    	if (getParent() != null)
    	{
	    	ModelObject parentNode = (ModelObject) getParent();
	    	return (CompareRelationalModels) parentNode.getParent();
    	}
    	
    	return null;
    }
}
