/*
 * Shared JSON null value, whose type is NULL and whose payload is null.
 */
package oracle.dbtools.rt.json;

/**
 * JSON null literal.
 */
class NullValue extends JSONValue<Object> {

    private NullValue() {
        super(JSONValue.Type.NULL, null);
    }

    final static NullValue NULL = new NullValue();
}
