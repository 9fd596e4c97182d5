/*
 * Builds SQL GRANT statements for one permissions object on a table or view, appending them to the
 * shared buffer. Up to three kinds of output are produced in order: a plain GRANT of the privilege
 * string, a GRANT of the grant-option privileges followed by WITH GRANT OPTION, and one
 * column-level GRANT for each usable entry in the column list. doAppend writes nothing unless
 * there is a target table or view and a grantee user or group. Every statement names the table
 * before the view and the user before the group, with names formatted through the storage design
 * fetched at the start of each call.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.PermissionsUDBv81;

/**
 * The SSB used for exporting ddl for Permissions.</br>
 * 
 * @see oracle.dbtools.crest.model.design.storage.udb.v81.PermissionsUDBv81
 * */
public class SSBPermissionsUDBv81 extends AbstractSSBUDB {
	/**
	 * Assigned from the exported object at the start of each doAppend call and read by every
	 * statement that call writes.
	 */
	private StorageDesignUDB storageDesign;

	@Override
	protected void doAppend(StringBuffer psb, Object pobject, boolean pgeneratingIndividualFile) {
		PermissionsUDBv81 permissions = (PermissionsUDBv81)pobject;
		// Without a target object no GRANT can be formed, so the object yields no output.
		if(permissions.getTable() == null && permissions.getView() == null)
			return;
		// Without a grantee there is no TO clause, so nothing is written.
		if(permissions.getUser() == null && permissions.getGroup() == null)
			return;
		storageDesign = (StorageDesignUDB)getStorageDesign(pobject);
		// An empty privilege string means no plain grant; the grant-option and column sections
		// below are still checked independently.
		if(!"".equalsIgnoreCase(permissions.getPrivileges())) {
			appendComment(psb, permissions);
			appendStringWithSpace(psb, "GRANT");
			// If the privilege set includes ALL PRIVILEGES, that keyword alone is written in place
			// of the full privilege string.
			if(permissions.getPrivilegesSet().contains("ALL PRIVILEGES"))
				appendString(psb, "ALL PRIVILEGES");
			else
				appendString(psb, permissions.getPrivileges());
			appendNewLine(psb, pgeneratingIndividualFile, 1);	
			appendStringWithSpace(psb, "ON" );
			// When both a table and a view are set, the table wins.
			if(permissions.getTable() != null)
			    appendStringWithSpace(psb,storageDesign.getFormatedName(permissions.getTable().getName()));
			else if(permissions.getView() != null)
				appendStringWithSpace(psb,storageDesign.getFormatedName(permissions.getView().getName()));
			appendNewLine(psb, pgeneratingIndividualFile, 1);	
			appendStringWithSpace(psb, "TO");
			if(permissions.getUser() != null)
				appendString(psb,storageDesign.getFormatedName(permissions.getUser().getName()));
			else if(permissions.getGroup() != null)
				appendString(psb,storageDesign.getFormatedName(permissions.getGroup().getName()));
			// Each statement ends the same way: a newline at indent 0, the line finisher, then an
			// indented newline before the next statement.
			appendNewLine(psb, pgeneratingIndividualFile, 0);	
			appendLineFinisher(psb, pgeneratingIndividualFile);
			appendNewLine(psb, pgeneratingIndividualFile, 1);		
		}
		// Same layout as the plain grant, with a WITH GRANT OPTION line added before the finisher.
		if(!"".equalsIgnoreCase(permissions.getPrivilegesWithGrantOption())) {
			appendComment(psb, permissions);
			appendStringWithSpace(psb, "GRANT");
			if(permissions.getPrivilegesWithGrantOptionSet().contains("ALL PRIVILEGES"))
				appendString(psb, "ALL PRIVILEGES");
			else
				appendString(psb, permissions.getPrivilegesWithGrantOption());
			appendNewLine(psb, pgeneratingIndividualFile, 1);	
			appendStringWithSpace(psb, "ON" );
			if(permissions.getTable() != null)
			    appendStringWithSpace(psb,storageDesign.getFormatedName(permissions.getTable().getName()));
			else if(permissions.getView() != null)
				appendStringWithSpace(psb,storageDesign.getFormatedName(permissions.getView().getName()));
			appendNewLine(psb, pgeneratingIndividualFile, 1);	
			appendStringWithSpace(psb, "TO");
			if(permissions.getUser() != null)
				appendString(psb,storageDesign.getFormatedName(permissions.getUser().getName()));
			else if(permissions.getGroup() != null)
				appendString(psb,storageDesign.getFormatedName(permissions.getGroup().getName()));
			appendNewLine(psb, pgeneratingIndividualFile, 1);	
			appendStringWithSpace(psb, "WITH GRANT OPTION");
			appendNewLine(psb, pgeneratingIndividualFile, 0);	
			appendLineFinisher(psb, pgeneratingIndividualFile);
			appendNewLine(psb, pgeneratingIndividualFile, 1);		
		}
		if( !"".equalsIgnoreCase(permissions.getColumnList())) {
			// Entries are separated by '|' and each has the form "column,privileges". For example,
			// "NAME,SELECT|AGE,UPDATE" gives two statements, and an entry with no comma is skipped
			// without output.
			StringTokenizer tok = new StringTokenizer(permissions.getColumnList(),"|");
			String column;
			String grant;
			while(tok.hasMoreTokens()) {
				column = tok.nextToken();
				if( column.indexOf(',') > -1) {
				    // Text after the first comma, trimmed, is the privilege, and text before it is
				    // the column. For example, "SALARY, UPDATE" gives grant "UPDATE" and column
				    // "SALARY".
				    grant = column.substring(column.indexOf(',') + 1).trim();
				    column = column.substring(0,column.indexOf(','));
					appendComment(psb, permissions);
			        appendStringWithSpace(psb, "GRANT");
					appendString(psb, grant);
					appendNewLine(psb, pgeneratingIndividualFile, 1);
					// The column sits in parentheses ahead of ON, giving output such as "GRANT
					// UPDATE ( SALARY ) ON EMP TO U1".
					appendStringWithSpace(psb,'(');
					appendStringWithSpace(psb,storageDesign.getFormatedName(column));
					appendStringWithSpace(psb,')');
					appendStringWithSpace(psb, "ON");
					if(permissions.getTable() != null)
			           appendStringWithSpace(psb,storageDesign.getFormatedName( permissions.getTable().getName()));
					else if(permissions.getView() != null)
						appendStringWithSpace(psb,storageDesign.getFormatedName(permissions.getView().getName()));	
			        appendNewLine(psb, pgeneratingIndividualFile, 1);
			        appendStringWithSpace(psb, "TO");
			        if(permissions.getUser() != null)
			        	appendString(psb,storageDesign.getFormatedName(permissions.getUser().getName()));
			        else if(permissions.getGroup() != null)
			        	appendString(psb,storageDesign.getFormatedName(permissions.getGroup().getName()));
					appendNewLine(psb, pgeneratingIndividualFile, 0);	
					appendLineFinisher(psb, pgeneratingIndividualFile);
					appendNewLine(psb, pgeneratingIndividualFile, 1);	
				}
			}

		}
	}
	
	@Override
	public boolean canHandle(Object object) {
		// Only permissions that have a table or view are accepted, and the grantee is checked
		// later in doAppend.
		if (object instanceof PermissionsUDBv81) {
			PermissionsUDBv81 permissions = (PermissionsUDBv81)object;
			if(permissions.getTable() != null)
			     return true;
			if(permissions.getView() != null)
				return true;
		}
		return false;
	}
}
