/*
 * Keeps a design part's Measurement objects: the empty Measurement array gives the base set its
 * element type, default names take the Measurement type prefix, and add and remove pass straight
 * to the base set.
 */
package oracle.dbtools.crest.model.design;

@SuppressWarnings("unchecked")
public class MeasurementSet extends DesignObjectSet {
    private static final Object[] PROTO = new Measurement[0];

    public MeasurementSet(DesignPart part) {
        super(part);
        setCreateNameVariants(false);
    }

    protected Object[] getProtoTypeArray() {
        return PROTO;
    }

    protected String getDefaultNamePrefix() {
        return Measurement.OBJECT_TYPE;
    }

    public boolean add(DesignObject designObject) {
        return super.add(designObject);
    }

    public void remove(DesignObject designObject) {
        super.remove(designObject);
    }
}
