/*
 * Copies a SQL Server v2k role into a cloned storage design, reusing a role of the same name or
 * creating one when the name is absent. An existing role is overwritten only when this one is not
 * raw. The owner is resolved by name in the clone's user set, and a raw placeholder user is made
 * when that name is missing.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;

/**
 * A Role for storage design v2k.
 */
public class RoleSqlServerv2k extends RoleSqlServer {

    public RoleSqlServerv2k() {
        super();
    }
    
    @Override
    public void copy(StorageDesign storageDesignClone) {
        RoleSqlServerv2k cloneObject = null;
        StorageObject randomCloneObj = (StorageObject)((StorageDesignSqlServerv2k)storageDesignClone).getRoleSet().getByName(this.getName());
        if (randomCloneObj != null) {
            if (!this.isRawObject()) {
                cloneObject = (RoleSqlServerv2k)randomCloneObj;
            }
        }
        else {
            cloneObject = (RoleSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getRoleSet().createRole();
        }
        
        if (cloneObject != null) {
            cloneObject.setName(this.getName());
            cloneObject.setIsApplicationRole(this.getIsApplicationRole());
            // The application-role flag and the password are copied together, as they stand.
            cloneObject.setPassword(this.getPassword());
            if (this.getOwner() != null) {
                UserSqlServerv2k cloneUser = (UserSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getUserSet().getByName(this.getOwner().getName());
                if (cloneUser == null) {
                    cloneUser = (UserSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getUserSet().createUser();
                    cloneUser.setName(this.getOwner().getName());
                    // The placeholder user carries only the owner's name and is flagged raw.
                    cloneUser.setRawObject(true);
                    cloneObject.setOwner(cloneUser);
                }
                else {
                    cloneObject.setOwner(cloneUser);
                }
            }
            cloneObject.recreateUserSet(this.getUserSet().toString());
            // The user and privilege sets are both rebuilt from their toString() text. The
            // source's privileges set feeds recreateSystemPrivilegesSet.
            cloneObject.recreateSystemPrivilegesSet(this.getPrivilegesSet().toString());
            cloneObject.setComment(this.getComment());
            cloneObject.setRawObject(false);
        }
    }
    
}
