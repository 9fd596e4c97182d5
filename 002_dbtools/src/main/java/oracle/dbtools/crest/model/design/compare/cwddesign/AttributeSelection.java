/*
 * Tree node for one attribute in a design comparison. Changing its selection makes the entity
 * comparator above it recompute the attribute order.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class AttributeSelection extends CompareCWDDesigns{
    
   
    public AttributeSelection(ModelIDObject nodeObj) {
        super(nodeObj);
    }

    public AttributeSelection(String name) {
        super(name);
    }


    public void setSelected(boolean select) {
        super.setSelected(select);
        // forward changes to entity
        CompareCWDDesigns entityNode = getEntitySelectionNode();
        if (entityNode != null) {
            EntityComparator entityComp = ((EntityComparator)entityNode.getPropertiesComparator());
            entityComp.presetAttributesOrder();
        }
    }
    
    /**
     * The grandparent node is taken as the entity node, and its comparator is cast to
     * EntityComparator, so this node must sit two levels below an entity node. With no parent,
     * nothing is forwarded.
     */
    private CompareCWDDesigns getEntitySelectionNode() {
        if (getParent() != null) {
            return (CompareCWDDesigns)((ModelObject)getParent()).getParent();    
        }
        return null;
        
    }

}
