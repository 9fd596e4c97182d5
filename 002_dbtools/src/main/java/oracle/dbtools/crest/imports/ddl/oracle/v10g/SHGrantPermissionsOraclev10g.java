/*
 * Imports Oracle GRANT statements into the selected storage design. handle accepts a statement
 * that starts with GRANT and contains a TO token, strips its double quotes and calls
 * grantPermissions; anything else goes to the next handler. grantPermissions first resolves the
 * grantees (initUsersOrRoles) and the ON target (initOn). For an object grant it finds or creates
 * one permissions entry per grantee and fills in the privileges, columns, target, grantee and
 * hierarchy option. Without a target, each privilege or role is stored directly on the user or
 * role. The fields permissions, table and view pass state between these steps, so initOn must run
 * before initPrivileges reads table and view.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableViewProxyOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

public class SHGrantPermissionsOraclev10g extends DDLStatementHandler {
	/**
	 * Entry being filled for the current grantee; set on each loop pass in grantPermissions and
	 * written by initPrivileges, initColumns, initOnObject, initTo and initHierarchyOption.
	 */
	private PermissionsOraclev10g permissions;
	private StorageDesignOraclev10g storageDesign;
	/**
	 * Set by initOn when the target resolves to a table or a view; initColumns checks column names
	 * against whichever one is set.
	 */
	private TableProxyOraclev10g table = null;
	private TableViewProxyOraclev10g view = null;

	private static final Logger LOGGER = new Logger(SHGrantPermissionsOraclev10g.class);
	

	public SHGrantPermissionsOraclev10g(Design design) {
		super(design);
	}

	@Override
	public void handle(String ddl) {

		String cleared = clearCR(ddl);

		// GRANT (wenn nach "GRANT" noch ein TO (TO...GRANT ...TO..) ist)
		if (cleared.toUpperCase().startsWith("GRANT") && Token.hasToken(cleared, "TO")) {
			// Any exception, including ObjectDoesNotExistException for an unknown directory, is
			// logged and the statement is recorded as failed; the imported count rises only on
			// success.
			try {

				// remove all quotes
				statement = cleared.replaceAll("\"", "");
				// Quotes are removed so that quoted and unquoted names match the same model
				// objects in later lookups on the shared statement field.
				grantPermissions();

				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
				importLog.addFailedStatement(FormatCR(ddl, "\n"));
			}
		} else {
			// Passes non-GRANT statements down the handler chain unchanged.
			nextHandler(ddl);
		}
	}

	private void grantPermissions() throws ObjectDoesNotExistException {
		// general init
		RDBMSSite rdbms = design.getSelectedRDBMSSite();
		// Assumes the selected site's storage design is the 10g type; when there is none, nothing
		// is imported, but the fields are still cleared.
		storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(rdbms);
		if (storageDesign != null) {

			// Grantees are resolved before the target, so unknown grantee names are already
			// created as users even when initOn later throws.
			ArrayList usersOrRolesList = initUsersOrRoles();
			// Null both when there is no ON clause and when the named object is not found; either
			// way the else branch treats the text as roles or system privileges.
			Object on = initOn();

			if (on != null) {
				// grant privileges ON object TO usersOrRoles
				for (int i = 0; i < usersOrRolesList.size(); i++) {
					// Reusing an existing entry for the same grantee and target lets repeated
					// grants accumulate on one entry.
					permissions = getPermissionForUser((StorageObject) usersOrRolesList.get(i), on);

					if (permissions == null) {
						permissions = (PermissionsOraclev10g) storageDesign.getPermissionsSet().createPermissions();
					}

					if (permissions != null) {
						// Passing null selects the object-privilege path, which parses the column
						// list and writes to permissions.
						initPrivileges(null);

						initOnObject(on);

						initTo(usersOrRolesList.get(i));

						initHierarchyOption();

					}
				}
			} else { // grant privileges rolename TO usersOrRoles
				// Each grantee receives the same parsed list of roles or privileges.
				for (int i = 0; i < usersOrRolesList.size(); i++) {
					initPrivileges(usersOrRolesList.get(i));
				}

			}
		}

		// Cleared after a normal run so the next statement does not see this statement's target
		// table, view or entry.
		permissions = null;
		table = null;
		view = null;
	}

	/**
	 * Reads the text after GRANT. For a role grant it stops before TO. For an object grant it
	 * stops before the first " ON ", extracts any bracketed column list, then splits the rest on
	 * commas. Example: "GRANT SELECT, INSERT ON t TO u" yields SELECT and INSERT.
	 */
	private void initPrivileges(Object usersOrRoles) {
		String privileges = Token.getStringAfterToken(statement, "GRANT");
		// WITH GRANT OPTION anywhere in the statement applies to every privilege in it.
		boolean withGrantOption = statement.toUpperCase().indexOf("WITH GRANT OPTION") > -1;
		String columnsOptions = null;

		if (usersOrRoles != null) { // rolename
			privileges = Token.getStringBeforeToken(privileges, "TO");
		} else { // ON object
			// skip an "ON COMMIT REFRESH" privilege when looking for the ON clause
			int onIndex = privileges.toUpperCase().indexOf(" ON ", (privileges.toUpperCase().indexOf("ON COMMIT REFRESH") + 1));
			if (onIndex >= 0) {
				privileges = privileges.substring(0, onIndex);// stop by first found occurrence
			}

			if (Token.hasCloseAndOpenBrackets(privileges)) {
				columnsOptions = Token.getValBetweenBrackets(privileges).trim();
				privileges = Token.getStringBefore(privileges, "(");
				initColumns(columnsOptions, privileges, withGrantOption);
			}
		}

		// Privileges are stored in upper case whatever case the statement used.
		privileges = privileges.trim().toUpperCase();
		// loop over privileges
		StringTokenizer st = new StringTokenizer(privileges, ",");

		while (st.hasMoreTokens()) {
			String privilege = st.nextToken().trim();

			if (usersOrRoles != null) { // rolename
				addPrivileges(usersOrRoles, privilege);
				
			} else { 
				if (withGrantOption)
					permissions.setPrivilegesWithGrantOption(privilege);
				else
					permissions.setPrivileges(privilege);
			}
		}
	}

	/**
	 * A name found in the role set is stored as a granted role, otherwise as a system privilege.
	 * WITH ADMIN OPTION anywhere in the statement applies to all of them. Grantees that are
	 * neither a user nor a role are ignored.
	 */
	private void addPrivileges(Object usersOrRoles, String privilege) {

		 boolean withAdminOption = statement.toUpperCase().indexOf("WITH ADMIN OPTION") > -1;
		
		 RoleOracle role = (RoleOracle) storageDesign.getRoleSet().getByName(privilege);

		 if(usersOrRoles instanceof UserOracle) {
			 // grant rolename TO user
			 if(role != null) {
				 if(withAdminOption)
					 ((UserOracle)usersOrRoles).setRolesWithAdminOption(privilege);
				 else
					 ((UserOracle)usersOrRoles).setRoles(privilege);
			 } else {
				 // grant privilege TO user
				 if(withAdminOption) 
					 ((UserOracle)usersOrRoles).setPrivilegesWithAdminOption(privilege);
				 else
					 ((UserOracle)usersOrRoles).setPrivileges(privilege); 
			 }
		 }
		 else if(usersOrRoles instanceof RoleOracle) {
			 if(role != null) {
				 if(withAdminOption)
					 ((RoleOracle)usersOrRoles).setRolesWithAdminOption(privilege);
				 else
					 ((RoleOracle)usersOrRoles).setRoles(privilege);
			 } else {
				 // grant privilege TO role
				 if(withAdminOption) 
					 ((RoleOracle)usersOrRoles).setPrivilegesWithAdminOption(privilege);
				 else
					 ((RoleOracle)usersOrRoles).setPrivileges(privilege); 
			 }
		 }
	
	}
	
	/**
	 * Each stored entry is the column name, ", " and the privilege text before the bracket.
	 * Example: UPDATE (a) gives an entry starting "a, " followed by the UPDATE text. Because &&
	 * binds tighter than ||, the test accepts a non-blank name found in the table, or any name
	 * found in the view. When neither table nor view is set, nothing is recorded.
	 */
	private void initColumns(String columnsOptions, String column, boolean withGrantOption) {
		StringTokenizer st = new StringTokenizer(columnsOptions, ",");
		String col = null;

		while (st.hasMoreTokens()) {
			col = st.nextToken().trim();

			if (!col.equalsIgnoreCase("") && table != null && table.getColumnProxyByName(col) != null
					|| view != null && view.getColumnProxyByName(col) != null) {
				col = col + ", " + column;

				if (withGrantOption)
					permissions.setColumnListWithGrantOption(col);
				else
					permissions.setColumnList(col);
			}
		}
	}

	/**
	 * For a column target, only the owning table proxy is stored; the column names themselves come
	 * from initColumns.
	 */
	private void initOnObject(Object on) {
		if (on instanceof TableProxyOracle)
			permissions.setTable((TableProxyOracle) on);
		else if (on instanceof TableViewProxyOracle)
			permissions.setView((TableViewProxyOracle) on);
		else if (on instanceof SnapshotOracle)
			permissions.setSnapshot((SnapshotOracle) on);
		else if (on instanceof SequenceOracle)
			permissions.setSequence((SequenceOracle) on);
		else if (on instanceof StoredProcedureOracle)
			permissions.setProc((StoredProcedureOracle) on);
		else if (on instanceof FunctionOracle)
			permissions.setFunctionOracle((FunctionOracle) on);
		else if (on instanceof PackageOracle)
			permissions.setPackage((PackageOracle) on);
		else if (on instanceof DirectoryOracle)
			permissions.setDirectoryOracle((DirectoryOracle) on);
		else if (on instanceof StructuredTypeProxyOracle) 
			permissions.setStructuredTypeOracle((StructuredTypeProxyOracle) on);
		else if (on instanceof CollectionTypeProxyOracle) 
			permissions.setCollectionTypeOracle((CollectionTypeProxyOracle) on);
		else if (on instanceof ExternalTableOracle) 
			permissions.setExternalTableOracle((ExternalTableOracle) on);
		else if (on instanceof ColumnProxyOracle) 
			permissions.setColumnsTable(((ColumnProxyOracle)on).getTableProxy());
	}

	/**
	 * Returns the first entry whose user or role is this exact grantee object and whose target
	 * slot holds this exact object. For a column target, it also matches an entry on the same
	 * table, compared by object ID, that already lists the column with or without grant option.
	 * Returns null when nothing matches.
	 */
	private PermissionsOraclev10g getPermissionForUser(StorageObject usersOrRoles, Object on) {
		Iterator it = storageDesign.getPermissionsSet().iterator();
		ColumnProxyOracle col = null;
		
		if(on instanceof ColumnProxyOracle) {
			 col = (ColumnProxyOracle)on;
		}
		
		while (it.hasNext()) {
			PermissionsOraclev10g temp = (PermissionsOraclev10g) it.next();

			if ((temp.getUser() == usersOrRoles || temp.getRole() == usersOrRoles)
					&& (temp.getTable() == on || temp.getView() == on || temp.getSnapshot() == on || temp.getSequence() == on
							|| temp.getProc() == on || temp.getFunctionOracle() == on || temp.getPackage() == on
							|| temp.getDirectoryOracle() == on  || temp.getStructuredTypeOracle() == on 
							|| temp.getCollectionTypeOracle() == on || temp.getExternalTableOracle() == on
							|| ((col != null) && temp.getColumnsTable() != null && temp.getColumnsTable().getObjectID().equals(col.getTableProxy().getObjectID())
							&&
							(temp.getColumns().contains(col.getName()) || temp.getColumnsWithGrantOption().contains(col.getName()))))) {

				return temp;
			}
		}
		return null;
	}

	/**
	 * Lookups run in a fixed order and the first hit wins: a DIRECTORY keyword, then tables, then
	 * views. Then come sequences, procedures, functions, packages, external tables, collection
	 * types and structured types. The table and view lookups use the full name; only the later
	 * lookups split off an owner prefix.
	 */
	private Object initOn() throws ObjectDoesNotExistException {
		String on = Token.getStringAfterToken(statement, "ON");
		// ON COMMIT REFRESH ON commit_trigger;
		if (on.toUpperCase().startsWith("COMMIT REFRESH")) {
			// For "ON COMMIT REFRESH ON x", the text after the second ON is used, so the target is
			// x.
			on = Token.getStringAfterToken(on, "ON");
		}

		if (on.toUpperCase().startsWith("DIRECTORY ")) {
			// An unknown directory throws instead of returning null, so handle records the
			// statement as failed.
			String name = Token.getQuotedNameAfterToken(on, "DIRECTORY");
			DirectoryOracle directory = (DirectoryOracle) storageDesign.getDirectorySet().getByName(name);

			if (directory != null) {
				return directory;
			} else
				throw new ObjectDoesNotExistException(name);
		}

		String name = Token.getFirstName(on, '"', '"');

		if (!name.equalsIgnoreCase("")) {
			RelationalDesign relational = storageDesign.getPhysicalDesign();
			Table dependOn = (Table) relational.getTableSet().getByName(name);

			if (dependOn != null) {
				// on Table
				table = (TableProxyOraclev10g) storageDesign.getProxy(dependOn);

				// If the table has no proxy, no branch returns and the method falls through to
				// null.
				if (table != null) {
					// GRANT object_privilege [( column[, column]...)]..
					String column = Token.getValBetweenBrackets(Token.getStringBefore(statement, "ON"));

					if (!column.equals("")) // on Table(s) - Column
						return table.getColumnProxyByName(column.split(",")[0].trim());
					else if (table.getSnapshot() != null) // on Snapshot
						return table.getSnapshot();
					else // on Table
						return table;
				}
			} else {
				TableView tableView = (TableView) relational.getTableViewSet().getByName(name);

				if (tableView != null) {
					// on View
					view = (TableViewProxyOraclev10g) storageDesign.getProxy(tableView);

					return view;
				} else {
					// split an optional "owner." prefix from the name
					String owner = "";
					String name2 = name;
					// Example: "hr.emp_seq" gives owner "hr" and name2 "emp_seq"; without a dot,
					// the owner stays empty and plain name lookups are used.
					int owner_end = name.indexOf('.');
					if (owner_end > -1) {
						owner = name.substring(0, owner_end);
						name2 = name.substring(owner_end + 1);
					}

					// on Sequence
					SequenceOracle sequence;
					
					if(owner.equals(""))
						sequence = (SequenceOracle) storageDesign.getSequenceSet().getByName(name2);
					else 
						sequence = (SequenceOracle) storageDesign.getSequenceSet().getByUserSchemaAndName(owner, name2);
					
					if (sequence != null) {
						return sequence;
					}

					// on Procedure
					StoredProcedureOracle proc;
					
					if(owner.equals(""))
						proc  = (StoredProcedureOracle) storageDesign.getStoredProcedureSet().getByName(name2);
					else 
						proc = storageDesign.getStoredProcedureSet().getByOwnerAndName(owner, name2);
					
					if (proc != null) {
						return proc;
					}

					// on Function
					FunctionOracle function;
					
					if(owner.equals(""))
						function = (FunctionOracle) storageDesign.getFunctionSet().getByName(name2);
					else 
						function = storageDesign.getFunctionSet().getByOwnerAndName(owner, name2);
					
					if (function != null) {
						return function;
					}

					// on Package
					PackageOracle pack;
					
					if(owner.equals(""))
						pack = (PackageOracle) storageDesign.getPackageSet().getByName(name2);
					else 
						pack = storageDesign.getPackageSet().getByOwnerAndName(owner, name2);
					
					if (pack != null) {
						return pack;
					}
					
					ExternalTableOracle extern;
					
					if(owner.equals(""))
						extern = (ExternalTableOracle) storageDesign.getExternalTableSet().getByName(name2);
					else 
						extern = storageDesign.getExternalTableSet().getByOwnerAndName(owner, name2);
					
					if (extern != null) {
						return extern;
					}

					CollectionTypeProxy coll;
					
					if(owner.equals(""))
						coll = storageDesign.getCollectionTypeProxySet().getByName(name2);
					else 
						coll = storageDesign.getCollectionTypeProxySet().getByOwnerAndName(owner, name2);
					
					if (coll != null) {
						return coll;
					}
				
					StructuredTypeProxy  str;
					
					if(owner.equals(""))
						str = storageDesign.getStructuredTypeProxySet().getByName(name2);
					else 
						str = storageDesign.getStructuredTypeProxySet().getBySchemaAndName(owner, name2);
					
					if (str != null) {
						return str;
					}
					
					
				}
			}
		}
		return null;
	}

	/**
	 * Only checks that some grantee text exists after TO, cut before any WITH. The grantee
	 * actually stored is the parameter, stored as a user or a role by its type.
	 */
	private void initTo(Object usersOrRoles) {
		String privilegs = Token.getStringAfterToken(statement, "TO").trim();

		if (Token.hasToken(privilegs, "WITH"))
			privilegs = Token.getStringBeforeToken(privilegs, "WITH");

		if (!privilegs.equalsIgnoreCase("")) {
			if (usersOrRoles instanceof UserOracle) {
				permissions.setUser((UserOracle) usersOrRoles);		
			}
			else if (usersOrRoles instanceof RoleOracle) {
				permissions.setRole((RoleOracle) usersOrRoles);
			}
		} else {
			LOGGER.error("SHGrantPermissionsOracle.initTo(): wrong syntax!");
		}
	}

	/**
	 * Splits the text after TO, cut before WITH, on commas and passes each piece through
	 * getValBetweenSquareBrackets. Users are searched before roles, so a name present in both
	 * resolves to the user. An unknown name creates a new user with that name, stamped by the
	 * relational design. The list keeps the statement's order and is empty when no grantee text is
	 * found.
	 */
	private ArrayList initUsersOrRoles() {
		ArrayList usersOrRolesList = new ArrayList();

		String privilegs = Token.getStringAfterToken(statement, "TO").trim();

		if (Token.hasToken(privilegs, "WITH"))
			privilegs = Token.getStringBeforeToken(privilegs, "WITH");

		if (!privilegs.equalsIgnoreCase("")) {
			UserSetOracle userSet = storageDesign.getUserSet();
			RoleSetOracle roleSet = storageDesign.getRoleSet();
			StringTokenizer st = new StringTokenizer(privilegs, ",");
			Object usersOrRoles = null;

			while (st.hasMoreTokens()) {
				String name = Token.getValBetweenSquareBrackets(st.nextToken().trim());

				if ((usersOrRoles = userSet.getByName(name)) != null) {
					// GRANT privilege TO user
					usersOrRolesList.add(usersOrRoles);
				} else if ((usersOrRoles = roleSet.getByName(name)) != null) {
					// GRANT rolename TO user/role or GRANT privilege TO role
					usersOrRolesList.add(usersOrRoles);
				} else {
					// create dummy user
					ModelObject user = userSet.createUser();

					// set name for user
					user.setName(name);

					design.getRelationalDesign().stampModelObjectDDL(user);

					usersOrRolesList.add(user);
				}
			}
		} else {
			LOGGER.error("SHGrantPermissionsOracle.initTo(): wrong syntax!");
		}

		return usersOrRolesList;
	}

	/**
	 * Stores YES when either spelling appears anywhere in the statement and NO otherwise, so every
	 * processed entry gets an explicit value.
	 */
	private void initHierarchyOption() {
		// Searched both with underscores and with spaces between the words.
		if (statement.toUpperCase().indexOf("WITH_HIERARCHY_OPTION") > -1
				|| statement.toUpperCase().indexOf("WITH HIERARCHY OPTION") > -1)
			permissions.setHierarchyOption("YES");
		else
			permissions.setHierarchyOption("NO");
	}
}
