/*
 * Turns a permissions record for a table or view into GRANT statements appended to the shared
 * buffer. canHandle admits only records that name a table or view. doAppend also requires a user
 * or group, then stores the storage design in a field and emits up to three kinds of statement: a
 * plain GRANT, a GRANT ending WITH GRANT OPTION, and one column-level GRANT per usable entry of
 * the column list. Every statement takes the table before the view and the user before the group,
 * and formats each name through the storage design.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.PermissionsUDBv71;

public class SSBPermissionsUDBv71 extends AbstractSSBUDB {
	/**
	 * Reassigned by each doAppend call that passes its guard, so it holds the design of the last
	 * object appended and is read by every name formatted in that call.
	 */
	private StorageDesignUDB storageDesign;

	@Override
	protected void doAppend(StringBuffer buf, Object object, boolean translate) {
		PermissionsUDBv71 permissions = (PermissionsUDBv71) object;
		// Output needs both a target (table or view) and a grantee (user or group); canHandle
		// checks only the target, so a record with no user or group passes canHandle yet writes
		// nothing here.
		if ((permissions.getTable() != null || permissions.getView() != null)
				&& (permissions.getUser() != null || permissions.getGroup() != null)) {
			storageDesign = (StorageDesignUDB) getStorageDesign(object);

			// table privileges
			if (!"".equalsIgnoreCase(permissions.getPrivileges())) {
				appendComment(buf, permissions);
				appendStringWithSpace(buf, "GRANT");
				// If the set holds ALL PRIVILEGES, that keyword alone is written in place of the
				// raw string; for example, a set {SELECT, ALL PRIVILEGES} yields GRANT ALL
				// PRIVILEGES.
				if (permissions.getPrivilegesSet().contains("ALL PRIVILEGES"))
					appendString(buf, "ALL PRIVILEGES");
				else
					appendString(buf, permissions.getPrivileges());
				appendNewLine(buf, translate, 1);
				appendStringWithSpace(buf, "ON");
				// When both a table and a view are set, the table is used.
				if (permissions.getTable() != null) {
					appendStringWithSpace(buf, storageDesign.getFormatedName(permissions.getTable().getName()));
				} else if (permissions.getView() != null) {
					appendStringWithSpace(buf, storageDesign.getFormatedName(permissions.getView().getName()));
				}
				appendNewLine(buf, translate, 1);
				appendStringWithSpace(buf, "TO");
				// When both a user and a group are set, the user is used.
				if (permissions.getUser() != null) {
					appendString(buf, storageDesign.getFormatedName(permissions.getUser().getName()));
				} else if (permissions.getGroup() != null) {
					appendString(buf, storageDesign.getFormatedName(permissions.getGroup().getName()));
				}
				appendNewLine(buf, translate, 0);
				// The line finisher closes the statement, and a further newline separates it from
				// the next statement.
				appendLineFinisher(buf, translate);
				appendNewLine(buf, translate, 1);
			}

			// table privileges with grant option
			if (!"".equalsIgnoreCase(permissions.getPrivilegesWithGrantOption())) {
				appendComment(buf, permissions);
				appendStringWithSpace(buf, "GRANT");
				if (permissions.getPrivilegesWithGrantOptionSet().contains("ALL PRIVILEGES"))
					appendString(buf, "ALL PRIVILEGES");
				else
					appendString(buf, permissions.getPrivilegesWithGrantOption());
				appendNewLine(buf, translate, 1);
				appendStringWithSpace(buf, "ON");
				if (permissions.getTable() != null) {
					appendStringWithSpace(buf, storageDesign.getFormatedName(permissions.getTable().getName()));
				} else if (permissions.getView() != null) {
					appendStringWithSpace(buf, storageDesign.getFormatedName(permissions.getView().getName()));
				}
				appendNewLine(buf, translate, 1);
				appendStringWithSpace(buf, "TO");
				if (permissions.getUser() != null) {
					appendString(buf, storageDesign.getFormatedName(permissions.getUser().getName()));
				} else if (permissions.getGroup() != null) {
					appendString(buf, storageDesign.getFormatedName(permissions.getGroup().getName()));
				}
				appendNewLine(buf, translate, 1);
				appendStringWithSpace(buf, "WITH GRANT OPTION");
				appendNewLine(buf, translate, 0);
				appendLineFinisher(buf, translate);
				appendNewLine(buf, translate, 1);
			}

			// column privileges
			if (!"".equalsIgnoreCase(permissions.getColumnList())) {
				// The column list holds entries separated by '|', each in the form
				// column,privileges; for example, 'NAME,SELECT|ID,UPDATE' gives GRANT SELECT (
				// NAME ) and GRANT UPDATE ( ID ).
				StringTokenizer strk = new StringTokenizer(permissions.getColumnList(), "|");
				String token = "";
				while (strk.hasMoreTokens()) {
					token = strk.nextToken();
					// An entry without a comma produces no statement.
					if (token.indexOf(',') > -1) {
						String privileges = token.substring(token.indexOf(',') + 1).trim();
						// The split is at the first comma, so 'A,SELECT, UPDATE' gives column 'A'
						// and privileges 'SELECT, UPDATE'; only the privileges part is trimmed.
						String column = token.substring(0, token.indexOf(','));
						appendComment(buf, permissions);
						appendStringWithSpace(buf, "GRANT");
						appendString(buf, privileges);
						appendNewLine(buf, translate, 1);
						// The parenthesised column goes on the line after the privileges, before
						// ON and the target.
						appendStringWithSpace(buf, '(');
						appendStringWithSpace(buf, column);
						appendStringWithSpace(buf, ')');
						appendStringWithSpace(buf, "ON");
						if (permissions.getTable() != null) {
							appendStringWithSpace(buf, storageDesign.getFormatedName(permissions.getTable().getName()));
						} else if (permissions.getView() != null) {
							appendStringWithSpace(buf, storageDesign.getFormatedName(permissions.getView().getName()));
						}
						appendNewLine(buf, translate, 1);
						appendStringWithSpace(buf, "TO");
						if (permissions.getUser() != null) {
							appendString(buf, storageDesign.getFormatedName(permissions.getUser().getName()));
						} else if (permissions.getGroup() != null) {
							appendString(buf, storageDesign.getFormatedName(permissions.getGroup().getName()));
						}
						appendNewLine(buf, translate, 0);
						appendLineFinisher(buf, translate);
						appendNewLine(buf, translate, 1);
					}
				}
			}
		}
	}

	@Override
	public boolean canHandle(Object object) {
		// Only the target is checked here; whether a grantee exists is decided in doAppend.
		if (object instanceof PermissionsUDBv71) {
			PermissionsUDBv71 permissions = (PermissionsUDBv71) object;
			if (permissions.getTable() != null)
				return true;
			else if (permissions.getView() != null)
				return true;
		}
		return false;
	}
}
