/*
 * Represents a SQL Server v2k login that carries a beforeDefaults flag, and copies its settings
 * into a cloned storage design. The copy finds or creates the target login by name. It then points
 * the target's default database at the database of the same name in the clone, creating a raw
 * placeholder database when none exists.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;

/**
 * A Login for storage design v2k.
 */
public class LoginSqlServerv2k extends LoginSqlServer implements Cloneable {
    
    /**
     * Starts true for each new login. Only the getter and setter touch it, and copy() does not
     * carry it over.
     */
    private boolean beforeDefaults = true;
    
    public LoginSqlServerv2k() {
    }
    
    public boolean getBeforeDefaults() {
        return this.beforeDefaults;
    }
    
    public void setBeforeDefaults(boolean newBeforeDefaults) {
        this.beforeDefaults = newBeforeDefaults;
    }

    /**
     * Returns this.clone(). CloneNotSupportedException is passed on to the caller.
     */
    public Object copyLogin() throws CloneNotSupportedException {
        return this.clone();
    }
    
	/**
	 * As in the other copy methods, an existing login of the same name is overwritten only when
	 * this login is not raw. A new one is created when the name is absent.
	 */
	@Override
	public void copy(StorageDesign storageDesignClone) {
        LoginSqlServerv2k cloneObject = null;
        StorageObject randomCloneObj = (StorageObject)((StorageDesignSqlServerv2k)storageDesignClone).getLoginSet().getByName(this.getName());
        if (randomCloneObj != null) {
            if (!this.isRawObject()) {
                cloneObject = (LoginSqlServerv2k)randomCloneObj;
            }
        }
        else {
            cloneObject = (LoginSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getLoginSet().createLogin();
        }
        
        if (cloneObject != null) {
            cloneObject.setName(this.getName());
            cloneObject.setAuthentication(this.getAuthentication());
            // The password is copied as is, along with the authentication setting.
            cloneObject.setPassword(this.getPassword());
            if (this.getDefaultDatabase() != null) {
                DataBaseSqlServerv2k cloneDataBase = (DataBaseSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getDataBaseSet().getByName(this.getDefaultDatabase().getName());
                if (cloneDataBase == null) {
                    cloneDataBase = (DataBaseSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getDataBaseSet().createDataBase();
                    cloneDataBase.setName(this.getDefaultDatabase().getName());
                    // The placeholder database has only the name set and is flagged raw.
                    cloneDataBase.setRawObject(true);
                    cloneObject.setDefaultDatabase(cloneDataBase);
                }
                else {
                    cloneObject.setDefaultDatabase(cloneDataBase);
                }
            }
            cloneObject.setLanguage(this.getLanguage());
            // The user set is rebuilt in the target from the toString() text of this login's user
            // set.
            cloneObject.recreateUserSet(this.getUserSet().toString());
            cloneObject.setComment(this.getComment());
            // The target is marked non-raw only after every field has been copied.
            cloneObject.setRawObject(false);
        }
	}

}
