/*
 * Set of SQL Server v2k5 permissions. Its createElement creates a permissions object for the id,
 * attaches the storage design and design, gives it a generated name, adds it and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSetSqlServer;

public class PermissionsSetSqlServerv2k5 extends PermissionsSetSqlServer 
{
	public ModelIDObject createElement(String id) 
	{
		PermissionsSqlServerv2k5 permissions = new PermissionsSqlServerv2k5();
		permissions.setStorageDesign(getStorageDesign());
		permissions.setObjectID(id);
		permissions.setName(createName());
		permissions.setDesign(getDesign());		
		add(permissions);
		return permissions;
	}
}
