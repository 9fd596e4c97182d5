/*
 * Writes DB2 GRANT statements for one permissions object on a table, view or auxiliary table.
 * canHandle accepts objects with any of those targets, and doAppend also requires a user before it
 * writes anything. Up to three kinds of statement are written in turn: plain privileges,
 * privileges WITH GRANT OPTION, and one column-level grant per entry of the column list. Each
 * statement repeats the object comment. Its ON target is the table first, then the view, then the
 * auxiliary table, and the grantee is the user.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.PermissionsDB2v70;

public class SSBPermissionsDB2v70 extends AbstractSSBDB2 {

	/**
	 * Storage design of the permissions object, set on each doAppend call before any name is
	 * formatted.
	 */
	private AbstractStorageDesignDB2 m_sd;

	@Override
	protected void doAppend(StringBuffer buf, Object obj, boolean showSQL) {
		// The cast is unchecked, so anything other than a PermissionsDB2v70 throws
		// ClassCastException; canHandle is the gate for callers.
		PermissionsDB2v70 pp = (PermissionsDB2v70) obj;
		
		// A grant requires a target object and a user. Auxiliary tables pass this check and are
		// written as the ON target.
		if ((pp.getTable() != null || pp.getView() != null || pp.getAuxTable() != null) &&
				pp.getUser() != null) {
			m_sd = (AbstractStorageDesignDB2)getStorageDesign(pp);
			// An empty privilege string skips only this statement; the grant-option and column
			// statements below are still considered.
			if (!"".equalsIgnoreCase(pp.getPrivileges())) {
				appendComment(buf, pp);
				
				appendStringWithSpace(buf, "GRANT");
				// When the privilege set contains ALL PRIVILEGES, that phrase replaces the whole
				// privilege list.
				if (pp.getPrivilegesSet().contains("ALL PRIVILEGES")) {
					appendString(buf, "ALL PRIVILEGES");
				} else {
					appendString(buf, pp.getPrivileges());
				}
				
				appendNewLine(buf, showSQL, 1);
				
				appendStringWithSpace(buf, "ON");
				if (pp.getTable() != null) {
					appendStringWithSpace(buf, m_sd.getFormatedName(pp.getTable().getName()));
				} else if (pp.getView() != null) {
					appendStringWithSpace(buf, m_sd.getFormatedName(pp.getView().getName()));
				} else if (pp.getAuxTable() != null) {
					appendStringWithSpace(buf, m_sd.getFormatedName(pp.getAuxTable().getName()));
				}
				
				appendNewLine(buf, showSQL, 1);
							
				appendStringWithSpace(buf, "TO");
				appendString(buf, m_sd.getFormatedName(pp.getUser().getName()));
				
				appendNewLine(buf, showSQL, 0);
				appendLineFinisher(buf, showSQL);
				
				appendNewLine(buf, showSQL, 1);
			}
			// Same shape as the statement above, using the grant-option privileges and ending with
			// a WITH GRANT OPTION clause.
			if (!"".equalsIgnoreCase(pp.getPrivilegesWithGrantOption())) {
				appendComment(buf, pp);
				
				appendStringWithSpace(buf, "GRANT");
				if (pp.getPrivilegesWithGrantOptionSet().contains("ALL PRIVILEGES")) {
					appendString(buf, "ALL PRIVILEGES");
				} else {
					appendString(buf, pp.getPrivilegesWithGrantOption());
				}
				
				appendNewLine(buf, showSQL, 1);
				
				appendStringWithSpace(buf, "ON");
				if (pp.getTable() != null) {
					appendStringWithSpace(buf, m_sd.getFormatedName(pp.getTable().getName()));
				} else if (pp.getView() != null) {
					appendStringWithSpace(buf, m_sd.getFormatedName(pp.getView().getName()));
				} else if (pp.getAuxTable() != null) {
					appendStringWithSpace(buf, m_sd.getFormatedName(pp.getAuxTable().getName()));
				}
				
				appendNewLine(buf, showSQL, 1);
				
				appendStringWithSpace(buf, "TO");
				appendString(buf, m_sd.getFormatedName(pp.getUser().getName()));
				
				appendNewLine(buf, showSQL, 1);
				
				appendStringWithSpace(buf, "WITH GRANT OPTION");
				
				appendNewLine(buf, showSQL, 0);
				appendLineFinisher(buf, showSQL);
				appendNewLine(buf, showSQL, 1);
			}
			if (!"".equalsIgnoreCase(pp.getColumnList())) {
				// entries are separated by '|', each one is "column,privilege"
	            StringTokenizer tok = new StringTokenizer(pp.getColumnList(), "|");
	            String nextToken = "";
	            while (tok.hasMoreTokens()) {
	                nextToken = tok.nextToken();
	                
	                // Entries without a comma are skipped. For the entry "SALARY, UPDATE" the
	                // privilege becomes "UPDATE", trimmed, and the column becomes "SALARY", which
	                // is not trimmed and is written without name formatting.
	                if (nextToken.indexOf(',') > -1) {
	                    String perm = nextToken.substring(nextToken.indexOf(',') + 1).trim();
	                    String col = nextToken.substring(0, nextToken.indexOf(','));
	                    
	    				appendComment(buf, pp);
	    				
	    				appendStringWithSpace(buf, "GRANT");
	    				appendString(buf, perm);
	    				
	    				appendNewLine(buf, showSQL, 1);
	    				
						// The column goes in parentheses after the privilege and before ON.
						appendStringWithSpace(buf, '(');
						appendStringWithSpace(buf, col);
						appendStringWithSpace(buf, ')');

						appendStringWithSpace(buf, "ON");
						if (pp.getTable() != null) {
							appendStringWithSpace(buf, m_sd.getFormatedName(pp.getTable().getName()));
						} else if (pp.getView() != null) {
							appendStringWithSpace(buf, m_sd.getFormatedName(pp.getView().getName()));
						} else if (pp.getAuxTable() != null) {
							appendStringWithSpace(buf, m_sd.getFormatedName(pp.getAuxTable().getName()));
						}
						
	    				appendNewLine(buf, showSQL, 1);
	    				
						appendStringWithSpace(buf, "TO");
						appendString(buf, m_sd.getFormatedName(pp.getUser().getName()));
						
	    				appendNewLine(buf, showSQL, 0);
	    				appendLineFinisher(buf, showSQL);
	    				appendNewLine(buf, showSQL, 1);
	                }
	            }				
			}
		}
	}

	@Override
	public boolean canHandle(Object obj) {
		// The user is not checked here; doAppend checks it and writes nothing when there is none.
		if (obj instanceof PermissionsDB2v70) {
			PermissionsDB2v70 fp = (PermissionsDB2v70) obj;
			if (fp.getTable() != null) {
				return true;
			} else if (fp.getView() != null) {
				return true;
			} else if (fp.getAuxTable() != null) {
				return true;
			}
		}
		return false;
	}
}
