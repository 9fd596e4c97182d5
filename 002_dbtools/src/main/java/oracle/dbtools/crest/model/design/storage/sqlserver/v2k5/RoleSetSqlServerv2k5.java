/*
 * Set of SQL Server v2k5 roles. Its createElement builds a role for the id, sets the storage
 * design, id and design before naming it with createName, then adds it and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSetSqlServer;

public class RoleSetSqlServerv2k5 extends RoleSetSqlServer 
{
	public ModelIDObject createElement(String id) 
	{
		RoleSqlServerv2k5 role = new RoleSqlServerv2k5();
		role.setStorageDesign(getStorageDesign());
		role.setObjectID(id);
		role.setDesign(getDesign());
		role.setName(createName());
		add(role);
		return role;
	}
}
