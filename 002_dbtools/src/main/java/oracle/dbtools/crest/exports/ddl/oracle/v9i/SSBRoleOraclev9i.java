/*
 * Emits a CREATE ROLE statement for a role marked for generation, followed by GRANT statements for
 * its roles and privileges. doAppend writes the comment and builds the CREATE ROLE ...
 * identification clause in a local buffer. It then flushes and counts the statement and calls
 * appendRolesAndPrivileges. The storageDesign field is set at the start of doAppend and read by
 * appendRolesAndPrivileges, so that helper relies on being reached through doAppend.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRoleOraclev9i extends AbstractSSBOracle {
	
	/**
	 * Storage design of the role being emitted, overwritten on each doAppend call and read by the
	 * grant helper.
	 */
	private StorageDesign storageDesign;

	/**
	 *
	 * SSBRoleOraclev9i is the Visitor specialized in translating a 
	 * Role model object into a Create Role statement.
	 * 
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer appendTo, Object modelObject, boolean deleteBeforeCreate) {
		StringBuffer sb = new StringBuffer();
		String alterStatement = "";
		
		RoleOraclev9i roleProxy = (RoleOraclev9i) modelObject;
		storageDesign = roleProxy.getStorageDesign();
		
		appendComment(appendTo, roleProxy);
		
		appendStringWithSpace(sb, "CREATE");
		appendStringWithSpace(sb, "ROLE");
		appendStringWithSpace(sb, roleProxy.getStorageDesign().getFormatedName(roleProxy.getLongName()));
		
		// The CREATE ROLE prefix is captured before the identification clause is added.
		alterStatement = sb.toString();
		
		appendIdentification(sb, roleProxy, deleteBeforeCreate);
		
		appendToBuffer(appendTo, sb, alterStatement);
		appendNewLine(sb, deleteBeforeCreate, 0);
		appendLineFinisher(sb, deleteBeforeCreate);
		appendNewLine(sb, deleteBeforeCreate, 0);
		appendToBuffer(appendTo, sb, alterStatement);
		
		DDLFileMaker.incrementCreateRole();
		
		appendRolesAndPrivileges(appendTo, roleProxy, deleteBeforeCreate);

	}

	
	@Override
	public boolean canHandle(Object modelObject) {
		return modelObject instanceof RoleOraclev9i && ((RoleOraclev9i)modelObject).isMarkedGenerate();
	}
	
	/**
	 * Adds the authentication clause on a new indented line. An identified value of "YES" with
	 * auth type BY_PASSWORD gives IDENTIFIED BY followed by the decoded password. With USING
	 * PACKAGE it gives IDENTIFIED USING schema.pack, or USING pack when the schema is null. Any
	 * other auth type is appended verbatim right after IDENTIFIED. An identified value other than
	 * "YES" gives NOT IDENTIFIED.
	 */
	private void appendIdentification(StringBuffer appendTo, RoleOraclev9i roleProxy, boolean deleteBeforeCreate) {
		appendNewLine(appendTo, deleteBeforeCreate, 1);
		
		if("YES".equalsIgnoreCase(roleProxy.getIdentified())){
			appendStringWithSpace(appendTo, "IDENTIFIED");	
			
			if("BY_PASSWORD".equalsIgnoreCase(roleProxy.getAuthType())){
				appendStringWithSpace(appendTo, "BY");
				appendStringWithSpace(appendTo,roleProxy.decodePassword());
			}else if("USING PACKAGE".equalsIgnoreCase(roleProxy.getAuthType())){
				if(roleProxy.getSchema() != null){
					appendStringWithSpace(appendTo, "USING");
					appendString(appendTo, roleProxy.getSchema());
					appendString(appendTo,'.');
					appendStringWithSpace(appendTo,roleProxy.getPack());
				}else{
					appendStringWithSpace(appendTo, "USING");
					appendStringWithSpace(appendTo,roleProxy.getPack());
				}
			}else{
				appendTo.append(roleProxy.getAuthType());
			}
		}else{
			appendStringWithSpace(appendTo, "NOT");
			appendStringWithSpace(appendTo, "IDENTIFIED");
		}
	}
	
	/**
	 * Emits up to four GRANT statements in a fixed order: roles, roles with admin option,
	 * privileges, then privileges with admin option. Each is skipped only when its string is
	 * exactly empty. The grantee is the role's plain name, formatted through the storageDesign
	 * field, rather than the long name used in CREATE ROLE. alterStatement stays empty throughout.
	 */
	private void appendRolesAndPrivileges(StringBuffer appendTo, RoleOraclev9i roleProxy, boolean deleteBeforeCreate) {
		StringBuffer sb = new StringBuffer();
		String alterStatement = "";
		int permLen = 0;
		
		String roles = roleProxy.getRolesNames();
		String rolesAdmin = roleProxy.getRolesWithAdminOptionNames();
		String privileges = roleProxy.getPrivileges();
		String privilegesAdmin = roleProxy.getPrivilegesWithAdminOption();
		
		if(!"".equalsIgnoreCase(roles)){
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, roles);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, storageDesign.getFormatedName(roleProxy.getName()));
			appendToBuffer(appendTo, sb, alterStatement);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendLineFinisher(sb, deleteBeforeCreate);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendToBuffer(appendTo, sb, alterStatement);
		}
		
		if(!"".equalsIgnoreCase(rolesAdmin)){
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, rolesAdmin);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, storageDesign.getFormatedName(roleProxy.getName()));
			// Admin-option grants differ from plain grants only by this suffix; for example, roles
			// r1 give GRANT r1 TO the role WITH ADMIN OPTION.
			sb.append(" WITH ADMIN OPTION");
			appendToBuffer(appendTo, sb, alterStatement);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendLineFinisher(sb, deleteBeforeCreate);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendToBuffer(appendTo, sb, alterStatement);
		}
		
		
		if(!"".equalsIgnoreCase(privileges)){
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, privileges);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, storageDesign.getFormatedName(roleProxy.getName()));
			appendToBuffer(appendTo, sb, alterStatement);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendLineFinisher(sb, deleteBeforeCreate);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendToBuffer(appendTo, sb, alterStatement);
		}
		
		if(!"".equalsIgnoreCase(privilegesAdmin)){
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, privilegesAdmin);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, storageDesign.getFormatedName(roleProxy.getName()));
			sb.append(" WITH ADMIN OPTION");
			appendToBuffer(appendTo, sb, alterStatement);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendLineFinisher(sb, deleteBeforeCreate);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendToBuffer(appendTo, sb, alterStatement);
		}


	}
	

	
}
