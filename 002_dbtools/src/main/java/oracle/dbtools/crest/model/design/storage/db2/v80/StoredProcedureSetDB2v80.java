/*
 * Creates DB2 v80 stored procedures for this set, each with a generated name and the default DB2
 * owner from the settings.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;

public class StoredProcedureSetDB2v80 extends StoredProcedureSetDB2 {
    /**
     * The storage design is passed through the constructor, and then the id, name and design are
     * set; the owner is attached before the procedure is added to the set.
     */
    public ModelIDObject createElement(String s) {
        StoredProcedureDB2v80 o = new StoredProcedureDB2v80(getStorageDesign());
        o.setObjectID(s);
        o.setName(createName());
        o.setDesign(getDesign());
        
        // The owner is skipped when the setting is null, or trims to empty, "[Implicit]" or
        // "PUBLIC", ignoring case. Otherwise the owner with that name is reused or created in the
        // owner set.
        String owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        if(owner!=null && !"".equalsIgnoreCase(owner.trim()) && !"[Implicit]".equalsIgnoreCase(owner.trim()) && !"PUBLIC".equalsIgnoreCase(owner.trim())) {
            Owner aOwner = null;
            if( ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(owner)==null) {
                aOwner = (Owner) ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().createElement(null);
                aOwner.setName(owner);
            } else {
                aOwner = (Owner) ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(owner);
            }
            o.setOwner(aOwner);
        }
        
        add(o);
        return o;
    }
}
