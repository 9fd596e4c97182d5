/*
 * Tree node for one column in a design comparison. Changing its selection makes the table
 * comparator above it recompute the column order.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class CWDColumnSelection extends CompareCWDDesigns{
    
   
    public CWDColumnSelection(ModelIDObject nodeObj) {
        super(nodeObj);
    }

    public CWDColumnSelection(String name) {
        super(name);
    }


    public void setSelected(boolean select) {
        super.setSelected(select);
        // forward changes to table
        CompareCWDDesigns tableNode = getTableSelectionNode();
        if (tableNode != null) {
            CWDTableComparator tableComp = ((CWDTableComparator)tableNode.getPropertiesComparator());
            tableComp.presetColumnsOrder();
        }
    }
    
    /**
     * The grandparent node is taken as the table node, and its comparator is cast to
     * CWDTableComparator, so this node must sit two levels below a table node. With no parent,
     * nothing is forwarded.
     */
    private CompareCWDDesigns getTableSelectionNode() {
        if (getParent() != null) {
            return (CompareCWDDesigns)((ModelObject)getParent()).getParent();    
        }
        return null;
        
    }

}
