/*
 * SQL Server v2k5 database role with a default schema, its own property dialog, and a copy that
 * recreates it by name in another storage design. The copy reuses a role of the same name unless
 * this one is raw, creates one when none exists, and resolves the owner by name among the target's
 * users.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.RolePropertyDialogSqlServerv2k5;

public class RoleSqlServerv2k5 extends RoleSqlServer 
{	
	/**
	 * Empty until set; copy passes it across unchanged.
	 */
	private String defaultSchema = "";
	
	public String getDefaultSchema() {
		return defaultSchema;
	}

	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	public void showPropertyDialog()
	{
		if (!isDialogVisible())
			new RolePropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this).show();
	}
	
	public void copy(StorageDesign storageDesign) 
	{
		RoleSqlServerv2k5 storageObject = null;
		StorageObject foundRole = (StorageObject)((StorageDesignSqlServerv2k5)storageDesign).getRoleSet().getByName(getName());
		
		if (foundRole != null)
		{
			if (!isRawObject())
			{
				storageObject = (RoleSqlServerv2k5)foundRole;	
			}
		}
		else
		{
			storageObject = (RoleSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getRoleSet().createRole();
		}
		if (storageObject != null)
		{
			storageObject.setName(getName());
			storageObject.setIsApplicationRole(getIsApplicationRole());
			storageObject.setPassword(getPassword());
			storageObject.setDefaultSchema(getDefaultSchema());
			// An owner missing from the target becomes a raw user that carries only the owner's
			// name.
			if (getOwner() != null)
			{
				UserSqlServerv2k5 foundUser = (UserSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getUserSet().getByName(getOwner().getName());
				
				if (foundUser == null)
				{
					UserSqlServerv2k5 newUser = (UserSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getUserSet().createUser();
					newUser.setName(getOwner().getName());
					newUser.setRawObject(true);
					storageObject.setOwner(newUser);	
				}
				else
				{
					storageObject.setOwner(foundUser);	
				}
			}
			// Member users and privileges are rebuilt from the string form of the source sets.
			storageObject.recreateUserSet(getUserSet().toString());
			storageObject.recreateSystemPrivilegesSet(getPrivilegesSet().toString());
			storageObject.setComment(getComment());
			storageObject.setRawObject(false);
		}
	}
}
