/*
 * Selection node for a column in the compare tree. Changing its selected state makes the owning
 * table's comparator recompute its column order, so the order follows the current column choices.
 */
package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class ColumnSelection extends CompareObjectSelection {

    public ColumnSelection(ModelIDObject compareObject) {
        super(compareObject);
    }

    public ColumnSelection(String compareObject) {
        super(compareObject);
    }
    
    @Override
    public void setSelected(boolean flag) {
        super.setSelected(flag);
        // The table node is the grandparent of this node; its comparator is cast to
        // TableComparator.
        CompareObjectSelection tableSelectionNode = getTableSelectionNode();
        if (tableSelectionNode != null) {
            ((TableComparator) tableSelectionNode.getPropertiesComparator()).presetColumnsOrder();
        }
    }
    
    private CompareObjectSelection getTableSelectionNode() {
        // Returns null when there is no parent; otherwise it returns the parent's parent, cast
        // without a type check.
        return getParent() != null ? (CompareObjectSelection) ((ModelObject) getParent()).getParent() : null;                        
    }    
    
}
