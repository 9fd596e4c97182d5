/*
 * Holds a design part's dimensions, keeps them sorted, and supplies "Dim" as the default name
 * prefix.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Set of Dimension
 */
public class DimensionSet extends DesignObjectSet {
	public DimensionSet(DesignPart part) {
		super(part);
		requireSort = true;
	}

	/**
	 * The given id is used as is; the new dimension is registered with the design before it joins
	 * this set.
	 */
	public Dimension createDimension(String id) {
		Dimension dim = new Dimension(getDesignPart());
		dim.setObjectID(id);
		dim.setDesign(getDesign());
		dim.setParent(this);
		getDesign().addDesignObject(dim);
		add(dim);
		return dim;
	}

    private static final Object[] PROTO_TYPE = new Dimension[0];

    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    }

    protected String getDefaultNamePrefix() {
        return "Dim";
    }
	
}
