/*
 * Imports SQL Server object permissions into the storage design, one database at a time. generate
 * walks the design's databases and queries sysprotects, sysobjects and sysusers inside each one.
 * For each row it resolves the grantee as a user of that database, or else as a role, and the
 * object as a table, or else as a view. When both are found, getPermission either returns an
 * existing permission for that pair or the design's permissions set creates one, and the privilege
 * is added plainly or with grant option. For user table grants that carry a columns value,
 * setColumnPermissions reads the object's column names.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHPermissionsSqlServerv2k5 extends MOHandlerSqlServer {
	
	protected final static String OBJECT_TYPE = "PERMISSIONS";
	private final static Logger LOGGER = new Logger(MOHPermissionsSqlServerv2k5.class);
	
	public MOHPermissionsSqlServerv2k5(AbstractDBMExtractionHandler handler, ApplicationView apView) {
		super(handler, apView);
	}
	
	@Override
	public String getType() {
		return OBJECT_TYPE;
	}
	
	// delimits a database name as a bracketed SQL Server identifier
	private static String quoteName(String name) {
		return "[" + name.replace("]", "]]") + "]";
	}
	
	@Override
	public void generate(Connection connection, List list, ImportLogger importLog) throws Exception {
		
		// The cast requires the relational design's storage design to be the SQL Server kind; any
		// other kind throws ClassCastException here, before any database is read.
		StorageDesignSqlServer design = (StorageDesignSqlServer)
						getDesign().getRelationalDesign().getStorageDesign();
		
		// permissions are on DataBase level in SqlServer:
		for (Iterator iter = design.getDataBaseSet().iterator(); iter.hasNext(); ) {
			
			DataBaseSqlServer dataBase = (DataBaseSqlServer)iter.next();
			
			// The name comparison ignores case, so "[NONE]" is skipped as well.
			if (dataBase.getName().equalsIgnoreCase("[None]")) {
				// Without DataBase context we cannot extract Permissions...
				continue;
			}
			
			// Each database gets its own statement, which is closed after that database's rows
			// have been handled.
			Statement statement = connection.createStatement();
			ResultSet res = null;
			
			try {
				StringBuffer sql = new StringBuffer();
				// USE switches the session to the database, and the three system tables are also
				// prefixed with the bracketed name. The WHERE clause keeps only the codes that the
				// two CASE expressions map, so PERMISSION and WITH_GRAND_OPTION are never null in
				// returned rows. For example, action 193 with protecttype 205 yields 'SELECT' and
				// 'NO'.
				sql
					.append("USE").append(' ')
					.append(quoteName(dataBase.getName())).append(' ')
					.append("SELECT").append(' ')
					.append("p.id objectid").append(' ')
					.append(',').append(' ')
					.append("o.name objectname").append(' ')
					.append(',').append(' ')
					.append("u.name ownername").append(' ')
					.append(',').append(' ')
					.append("o.xtype").append(' ')
					.append(',').append(' ')
					.append("PERMISSION = ")
						.append("case p.action ")
						.append("when 26 then 'REFERENCES' ")
						.append("when 193 then 'SELECT' ")
						.append("when 195 then 'INSERT' ")
						.append("when 196 then 'DELETE' ")
						.append("when 197 then 'UPDATE' ")
						.append("when 224 then 'EXECUTE' ")
						.append("end").append(' ')
					.append(',').append(' ')
					.append("WITH_GRAND_OPTION = ")
						.append("case p.protecttype ")
						.append("when 204 then 'YES' ")
						.append("when 205 then 'NO' ")
						.append("end ").append(' ')
					.append(',').append(' ')
					.append("p.columns").append(' ')
					.append("FROM").append(' ')
					.append(quoteName(dataBase.getName())).append('.').append("dbo.sysprotects p").append(' ')
					.append(',').append(' ')
					.append(quoteName(dataBase.getName())).append('.').append("dbo.sysobjects o").append(' ')
					.append(',').append(' ')
					.append(quoteName(dataBase.getName())).append('.').append("dbo.sysusers u").append(' ')
					.append("WHERE").append(' ')
					.append("p.protecttype in (204,205)").append(' ')
					.append("AND").append(' ')
					.append("p.action in (26,193,195,196,197,224)").append(' ')
					.append("AND").append(' ')
					.append("p.uid = u.uid").append(' ')
					.append("AND").append(' ')
					.append("p.id = o.id").append(' ')
					;
				res = statement.executeQuery(sql.toString());
			}
			catch (SQLException se) {
				// A failed query is logged and leaves res null, so this database adds nothing and
				// the loop moves on to the next one.
				LOGGER.error("MOHTableSqlServer.initForeignKeys():", se);
			}
			
			if (res != null) {
				while(res.next()) {
	
					// Columns are read by position in SELECT order. The "ownername" value is the
					// sysusers name joined on p.uid, so it names the grantee of the protection
					// row.
					String objectid = res.getString(1);
					String objectname = res.getString(2).trim();
					String ownername = res.getString(3).trim();
					String objecttype = res.getString(4).trim();
					String privilege = res.getString(5);
					String grantOption = res.getString(6);
					String coldef = res.getString(7);
	
					UserSqlServer owner = (UserSqlServer)design.getUserSet().getByName(ownername);
					
					RoleSqlServer role = null;
					// The grantee is looked up among this database's users first; roles are
					// searched only when no user has the name, so a user wins over a role with the
					// same name.
					UserSqlServer user = (UserSqlServer)
									dataBase.getUsers().getByName(ownername);
					
					if (user == null) {
						role = (RoleSqlServer)dataBase.getRoles().getByName(ownername);
					}
					
					TableProxySqlServer tableProxy = null;
					TableViewProxySqlServer tableViewProxy = null;
					
					// Only rows with xtype "U" or "V" are matched. A view with the name is used only when
					// no table has it, so a table always wins over a view with the same name.
					if (objecttype.equalsIgnoreCase("U") || objecttype.equalsIgnoreCase("V")) { // User table or view
						StorageObjectPlaceHolder sop = (StorageObjectPlaceHolder)
									dataBase.getTables().getByName(objectname);
						if (sop != null) {
							tableProxy = (TableProxySqlServer) sop.getObject();
						} else {
							// maybe VIEW:
							sop = (StorageObjectPlaceHolder)
										dataBase.getViews().getByName(objectname);
							if (sop != null) {
								tableViewProxy = (TableViewProxySqlServer) sop.getObject();
							}
						}
					}
					
					int colcount = 0;
					try {
						// A null or non-numeric columns value raises NumberFormatException, which
						// leaves colcount at 0, so no column lookup is made.
						colcount = new Integer(coldef).intValue();
					}
					catch (NumberFormatException e) {}
					
					// The four branches cannot overlap, because role is set only when user is null
					// and tableViewProxy only when tableProxy is null. Only the user-and-table
					// branch reads column permissions.
					if ((user != null) && (tableProxy != null)) {
						PermissionsSqlServer perm = getPermission(design, user, tableProxy);
						// Reusing an existing permission means several rows for the same grantee
						// and object, for example SELECT and then INSERT on one table, all reach
						// one permission object instead of creating duplicates.
						if (perm == null) {
							perm = (PermissionsSqlServer)
										design.getPermissionsSet()
											.createPermissions();
							perm.setUser(user);
							perm.setTable(tableProxy);
						}
						// 'NO' (protecttype 205) goes to plain privileges; anything else, which
						// the WHERE clause limits to 'YES', goes to privileges with grant option.
						if ("NO".equalsIgnoreCase(grantOption)) {
							perm.setPrivileges(privilege);
						}
						else {
							perm.setPrivilegesWithGrantOption(privilege);
						}
						if (colcount > 0) {
							setColumnPermissions(dataBase.getName(), perm, objectid, connection);
						}
					}
					else if ((user != null) && (tableViewProxy != null)) {
						PermissionsSqlServer perm = getPermission(design, user, tableViewProxy);
						if (perm == null) {
							perm = (PermissionsSqlServer)
										design.getPermissionsSet()
											.createPermissions();
							perm.setUser(user);
							perm.setView(tableViewProxy);
						}
						if ("NO".equalsIgnoreCase(grantOption)) {
							perm.setPrivileges(privilege);
						}
						else {
							perm.setPrivilegesWithGrantOption(privilege);
						}
					}
					else if ((role != null) && (tableProxy != null)) {
						PermissionsSqlServer perm = getPermission(design, role, tableProxy);
						if (perm == null) {
							perm = (PermissionsSqlServer)
										design.getPermissionsSet()
											.createPermissions();
							perm.setRole(role);
							perm.setTable(tableProxy);
						}
						if ("NO".equalsIgnoreCase(grantOption)) {
							perm.setPrivileges(privilege);
						}
						else {
							perm.setPrivilegesWithGrantOption(privilege);
						}
					}
					else if ((role != null) && (tableViewProxy != null)) {
						PermissionsSqlServer perm = getPermission(design, role, tableViewProxy);
						if (perm == null) {
							perm = (PermissionsSqlServer)
										design.getPermissionsSet()
											.createPermissions();
							perm.setRole(role);
							perm.setView(tableViewProxy);
						}
						if ("NO".equalsIgnoreCase(grantOption)) {
							perm.setPrivileges(privilege);
						}
						else {
							perm.setPrivilegesWithGrantOption(privilege);
						}
					}
				}
			}
	
			if (statement != null) {
				statement.close();
			}
		}
	}
	
	/**
	 * Sets the column list of the permission from the columns of the given object.
	 */
	private void setColumnPermissions(String baseName, PermissionsSqlServer perm,
				String objectid, Connection connection) {
		
		// Reads the column names of object objectid from the database's syscolumns in colid order
		// and calls setColumnList once per column with the value "name, ALL PRIVILEGES". objectid
		// comes from sysprotects.id and is appended unquoted as a number. Any SQLException is
		// logged and not rethrown, so a failed lookup leaves the permission without column entries
		// from this call.
		try {
			Statement stmt = connection.createStatement();
			ResultSet res = null;
			
			StringBuffer sql = new StringBuffer();
			sql
				.append("SELECT").append(' ')
				.append("NAME").append(' ')
				.append("FROM").append(' ')
				.append(quoteName(baseName)).append('.').append("dbo.syscolumns").append(' ')
				.append("WHERE").append(' ')
				.append("ID").append(' ')
				.append('=').append(' ')
				.append(objectid).append(' ')
				.append("ORDER BY").append(' ')
				.append("colid").append(' ')
				;
			
			res = stmt.executeQuery(sql.toString());
			
			if (res != null) {
				while(res.next()) {
					String col = res.getString(1).trim();
					perm.setColumnList(col + ", " + "ALL PRIVILEGES");
				}
			}
			
			if (stmt != null) {
				stmt.close();
			}
		}
		catch (SQLException se) {
			LOGGER.error("MOHProcedureSqlServerv2k5.generate():", se);
		}
		
		return;
	}
	
	/**
	 * Scans the design's whole permissions set and returns the first entry whose user or role is
	 * the given grantee and whose table or view is the given object. Objects are compared by
	 * reference. The user parameter may be a role. Returns null when nothing matches, and the
	 * caller then creates a new permission.
	 */
	private PermissionsSqlServer getPermission(StorageDesignSqlServer design,
		StorageObject user, StorageObject object) {
		
		PermissionsSqlServer permissions = null;
		
		for (Iterator iter = design.getPermissionsSet().iterator(); iter.hasNext(); ) {
			PermissionsSqlServer perm = (PermissionsSqlServer) iter.next();
			
			if ((perm.getUser() == user) || (perm.getRole() == user)) {
				if ((perm.getTable() == object) || (perm.getView() == object)) {
					permissions = perm;
					break;
				}
			}
		}
		return permissions;
	}
}
