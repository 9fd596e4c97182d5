/*
 * Creates DB2 triggers with the given id, a generated name and the design set. It gives each the
 * default DB2 owner unless that setting is blank, [Implicit] or PUBLIC, then adds the trigger to
 * this set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;

public class TriggerSetDB2v70 extends TriggerSetDB2 {

    
    public ModelIDObject createElement(String id) {
        TriggerDB2v70 trigger = new TriggerDB2v70(getStorageDesign());
        trigger.setObjectID(id);
        String name = createName();
        trigger.setName(name);
        trigger.setDesign(getDesign());
        // An owner of that name is reused if present; otherwise one is created with a null id and
        // the untrimmed setting value as its name.
        String ref = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        if (ref != null && !ref.trim().equalsIgnoreCase("") && !ref.trim().equalsIgnoreCase("[Implicit]") && !ref.trim().equalsIgnoreCase("PUBLIC")) {
            Owner owner = null;
            if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref) == null) {
                owner = ((Owner) (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet()).createElement(null));
                owner.setName(ref);
            } else {
                owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref);
            }
            trigger.setOwner(owner);
        }
        // The trigger is added only after its name, design and owner are set, so it is complete
        // when it joins the set.
        add(trigger);
        return trigger;
    }
}
