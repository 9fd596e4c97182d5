/*
 * Copies a SQL Server v2k rule into a cloned storage design, reusing a rule of the same name or
 * creating one when the name is absent. An existing rule is overwritten only when this rule is not
 * raw. The owner is matched by name in the clone's user set, and a raw placeholder user is made
 * when that name is missing.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;

/**
 * A Rule for storage design v2k.
 */
public class RuleSqlServerv2k extends RuleSqlServer {

    public RuleSqlServerv2k() {
    }

    @Override
    public void copy(StorageDesign storageDesignClone) {
        RuleSqlServerv2k cloneObject = null;
        StorageObject randomCloneObj = (StorageObject)((StorageDesignSqlServerv2k)storageDesignClone).getRuleSet().getByName(this.getName());
        if (randomCloneObj != null) {
            if (!this.isRawObject()) {
                cloneObject = (RuleSqlServerv2k)randomCloneObj;
            }
        }
        else {
            cloneObject = (RuleSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getRuleSet().createRule();
        }
        
        if (cloneObject != null) {
            cloneObject.setName(this.getName());
            if (this.getOwner() != null) {
                UserSqlServerv2k cloneUser = (UserSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getUserSet().getByName(this.getOwner().getName());
                if (cloneUser == null) {
                    cloneUser = (UserSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getUserSet().createUser();
                    cloneUser.setName(this.getOwner().getName());
                    // The placeholder user is flagged raw, and only its name is set.
                    cloneUser.setRawObject(true);
                    cloneObject.setOwner(cloneUser);
                }
                else {
                    cloneObject.setOwner(cloneUser);
                }
            }
            cloneObject.setExpression(this.getExpression());
            // The expression is copied as a value, and the column set is rebuilt from its
            // toString() text.
            cloneObject.recreateColumnSet(this.getColumnSet().toString());
            cloneObject.setComment(this.getComment());
            cloneObject.setRawObject(false);
        }
    }
}
