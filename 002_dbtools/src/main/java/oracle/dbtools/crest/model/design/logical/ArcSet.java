/*
 * Creates arcs for one design part, registers each one with the design and keeps them in this set.
 */
package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class ArcSet extends DesignObjectSet {

    /**
     * Empty Arc array that serves as the set's prototype array.
     */
    private static final Object[] PROTO_ARRAY = new Arc[0];

    public ArcSet(DesignPart designPart) {
        super(designPart);
    }

    public Arc createArc(String id) {
        Arc arc = new Arc(getDesignPart());
        // The id, design and parent are set before the arc is registered with the design and added
        // to the set.
        arc.setObjectID(id);
        arc.setDesign(getDesign());
        arc.setParent(this);
        getDesign().addDesignObject(arc);
        add(arc);
        return arc;
    }

    protected String getDefaultNamePrefix() {
        return Arc.TYPE_NAME;
    }

    protected Object[] getProtoTypeArray() {
        return ArcSet.PROTO_ARRAY;
    }
}
