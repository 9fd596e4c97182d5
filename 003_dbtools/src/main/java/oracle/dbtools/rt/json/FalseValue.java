/*
 * Provides the one shared JSON false value, created only through the private constructor.
 */
package oracle.dbtools.rt.json;

class FalseValue extends JSONValue<Boolean> {
    
    private FalseValue() {
        super(JSONValue.Type.FALSE, Boolean.FALSE);        
    }

    final static FalseValue FALSE = new FalseValue();
}
