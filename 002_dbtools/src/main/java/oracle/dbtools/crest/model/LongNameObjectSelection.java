/*
 * Wraps a model object and uses its long name as toString; getLongName gives an empty string when
 * no object is wrapped.
 */
package oracle.dbtools.crest.model;

public class LongNameObjectSelection extends ModelIdObjectSelection  {
    
    public LongNameObjectSelection(ModelIDObject obj){
        super (obj);
    }

    public String toString() {
        return object.getLongName();
    }
    
    public String getLongName() {
        if (object != null) {
            return object.getLongName();
        } else {
            return "";
        }
    }
}
