/*
 * Copies a DB2 v80 stored procedure by name into another storage design, carrying over its owner,
 * body, users, grant option and comments.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;

public class StoredProcedureDB2v80 extends StoredProcedureDB2 {
    public StoredProcedureDB2v80(StorageDesign ownerdesign) {
        super(ownerdesign);
    }

    /**
     * Copies by name into the target. An existing procedure is updated only when this one is not
     * raw. A missing one is created.
     */
    public void copy(StorageDesign fromTo) {
        StoredProcedureDB2v80 object = null;
        // The target must be a StorageDesignDB2v80, and an element found by name is cast to
        // StoredProcedureDB2v80.
        StorageObject element = (StorageObject) ((StorageDesignDB2v80)fromTo).getStoredProcedureSet().getByName(getName());
        if(element!=null) {
            if(!isRawObject()) { //update
                object = (StoredProcedureDB2v80)element;
            }
        } else {
            object = (StoredProcedureDB2v80)((StorageDesignDB2v80)fromTo).getStoredProcedureSet().createStoredProcedure();
        }
        if(object!=null) {
            object.setName(getName());
            // The owner is matched by name in the target and created there as raw when missing. A
            // null owner on this procedure leaves the target's owner as it was.
            if(this.getOwner()!=null) {
                Owner owner = (Owner) ((StorageDesignDB2v80)fromTo).getOwnerSet().getByName(getOwner().getName());
                if(owner==null) {
                    owner = (Owner) ((StorageDesignDB2v80)fromTo).getOwnerSet().createElement(null);
                    owner.setName(getOwner().getName());
                    owner.setRawObject(true);
                    object.setOwner(owner);
                } else {
                    object.setOwner(owner);
                }
            }
            object.setBody(this.getBody());
            // The user set is passed in its string form, and the target rebuilds its own user set
            // from that text.
            object.recreateUserSet(this.getUserSet().toString());
            object.setGrantOption(this.getGrantOption());
            object.setComment(getComment());
            object.setCommentInRDBMS(getCommentInRDBMS());
            object.setRawObject(false);
        }

    }

}
