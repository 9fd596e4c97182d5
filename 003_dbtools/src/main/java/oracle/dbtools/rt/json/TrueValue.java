package oracle.dbtools.rt.json;

/**
 * JSON true literal, always wrapping Boolean.TRUE.
 */
class TrueValue extends JSONValue<Boolean> {

    private TrueValue() {
        super(JSONValue.Type.TRUE, Boolean.TRUE);
    }

    /**
     * The only instance; the private constructor allows no other.
     */
    final static TrueValue TRUE = new TrueValue();
}
