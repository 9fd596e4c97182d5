/*
 * Generates CREATE ROLE DDL for a role marked for generation, followed by GRANT statements that
 * give it other roles and privileges. doAppend writes the design comment, the CREATE ROLE header
 * and an identification clause into a scratch buffer. It then flushes them with the statement
 * finisher, increments the role counter and calls appendRolesAndPrivileges. That helper reads the
 * storageDesign field, so it depends on doAppend having assigned that field first. Up to four
 * GRANT statements follow, one per non-empty list, and two of them end WITH ADMIN OPTION.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RoleOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRoleOraclev10g extends AbstractSSBOracle {

	/**
	 * Shared between doAppend and appendRolesAndPrivileges; set from the role on each doAppend
	 * call.
	 */
	private StorageDesign storageDesign;
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer toAppend, Object object,
			boolean appendLineEnd) {
		StringBuffer buffAux = new StringBuffer();
		String stringStatement = "";
		
		RoleOraclev10g roleOracle = (RoleOraclev10g) object;
		storageDesign = roleOracle.getStorageDesign();
		
		// The comment goes into the scratch buffer ahead of CREATE, so the header snapshot below
		// includes it.
		appendComment(buffAux, roleOracle);
		appendStringWithSpace(buffAux, "CREATE");
		appendStringWithSpace(buffAux, "ROLE");
		appendStringWithSpace(buffAux, storageDesign.getFormatedName(roleOracle.getLongName()));
		// Header snapshot taken before the identification clause, and passed with each flush.
		stringStatement = buffAux.toString();

		appendIdentification(buffAux, roleOracle, appendLineEnd);
		appendToBuffer(toAppend, buffAux, stringStatement);
		
		appendNewLine(buffAux, appendLineEnd, 0);
		appendLineFinisher(buffAux, appendLineEnd);
		appendNewLine(buffAux, appendLineEnd, 0);
		appendToBuffer(toAppend, buffAux, stringStatement);
		DDLFileMaker.incrementCreateRole();
		// Grants are written only after the CREATE statement is finished and counted, because they
		// refer to the role just created.
		appendRolesAndPrivileges(toAppend, roleOracle, appendLineEnd);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(Object object) {
		return object instanceof RoleOraclev10g && ((RoleOraclev10g)object).isMarkedGenerate();
	}
	
	/**
	 * Chooses the authentication clause. When identified is not YES (including null), it writes
	 * NOT IDENTIFIED. For BY_PASSWORD it writes IDENTIFIED BY and the result of decodePassword().
	 * For USING PACKAGE it writes IDENTIFIED USING and the package, prefixed by the schema and a
	 * dot when a schema is set. For any other auth type it writes IDENTIFIED and then appends the
	 * auth type text as is, without the spacing helper. For example, identified YES, USING
	 * PACKAGE, schema S and package P give IDENTIFIED USING, S, a dot and P.
	 */
	private void appendIdentification(StringBuffer toAppend, RoleOraclev10g roleOracle, boolean appendLineEnd) {
		appendNewLine(toAppend, appendLineEnd, 1);
		if("YES".equalsIgnoreCase(roleOracle.getIdentified())) {
			appendStringWithSpace(toAppend, "IDENTIFIED");
			if("BY_PASSWORD".equalsIgnoreCase(roleOracle.getAuthType())) {
				appendStringWithSpace(toAppend, "BY");
				appendStringWithSpace(toAppend, roleOracle.decodePassword());
				
			} else if("USING PACKAGE".equalsIgnoreCase(roleOracle.getAuthType())) {
				if(roleOracle.getSchema() != null) {
					appendStringWithSpace(toAppend, "USING");
					appendStringWithSpace(toAppend, roleOracle.getSchema());
					appendStringWithSpace(toAppend, '.');
					appendStringWithSpace(toAppend, roleOracle.getPack());
				} else {
					appendStringWithSpace(toAppend, "USING");
					appendStringWithSpace(toAppend, roleOracle.getPack());
					
				}
			} else {
				toAppend.append(roleOracle.getAuthType());
			}
		} else {
			appendStringWithSpace(toAppend, "NOT");
			appendStringWithSpace(toAppend, "IDENTIFIED");
		}
	}
	
	/**
	 * Emits up to four independent GRANT ... TO role statements, in this order: plain roles, roles
	 * with admin option, privileges, then privileges with admin option. A list is skipped only
	 * when it equals the empty string, and each list is passed through as one pre-joined string.
	 * The grantee is getName() formatted by storageDesign. The header string passed to
	 * appendToBuffer stays empty throughout.
	 */
	private void appendRolesAndPrivileges(StringBuffer toAppend, RoleOraclev10g roleOracle, boolean appendLineEnd) {
		StringBuffer buffAux = new StringBuffer();
		String stringStatement = "";
		// Always zero, so the line before each finisher has no indentation.
		int noTabs = 0;
		String rolesNames = roleOracle.getRolesNames();
		String rolesWithAdminOptionNames = roleOracle.getRolesWithAdminOptionNames();
		String privileges = roleOracle.getPrivileges();
		String privilegesWithAdminOption = roleOracle.getPrivilegesWithAdminOption();
		
		if(!"".equalsIgnoreCase(rolesNames)) {
			appendStringWithSpace(buffAux, "GRANT");
			appendStringWithSpace(buffAux, rolesNames);
			appendStringWithSpace(buffAux, "TO");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(roleOracle.getName()));
			appendToBuffer(toAppend, buffAux, stringStatement);
			
			appendNewLine(buffAux, appendLineEnd, noTabs);
			appendLineFinisher(buffAux, appendLineEnd);
			appendNewLine(buffAux, appendLineEnd, 0);
			appendToBuffer(toAppend, buffAux, stringStatement);
		}
		if(!"".equalsIgnoreCase(rolesWithAdminOptionNames)) {
			appendStringWithSpace(buffAux, "GRANT");
			appendStringWithSpace(buffAux, rolesWithAdminOptionNames);
			appendStringWithSpace(buffAux, "TO");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(roleOracle.getName()));
			// Appended directly rather than through the spacing helper, because the literal
			// already carries its own leading space.
			buffAux.append(" WITH ADMIN OPTION");
			appendToBuffer(toAppend, buffAux, stringStatement);
			
			appendNewLine(buffAux, appendLineEnd, noTabs);
			appendLineFinisher(buffAux, appendLineEnd);
			appendNewLine(buffAux, appendLineEnd, 0);
			appendToBuffer(toAppend, buffAux, stringStatement);
		}
		
		if(!"".equalsIgnoreCase(privileges)) {
			appendStringWithSpace(buffAux, "GRANT");
			appendStringWithSpace(buffAux, privileges);
			appendStringWithSpace(buffAux, "TO");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(roleOracle.getName()));
			appendToBuffer(toAppend, buffAux, stringStatement);

			appendNewLine(buffAux, appendLineEnd, noTabs);
			appendLineFinisher(buffAux, appendLineEnd);
			appendNewLine(buffAux, appendLineEnd, 0);
			appendToBuffer(toAppend, buffAux, stringStatement);
		}
		if(!"".equalsIgnoreCase(privilegesWithAdminOption)) {
			appendStringWithSpace(buffAux, "GRANT");
			appendStringWithSpace(buffAux, privilegesWithAdminOption);
			appendStringWithSpace(buffAux, "TO");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(roleOracle.getName()));
			buffAux.append(" WITH ADMIN OPTION");
			appendToBuffer(toAppend, buffAux, stringStatement);
			
			appendNewLine(buffAux, appendLineEnd, noTabs);
			appendLineFinisher(buffAux, appendLineEnd);
			appendNewLine(buffAux, appendLineEnd, 0);
			appendToBuffer(toAppend, buffAux, stringStatement);
		}
	}
}
