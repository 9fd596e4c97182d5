/*
 * Creates DB2 v80 permissions objects for this set.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.PermissionsSetDB2;

public class PermissionsSetDB2v80 extends PermissionsSetDB2 {
    public PermissionsSetDB2v80() {
    }
    
    /**
     * Binds the new object to this set's storage design and design, gives it the id and a
     * generated name, adds it to the set, and returns it.
     */
    public ModelIDObject createElement(String s) {
        PermissionsDB2v80 o = new PermissionsDB2v80();
        o.setStorageDesign(getStorageDesign());
            o.setObjectID(s);
            o.setName(createName());
            o.setDesign(getDesign());
        
        add(o);
        return o;
    }

}
