/*
 * Compare-tree node for one structured-type element. Changing its selection first updates the node
 * itself, then asks the owning type's comparator to rerun presetTypeElemsOrder, so the order check
 * sees the new choice.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class TypeElementSelection extends CompareCWDDesigns {
    public TypeElementSelection(ModelIDObject object) {
        super(object);
    }

    public TypeElementSelection(String name) {
        super(name);
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);

        CompareCWDDesigns strTypeSelectionNode = getStrTypeSelectionNode();
        // The node two levels up must carry a StructuredTypeComparator or the cast fails; with no
        // parent the refresh is skipped.
        if (strTypeSelectionNode != null)
            ((StructuredTypeComparator) strTypeSelectionNode.getPropertiesComparator()).presetTypeElemsOrder();
    }

    private CompareCWDDesigns getStrTypeSelectionNode() {
        if (getParent() != null) {
            return (CompareCWDDesigns) ((ModelObject) getParent()).getParent();
        }
        return null;
    }
}
