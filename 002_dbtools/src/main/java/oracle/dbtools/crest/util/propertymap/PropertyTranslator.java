package oracle.dbtools.crest.util.propertymap;

/**
 * Turns the value of a property of one class into text and back.
 */
public interface PropertyTranslator {
    public Object translateFromString(String val);

    public String translateToString(Object source);

    /**
     * Check this before translating, since each translator handles only the classes it accepts
     * here.
     */
    public boolean canHandleClass(Class target);

    /**
     * True when the translator holds state of its own (e.g. the design it looks objects up in),
     * so it can't be shared between objects.
     */
    public boolean isStatefull();
}
