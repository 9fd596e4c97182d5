/*
 * Holds the Measure objects of a design part and creates new ones. Each gets its ID, design and
 * this set as parent, then is registered with the design and added.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class MeasureSet extends DesignObjectSet {
    private static final Object[] PROTO_TYPE = new Measure[0];

    /**
     * Constructor.
     * 
     * @param part the design part for which this set was defined.
     */
    public MeasureSet(DesignPart part) {
        super(part);
    }

    /**
     * @see oracle.dbtools.crest.model.design.DesignObjectSet#getProtoTypeArray()
     */
    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    }

    /**
     * @see oracle.dbtools.crest.model.design.DesignObjectSet#getDefaultNamePrefix()
     */
    protected String getDefaultNamePrefix() {
        return "Measure";
    }

    /**
     * Removal from this set is what folders listen to when they drop entries built on a measure.
     */
    public Measure createMeasure(String id) {
        Measure ret = new Measure(getDesignPart());
        ret.setObjectID(id);
        ret.setDesign(getDesign());
        ret.setParent(this);
        getDesign().addDesignObject(ret);
        add(ret);
        return ret;
    }

}
