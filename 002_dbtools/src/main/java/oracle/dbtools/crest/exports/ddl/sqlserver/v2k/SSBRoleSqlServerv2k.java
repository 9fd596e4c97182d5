/*
 * Writes the script for a role. It starts with a USE block for the role's database and then writes
 * either sp_addrole plus one sp_addrolemember per user, or sp_addapprole for an application role.
 * It ends with an optional GRANT of system privileges to the role, and every statement is closed
 * by GO. canHandle admits only roles marked for generation whose database is non-null and not a
 * null instance. doAppend sets storageDesign before any helper uses it.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RoleSqlServerv2k;

public class SSBRoleSqlServerv2k extends AbstractSSBSqlServer{
	
   
	/**
	 * Set per call in doAppend; the helpers read it to format database and user names.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean small) {
		RoleSqlServerv2k role = (RoleSqlServerv2k)obj;
		storageDesign = role.getStorageDesign();
		
		appendComment(sb, role);
		appendUse(sb, role, small);
		if (!role.getIsApplicationRole()) {
			appendAddRole(sb,role,small);
			appendAddRoleMember(sb, role, small);
		}else{
			appendAddApplRole(sb, role, small);
		}
		appendPrivileges(sb, role, small);
	}
	
	/**
	 * The condition repeats the one in canHandle, so for roles accepted there the USE block is
	 * always written.
	 */
	protected void appendUse(StringBuffer sb, RoleSqlServerv2k role, boolean small){
		if (role.getDatabase() != null && !role.getDatabase().isNullInstance()) {
			appendStringWithSpace(sb, "USE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(role.getDatabase().getName()));
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, small, 0);
		}
	}
	
	/**
	 * The role name and the optional owner are single-quoted and separated by a comma. For role R
	 * with owner O this produces EXEC sp_addrole 'R','O'; without an owner only 'R' is passed.
	 */
	protected void appendAddRole(StringBuffer sb, RoleSqlServerv2k role, boolean small) {
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "EXEC");
			appendStringWithSpace(sb, "sp_addrole");
			appendString(sb,'\'');
			appendString(sb,role.getName());
			appendString(sb,'\'');
			if (role.getOwner() != null) {
				appendComma(sb);
				appendString(sb,'\'');
				appendString(sb,role.getOwner());
				appendString(sb,'\'');
			}
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, small, 0);
	}
	
	protected void appendAddRoleMember(StringBuffer sb, RoleSqlServerv2k role, boolean small){
		// Each user name in the role's user set gives one sp_addrolemember call pairing the quoted
		// role name with the formatted user name. An empty set writes nothing.
		for (String userName : (Iterable<String>) role.getUserSet()) {
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "EXEC");
			appendStringWithSpace(sb, "sp_addrolemember");
			appendString(sb,'\'');
			appendString(sb,role.getName());
			appendString(sb, '\'');
			appendComma(sb);
			appendString(sb,'\'');
			appendString(sb, storageDesign.getFormatedName(userName));
			appendString(sb,'\'');
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, small, 0);
		}
	}
	
	/**
	 * Application roles take two quoted arguments: the role name and the string returned by
	 * decodePassword.
	 */
	protected void appendAddApplRole(StringBuffer sb, RoleSqlServerv2k role, boolean small){
		appendNewLine(sb, small, 0);
		appendStringWithSpace(sb, "EXEC");
		appendStringWithSpace(sb, storageDesign.getFormatedName("sp_addapprole"));
		appendString(sb,'\'');
		appendString(sb,role.getName());
		appendString(sb, '\'');
		appendComma(sb);
		appendString(sb,'\'');
		appendString(sb,role.decodePassword());
		appendString(sb,'\'');
		appendNewLine(sb, small, 0);
		appendStringWithSpace(sb, "GO");
		appendNewLine(sb, small, 0);
	}
	
	/**
	 * Runs only when the system privilege string is non-empty. It writes its own USE block again
	 * before the GRANT, so it does not depend on the block written by appendUse.
	 */
	private void appendPrivileges(StringBuffer sb, RoleSqlServerv2k role, boolean small) {
		if (!"".equalsIgnoreCase(role.getSystemPrivileges())) {
			appendNewLine(sb,small,0);
			
			if (role.getDatabase() != null && !role.getDatabase().isNullInstance()) {
				appendStringWithSpace(sb, "USE");
				appendStringWithSpace(sb, role.getDatabase());
				appendNewLine(sb, small, 0);
				appendString(sb,"GO");
				appendNewLine(sb,small,0);
			}
			appendStringWithSpace(sb, "GRANT");
				
				// Membership of ALL is tested in the role's privilege set; when it is present, the
				// system privilege string is not written at all.
				if (role.getPrivilegesSet().contains("ALL")) {
					appendString(sb,"ALL");
				}else{
					appendString(sb, role.getSystemPrivileges());
				}
				
				appendNewLine(sb,small,1);
					
				appendStringWithSpace(sb,"TO");
				appendString(sb,role);
				appendNewLine(sb, small, 0);
				appendString(sb, "GO");
				appendNewLine(sb,small,1);
		}
	
	}

	@Override
	public boolean canHandle(Object obj) {
		// All three conditions must hold, and the order of the checks means getDatabase is only
		// dereferenced after the instanceof test succeeds.
		return obj instanceof RoleSqlServerv2k&& ((RoleSqlServerv2k)obj).getDatabase() != null && !((RoleSqlServerv2k)obj).getDatabase().isNullInstance()&& ((RoleSqlServerv2k)obj).isMarkedGenerate();
	}

}
