/*
 * Creates DB2 v80 sequences for this set, each tied to the set's storage design and given the
 * default DB2 owner from the settings.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SequenceSetDB2;

public class SequenceSetDB2v80 extends SequenceSetDB2 {
    public SequenceSetDB2v80() {
    }
    
    /**
     * Sets the storage design, id, generated name and design first, then attaches the owner, and
     * finally adds the sequence to the set and returns it.
     */
    public ModelIDObject createElement(String s) {
        SequenceDB2v80 o = new SequenceDB2v80();
        o.setStorageDesign(getStorageDesign());
        o.setObjectID(s);
        o.setName(createName());
        o.setDesign(getDesign());

        // A null owner setting, or one that trims to empty, "[Implicit]" or "PUBLIC" (ignoring
        // case), leaves the sequence without an owner. Otherwise the owner is found by name or
        // created, so sequences share one Owner per name.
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
