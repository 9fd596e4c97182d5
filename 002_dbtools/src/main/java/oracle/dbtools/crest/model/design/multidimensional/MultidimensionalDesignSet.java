package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.GUID;

/**
 * Set of multidimensional designs, holding its own design reference and element descriptor.
 */
public class MultidimensionalDesignSet extends ModelIDObjectSet {
    private static final ModelIDObject[] PROTO_ARRAY = new MultidimensionalDesign[0];

    private Object elDescriptor;
    private Design design;

    public MultidimensionalDesignSet(Design design) {
        this.setDesign(design);
        this.setElementDescriptor(MultidimensionalDesign.class);
    }

    /**
     * @see oracle.dbtools.crest.model.ModelIDObjectSet#createElement(java.lang.String)
     */
    public ModelIDObject createElement(String newID) {
        MultidimensionalDesign ret = new MultidimensionalDesign(getDesign());
        ret.setDesign(getDesign());
        // A null or empty ID gets a fresh GUID.
        if (newID == null || "".equalsIgnoreCase(newID)) {
            ret.setObjectID(new GUID().toString());
        } else {
            ret.setObjectID(newID);
        }
        // Named before add(), so size() in createName does not yet count the new design.
        ret.setName(createName());
        ret.setParent(this);
        add(ret);
        return ret;
    }

    /**
     * @return true.
     */
    public boolean canCreateElement() {
        return true;
    }

    /**
     * Creates a unique name for this set. Names are numbered consecutively.
     * 
     * @return a name that is unique within this set.
     */
    protected String createName() {
        StringBuffer buf = new StringBuffer();
        int attempt;

        buf.append(getDefaultNamePrefix());
        buf.append(getSeparator());
        // Starts at size() + 1 and increments past taken names. For example, with 2 designs and
        // prefix + separator + "3" taken, it yields prefix + separator + "4".
        attempt = size() + 1;
        while (getByName(buf.toString() + String.valueOf(attempt)) != null) {
            // name is already in use, just try some more
            attempt = attempt + 1;
        }
        buf.append(attempt);
        return buf.toString();
    }

    /**
     * Retrieves a prototype array.
     * 
     * @return the required prototype array.
     */
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    /**
     * Retrieves the default name prefix.
     * 
     * @return the default prefix.
     */
    public String getDefaultNamePrefix() {
        return "Multidimensional";
    }

    /**
     * @param elDescriptor the elDescriptor to set
     */
    public void setElementDescriptor(Object elDescriptor) {
        this.elDescriptor = elDescriptor;
    }

    /**
     * Retrieves the descriptor that describes the element stored in this set.
     * 
     * @return the elementDescriptor.
     */
    public Object getElementDescriptor() {
        return elDescriptor;
    }

    /**
     * Retrieves the design.
     * 
     * @return the design that holds this object.
     */
    public Design getDesign() {
        return design;
    }

    /**
     * Sets the design property.
     * 
     * @param design the design to set.
     */
    public void setDesign(Design design) {
        this.design = design;
    }

}
