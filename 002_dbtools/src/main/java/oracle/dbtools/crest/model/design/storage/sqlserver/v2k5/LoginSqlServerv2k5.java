/*
 * Models a SQL Server v2k5 login in a storage design. It holds a boolean flag, opens its own
 * property dialog, and copies itself by name into another storage design. The copy reuses or
 * creates the target login and resolves the default database by name there, creating a raw
 * placeholder when that database is missing.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.LoginPropertyDialogSqlServerv2k5;

public class LoginSqlServerv2k5 extends LoginSqlServer implements Cloneable {

	/**
	 * Returns the result of clone(), which the Cloneable declaration permits; the checked
	 * exception passes straight to the caller.
	 */
	public Object copyLogin() throws CloneNotSupportedException {
		return clone();
	}
	
	/**
	 * Starts true for every new login; the setter stores any value without firing a change event.
	 */
	private boolean beforeDefaults = true;
	
	public boolean getBeforeDefaults() {
		return beforeDefaults;
	}

	public void setBeforeDefaults(boolean beforeDefaults) {
		this.beforeDefaults = beforeDefaults;
	}
	
	public void showPropertyDialog()
	{
		// The guard stops a second dialog from being built while isDialogVisible() reports one.
		if (!isDialogVisible())
			new LoginPropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this).show();
	}

	/**
	 * Copies this login into the given storage design. An existing login of the same name is
	 * overwritten only when this login is not raw; otherwise a new one is created.
	 */
	@Override
	public void copy(StorageDesign storageDesign) 
	{
		LoginSqlServerv2k5 storageObject = null;
		// The name is the only key that ties the source to its copy in the target's login set.
		StorageObject foundLogin = (StorageObject)((StorageDesignSqlServerv2k5)storageDesign).getLoginSet().getByName(getName());
		
		if (foundLogin != null)
		{
			// A raw (placeholder) login never overwrites an existing one.
			if (!isRawObject())
			{
				storageObject = (LoginSqlServerv2k5)foundLogin;	
			}
		}
		else
		{
			storageObject = (LoginSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getLoginSet().createLogin();
		}
		if (storageObject != null)
		{
			storageObject.setName(getName());
			storageObject.setAuthentication(getAuthentication());
			storageObject.setPassword(getPassword());
			// The default database is matched by name in the target. If it is absent, a new
			// database that holds only that name is created, marked raw and linked.
			if (getDefaultDatabase() != null)
			{
				DataBaseSqlServerv2k5 foundDB = (DataBaseSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getDataBaseSet().getByName(getDefaultDatabase().getName());
				
				if (foundDB == null)
				{
					DataBaseSqlServerv2k5 db = (DataBaseSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getDataBaseSet().createDataBase();
					db.setName(getDefaultDatabase().getName());
					db.setRawObject(true);
					storageObject.setDefaultDatabase(db);	
				}
				else
				{
					storageObject.setDefaultDatabase(foundDB);	
				}
			}
			storageObject.setLanguage(getLanguage());
			// Users are rebuilt from the string form of the source set rather than by sharing its
			// objects.
			storageObject.recreateUserSet(getUserSet().toString());
			storageObject.setComment(getComment());
			storageObject.setRawObject(false);
		}
	}	
}
