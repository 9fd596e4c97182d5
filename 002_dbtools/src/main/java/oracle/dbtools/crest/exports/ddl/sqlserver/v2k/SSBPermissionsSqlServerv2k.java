/*
 * Turns a permissions object into GRANT script text appended to a shared buffer, with each
 * statement closed by GO. canHandle accepts only permissions marked for generation whose table or
 * view sits in a real database. doAppend can then write up to three kinds of statement: plain
 * privileges, privileges with grant option, and per-column grants parsed from a pipe-separated
 * list. The storageDesign field is refreshed from the permissions object at the start of every
 * doAppend call, and it formats the object and user names written after that.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.PermissionsSqlServerv2k;

public class SSBPermissionsSqlServerv2k extends AbstractSSBSqlServer{

	/**
	 * Assigned at the top of doAppend from the object being exported, so each call overwrites the
	 * design left by the previous object handled by this instance.
	 */
	private StorageDesign storageDesign;
			
	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean small) {
			PermissionsSqlServerv2k permissions = (PermissionsSqlServerv2k)obj;
			storageDesign = permissions.getStorageDesign();
			// if table or view and user or role are set 
			if ((permissions.getTable() != null || permissions.getView() != null) && (permissions.getUser() != null || permissions.getRole() != null)) {
				// Plain privileges and grant-option privileges are held as separate strings, so
				// one permissions object can produce two GRANT statements for the same object and
				// grantee.
				if (!"".equalsIgnoreCase(permissions.getPrivileges())) {
					appendNewLine(sb,small,0);
					appendNewLine(sb,small,0);
					appendComment(sb, permissions);
					
					appendStringWithSpace(sb, "GRANT");
					
					// When the set contains ALL PRIVILEGES, that keyword replaces the whole list;
					// a set holding SELECT and ALL PRIVILEGES yields GRANT ALL PRIVILEGES.
					if (permissions.getPrivilegesSet().contains("ALL PRIVILEGES")) {
						appendString(sb,"ALL PRIVILEGES");
					}else{
					appendString(sb,permissions.getPrivileges());
					}
					appendNewLine(sb,small,1);
					
					//append name of table or view
					appendStringWithSpace(sb,"ON");
					// The table takes precedence over the view when both are set; the outer check
					// guarantees that at least one of them is non-null.
					if (permissions.getTable() != null) {
						appendStringWithSpace(sb,storageDesign.getFormatedName(permissions.getTable().getName()));
					}else if (permissions.getView() != null) {
						appendStringWithSpace(sb,storageDesign.getFormatedName(permissions.getView().getName()));
					}
					appendNewLine(sb,small,1);
					appendStringWithSpace(sb,"TO");
					// The user takes precedence over the role; the outer check guarantees that one
					// of the two is present.
					if (permissions.getUser() != null) {
						appendString(sb,storageDesign.getFormatedName(permissions.getUser().getName()));
					}else if (permissions.getRole() != null) {
						appendString(sb,permissions.getRole());
					}
					
					// The optional AS clause names the role under which the grant is issued, and
					// it is written on its own indented line.
					if (permissions.getAsRole() != null) {
						appendNewLine(sb,small,1);
						appendStringWithSpace(sb, "AS");
						appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getAsRole().getName()));
					}
					appendNewLine(sb,small,0);
					appendString(sb, "GO"); 
					appendNewLine(sb,small,1);
				}
				
				// Same shape as the plain grant above, with WITH GRANT OPTION added on its own
				// line before the optional AS clause.
				if (!"".equalsIgnoreCase(permissions.getPrivilegesWithGrantOption())) {
					
					appendNewLine(sb,small,0);
					appendNewLine(sb,small,0);
					appendComment(sb, permissions);
					
					appendStringWithSpace(sb, "GRANT");
					
					// The ALL PRIVILEGES test here reads the grant-option set, not the plain
					// privilege set.
					if (permissions.getPrivilegesWithGrantOptionSet().contains("ALL PRIVILEGES")) {
						appendString(sb,"ALL PRIVILEGES");
					}else{
						appendString(sb,permissions.getPrivilegesWithGrantOption());
					}
					
					appendNewLine(sb,small,1);
					//on
					appendStringWithSpace(sb,"ON");
					if (permissions.getTable() != null) {
						appendStringWithSpace(sb,storageDesign.getFormatedName(permissions.getTable().getName()));
					}else if (permissions.getView() != null) {
						appendStringWithSpace(sb,storageDesign.getFormatedName(permissions.getView().getName()));
					}
					appendNewLine(sb,small,1);
					appendStringWithSpace(sb,"TO");
					if (permissions.getUser() != null) {
						appendString(sb,storageDesign.getFormatedName(permissions.getUser().getName()));
					}else if (permissions.getRole() != null) {
						appendString(sb,storageDesign.getFormatedName(permissions.getRole().getName()));
					}
					
					appendNewLine(sb,small,1);
					appendStringWithSpace(sb, "WITH GRANT OPTION");
					
					if (permissions.getAsRole() != null) {
						appendNewLine(sb,small,1);
						appendStringWithSpace(sb, "AS");
						appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getAsRole().getName()));
					}
					
					appendNewLine(sb,small,0);
					appendString(sb, "GO");
					appendNewLine(sb,small,1);
				}
				
				if (!"".equalsIgnoreCase(permissions.getColumnList())) {

					// Entries are split on '|', and each entry is split at its first comma. The
					// text before the comma goes inside the parentheses and the text after it
					// follows GRANT. For "NAME,SELECT|ID,UPDATE", the first token has its comma at
					// index 4, which gives GRANT SELECT ( NAME ) and then GRANT UPDATE ( ID ).
					// Entries without a comma write nothing.
					StringTokenizer st = new StringTokenizer(permissions.getColumnList(),"|");
					String columns = "";
					while(st.hasMoreTokens()){
						String token1 = st.nextToken();
						if (token1.indexOf(',')>-1) {
							String column = token1.substring(token1.indexOf(',')+1);
							columns = token1.substring(0,token1.indexOf(','));

							// Unlike the two table-level grants, no blank lines are written before
							// each column grant, so consecutive column grants follow directly
							// after the previous GO.
							appendComment(sb, permissions);
							appendStringWithSpace(sb, "GRANT");
							appendString(sb,column);
							appendNewLine(sb,small,1);
							appendStringWithSpace(sb,'(');
							appendStringWithSpace(sb, storageDesign.getFormatedName(columns));
							appendStringWithSpace(sb,')');
							appendStringWithSpace(sb, "ON");
							
							if (permissions.getTable() != null) {
								appendStringWithSpace(sb,permissions.getTable());
							}else if (permissions.getView() != null) {
								appendStringWithSpace(sb,permissions.getView());
							}
							appendNewLine(sb,small,1);
							appendStringWithSpace(sb,"TO");
							if (permissions.getUser() != null) {
								appendString(sb,storageDesign.getFormatedName(permissions.getUser().getName()));
							}else if (permissions.getRole() != null) {
								appendString(sb,storageDesign.getFormatedName(permissions.getRole().getName()));
							}
							
							if (permissions.getAsRole() != null) {
								appendNewLine(sb,small,1);
								appendStringWithSpace(sb, "AS");
								appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getAsRole().getName()));
							}
							appendNewLine(sb,small,0);
							appendString(sb, "GO"); 
							appendNewLine(sb,small,1);
						}
					}
				}
			}
	}

	@Override
	public boolean canHandle(Object obj) {
		// The table is tested first. If its database is missing or a null instance, control falls
		// through to the view test, so a view in a real database can still qualify the permission.
		if (obj instanceof PermissionsSqlServerv2k) {
			if (((PermissionsSqlServerv2k)obj).isMarkedGenerate()) {
				PermissionsSqlServerv2k permission = ((PermissionsSqlServerv2k)obj);
				if (permission.getTable() != null) {
					if (permission.getTable().getDatabase() != null) {
						if (!(permission.getTable().getDatabase().isNullInstance())) {
							return true;
						}
					}
				}
				if (permission.getView() != null) {
					if (permission.getView().getDataBase() != null) {
						return !(permission.getView().getDataBase().isNullInstance());
					}
				}
			}
		}
		return false;
	}

}
