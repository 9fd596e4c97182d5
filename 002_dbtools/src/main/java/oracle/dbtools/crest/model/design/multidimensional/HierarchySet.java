package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * This class stores a set of Hierarchies of a design part.
 */
public class HierarchySet extends DesignObjectSet {

	/**
     * Unmodifiable prototype type
     */
    private static final Object[] PROTO_TYPE = new Hierarchy[0];

    /**
     * Creates a HierarchySet for the given design part.
     */
    public HierarchySet(DesignPart designPart) {
    	super(designPart);
    	requireSort = true;
    }

	/**
	 * Constructs a new Hierarchy element in HierarchySet. The Hierarchy
	 * is added to this HierarchySet and becomes the default hierarchy
	 * if it is the only one.
	 * @param name Object ID of the Hierarchy
	 * @return The new Hierarchy
	 */
	public Hierarchy createHierarchy(String name) {
    	// Registered with the design and added to this set before the size check, so the first
    	// hierarchy created sees size 1.
    	Hierarchy hierarchy = new Hierarchy(getDesignPart());
    	hierarchy.setObjectID(name);
    	hierarchy.setDesign(getDesign());
        hierarchy.setParent(this);
        getDesign().addDesignObject(hierarchy);
        add(hierarchy);
        // At creation time no Dimension is set yet, so setDefaultHierarchy only sets this
        // hierarchy's own flag.
        if (size() == 1) {
        	hierarchy.setDefaultHierarchy(true);
        }
        return hierarchy;
	}

    /**
     * @see DesignObjectSet#getProtoTypeArray()
     */
    protected Object[] getProtoTypeArray() {
    	return PROTO_TYPE;
    }
    
	/**
     * Returns the default naming prefix for Object type represented here.
     * @return String naming prefix
     */
	protected String getDefaultNamePrefix() {
    	return Hierarchy.TYPE_NAME;
    }
}
