/*
 * Collects code-completion candidates from an Oracle connection: tables, views, synonyms, columns,
 * procedures, packaged subprograms, arguments and schemas. Callers invoke the prepare and exclude
 * methods first. Each one appends a SELECT branch or filter to one shared UNION ALL query and
 * pushes its bind values onto a parallel list in placeholder order. fetch then locks the
 * connection, runs the query, turns rows into SuggestedItem entries and marks long per-type lists
 * with a "..." item. With a UsersCache, branches read sys.obj$ with numeric owner ids, which fetch
 * maps back to names; without one, they read the user_/all_ dictionary views.
 */
package oracle.dbtools.raptor.insight;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.parser.plsql.SuggestedItem;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Service;
import oracle.javatools.db.DBException;
import oracle.javatools.util.Log;
import oracle.jdeveloper.db.ConnectionException;

/**
 * Query text and binds only ever grow and are never reset, so one instance describes one set of
 * criteria.
 */
public class InsightableOracleDatabase {

	private static final Logger logger=Logger.getLogger(InsightableOracleDatabase.class.getName());
	private String connectionName;
	/**
	 * Query built so far; each prepare method prefixes its branch with "union all" once this is
	 * non-empty, and fetch and isPrepared treat an empty buffer as nothing to run.
	 */
	private StringBuffer query = new StringBuffer();
	/**
	 * Values in the exact order of the ? placeholders in query; every placeholder appended must be
	 * paired with exactly one add here, or values bind to the wrong conditions.
	 */
	private List<Object> binds = new ArrayList<Object>();
	/**
	 * When true, column items carry no column_id, and prefixed aliases always qualify column names
	 * in translate.
	 */
	public boolean colNameOrdering = true;

	/**
	 * The synonym cache is filled on first use for the connection; the user cache may stay null,
	 * which selects the dictionary-view variant of every query.
	 */
	public InsightableOracleDatabase(String connectionName, boolean colNameOrdering) {
		this.connectionName = connectionName;
		this.colNameOrdering = colNameOrdering;
		synonyms = SynonymsCache.synonymsAtConnection.get(connectionName);
		if (synonyms == null) {
			SynonymsCache.fillIn(connectionName);
			synonyms = SynonymsCache.synonymsAtConnection.get(connectionName);
		}
		users = UsersCache.usersAtConnection.get(connectionName);
	}

	public final int minLimit = 50;
	/**
	 * Serves twice: as the rownum cap in every branch and, in fetch, as the run length after which
	 * a "..." item is added; it starts at 50.
	 */
	public int limit = minLimit;

	private int limit() {
		return limit;
	}

	UsersCache users = null;
	SynonymsCache synonyms = null;

	/**
	 * Without UsersCache this reads user_objects by object_type; with it, it reads sys.obj$ where
	 * owner# equals the cached schema id and labels type# 2 rows TABLE. Both variants drop names
	 * matching the BIN pattern and stop after limit rows.
	 */
	private final String queryUserTables() {
		String queryStr;
		if (users == null) {
			queryStr = "SELECT object_type type, SYS_CONTEXT('USERENV','CURRENT_SCHEMA')  owner, object_name, null column_name, null column_id, null data_type \n"
					+ "FROM user_objects \n" + "WHERE     object_type ='TABLE' and object_name not like 'BIN$%'"
					+ " and rownum <=" + limit() + "\n";
		} else {
			queryStr = "select 'TABLE' type, SYS_CONTEXT('USERENV','CURRENT_SCHEMA')  owner, name object_name, null column_name, null column_id, null data_type FROM sys.obj$ o \n"
					+ "where o.owner# = " + users.schema + " \n" + "and o.name not like 'BIN%' \n"
					+ "and o.type# = 2 \n" + "and rownum <=" + limit() + "\n";
		}
		return queryStr;
	}

	/**
	 * Same shape as queryUserTables, selecting views, with type# 4 on the sys.obj$ side.
	 */
	private final String queryUserViews() {
		String queryStr;
		if (users == null) {
			queryStr = "SELECT object_type type, SYS_CONTEXT('USERENV','CURRENT_SCHEMA')  owner, object_name, null column_name, null column_id, null data_type \n"
					+ "FROM user_objects \n" + "WHERE \tobject_type ='VIEW' and object_name not like 'BIN$%'"
					+ " and rownum <=" + limit() + "\n";
		} else {
			queryStr = "select 'VIEW' type, SYS_CONTEXT('USERENV','CURRENT_SCHEMA')  owner, name object_name, null column_name, null column_id, null data_type FROM sys.obj$ o \n"
					+ "where o.owner# = " + users.schema + " \n" + "and o.name not like 'BIN%' \n" + "and o.type# = 4 \n"
					+ "and rownum <=" + limit() + "\n";
		}
		return queryStr;
	}

	/**
	 * With UsersCache, owner is the numeric owner# turned into text by concatenation; fetch parses
	 * it back and replaces it with users.getUserName.
	 */
	private final String queryAllTables() {
		String queryStr;
		if (users == null) {
			queryStr = "SELECT object_type type, owner, object_name, null column_name, null column_id, null data_type \n"
					+ "FROM all_objects \n" + "WHERE \tobject_type ='TABLE' and object_name not like 'BIN$%'"
					+ " and rownum <=" + limit() + "\n";
		} else {
			queryStr = "select 'TABLE' type, ''||o.owner# owner, name object_name, null column_name, null column_id, null data_type FROM sys.obj$ o \n"
					+ "where o.name not like 'BIN%' \n" + "and o.type# = 2 \n" + "and rownum <=" + limit() + "\n";
		}
		return queryStr;
	}

	private final String queryAllViews() {
		String queryStr;
		if (users == null) {
			queryStr = "SELECT object_type type, owner, object_name, null column_name, null column_id, null data_type \n"
					+ "FROM all_objects \n" + "WHERE \tobject_type ='VIEW' and object_name not like 'BIN$%'"
					+ " and rownum <=" + limit() + "\n";
		} else {
			queryStr = "select 'VIEW' type, ''||o.owner# owner, name object_name, null column_name, null column_id, null data_type FROM sys.obj$ o \n"
					+ "where o.name not like 'BIN%' \n" + "and o.type# = 4 \n" + "and rownum <=" + limit() + "\n";
		}
		return queryStr;
	}

	// per connection: whether dba_synonyms is readable
	static Map<String, Boolean> dbaSynonymsAtConnection = new HashMap<String, Boolean>();

	/**
	 * Probes once per connection whether sys.DBA_SYNONYMS can be queried; the zero-row predicate
	 * makes the probe cheap. The outcome is cached in the static map and chooses dba_synonyms or
	 * all_synonyms for the returned branch.
	 */
	private final String queryAllSynonyms() {
		Boolean dbaSyn = dbaSynonymsAtConnection.get(connectionName);
		if (dbaSyn == null) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ReentrantLock lock = null;
			try {
				conn = getConnection(connectionName, false);
				lock = Connections.getInstance().getLock(conn);
				// If the lock is not taken within one second, dbaSyn stays null. The finally block
				// stores that null, so the next call probes again, and this call falls back to
				// all_synonyms.
				if (lock.tryLock(1000, TimeUnit.MILLISECONDS)) {
					pstmt = conn.prepareStatement("select 1 from sys.DBA_SYNONYMS where 1=0");
					pstmt.executeQuery();
					dbaSyn = true;
				}
			} catch (Exception e) {
				// Any probe failure, such as a missing privilege, records false, so later calls
				// use all_synonyms without probing.
				dbaSyn = false;
			} finally {
				if (pstmt != null)
					try {
						pstmt.close();
					} catch (SQLException e) {
					}
				if (lock != null && lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
				dbaSynonymsAtConnection.put(connectionName, dbaSyn);
			}
		}

		// Synonym rows are labelled TABLE with the current schema as owner; the single ? takes the
		// name prefix that prepareAllTables pushes right after appending this.
		return "select 'TABLE' type, SYS_CONTEXT('USERENV','CURRENT_SCHEMA')  owner, synonym_name object_name, null column_name, null column_id, null data_type \n"
				+ "from " + (Boolean.TRUE.equals(dbaSyn) ? " dba_synonyms" : " all_synonyms") + "\n" + "where synonym_name like ?\n" + "and rownum <="
				+ limit() + "\n";
	}

	/**
	 * object_name in the dictionary views and name in sys.obj$, so the LIKE and mixed-case filters
	 * fit both query families.
	 */
	private final String objName() {
		return (users == null ? "object_" : "") + "name";
	}

	private final String OBJ_LIKE_CRITERIA() {
		// and object_name like 'substr%'
		return " and " + objName() + " like ? ";
	}

	private final String OWNER_CRITERIA() {
		if (users == null) {
			return " and owner = ? ";
		} else {
			// owner# is numeric, so with UsersCache the bind must be the user id that
			// addOwnerCriteria looks up.
			return " and owner# = ? ";
		}
	}

	private final String MIXED_CASE_CRITERIA() {
		// Keeps only names that differ from their upper-case form, that is names with lower-case
		// letters; used when the typed prefix starts with a double quote.
		return " and upper(" + objName() + ")!=" + objName() + " ";
	}

	// -------------------------------------------------------------------------------------------------

	private final String QUERY_COLUMNS_BY_OWNER_TABLE() {
		// Each branch expects two binds, owner then table_name, which prepareColumns and
		// setFQBinds push in that order; hidden columns are left out.
		return "SELECT 'COLUMN' type, owner, table_name object_name, column_name, column_id, data_type \n"
				+ "FROM sys.all_tab_cols \n"
				+ "WHERE hidden_column = 'NO'" + " and rownum <=" + limit() + " and owner = ? and table_name = ? ";
	}

	private final String COLUMN_LIKE_CRITERIA() {
		return " and column_name like ? ";
	}

	private final String COLUMN_TYPE_NOT_CRITERIA() {
		return " and data_type != ? ";
	}

	private final String COLUMN_NAME_NOT_CRITERIA() {
		return " and column_name != ? ";
	}

	// ----------------------------------------------------------------------------------------------------

	private final String queryProcedures(boolean userOnly) {
		// Without UsersCache, userOnly picks user_objects or all_objects. With it, sys.obj$ rows
		// of type# 7, 8 and 9 are labelled by the CASE, owner is null, and userOnly limits owner#
		// to the cached schema id.
		String queryStr;
		if (users == null) {
			queryStr = "SELECT object_type type, SYS_CONTEXT('USERENV','CURRENT_SCHEMA')  owner, object_name, null column_name, null column_id, null data_type \n"
					+ "FROM " + (userOnly ? "user" : "all") + "_objects \n" + "WHERE " + "rownum <=" + limit()
					+ " and object_name not like 'BIN$%' "
					+ " and object_type IN ('PROCEDURE','FUNCTION','PACKAGE') \n";
		} else {
			queryStr = "select case type# when 7 then 'PROCEDURE' when 8 then 'FUNCTION' when 9 then 'PACKAGE' end type,"
					+ "\n null owner, name object_name, null column_name, null column_id, null data_type FROM sys.obj$ o \n"
					+ "where " + (userOnly ? "o.owner# = " + users.schema + " and " : "") + "name not like 'BIN%' \n"
					+ "and type# in (7,8,9) \n" + "and rownum <=" + limit() + "\n";
		}
		return queryStr;
	}

	private final String QUERY_SCHEMAS() {
		// prepareAllSchemas appends its username filter directly after this text, which ends
		// inside the WHERE clause.
		return "SELECT 'SCHEMA' type, username owner, username object_name, null column_name, null column_id, null data_type \n"
				+ "FROM all_users WHERE " +
				"rownum <=" + limit() + "\n";
	}

	// OBJ_TYPE_EQ_PKG is a placeholder replaced in fetch() depending on the database version
	private final String QUERY_PACKAGED_PROCEDURES() {
		// Packaged subprograms are reported as FUNCTION with object_name set to PACKAGE.PROCEDURE;
		// rows without a procedure_name are dropped.
		return "SELECT 'FUNCTION' type, owner, object_name||'.'||procedure_name object_name, null column_name, null column_id, null data_type \n"
				+ "FROM all_procedures \n" + "WHERE " + "rownum <=" + limit() + " OBJ_TYPE_EQ_PKG "
				+ " and procedure_name" + " is not null \n";
	}

	private final static String OBJ_TYPE_EQ_PKG = " and object_type = 'PACKAGE' ";
	private final static String OBJ_CRITERIA = " and object_name = ? ";
	private final static String PROCNAME_CRITERIA = " and procedure_name like ? ";

	private final String QUERY_ARGUMENTS() {
		// object_name identifies the subprogram as owner.package.object.overload, column_name
		// holds "argument type" and column_id the position; fetch groups consecutive rows with the
		// same object_name into one argument list.
		return "SELECT 'ARGUMENT' type, null owner,  a.owner||'.'||a.package_name||'.'||a.object_name||'.'||a.overload object_name,"
				+ "  a.argument_name||' '||a.data_type column_name, a.position column_id, null data_type \n"
				+ "FROM all_arguments a, all_objects o \n" + "WHERE a.object_id=o.object_id and " + "rownum <=" + limit()
				+ " and " + "   argument_name" + " is not null \n";
	}
	/**
	 * Takes three binds: object name, package name and owner. prepareArgumentsProc passes its
	 * first argument for all three.
	 */
	private final static String OWN_PKG_CRITERIA = " and (o.object_name = ? and a.package_name = ? or o.owner=?) ";
	private final static String STANDALONE_PROC_CRITERIA = " and o.object_name = ? ";
	private final static String PACKAGED_PROC_CRITERIA = " and o.object_name = ? and a.object_name = ? ";

	// ----------------------------------------------------------------------------------------------------
	private boolean prepareUserTablesCalled = false;

	/**
	 * The guard keeps user tables and views from being added twice; two branches, no binds.
	 */
	public void prepareUserTables() {
		if (prepareUserTablesCalled)
			return;
		prepareUserTablesCalled = true;
		// statement that results in showing everything

		if (query.length() > 0)
			query.append("\n union all \n");
		query.append(this.queryUserTables());

		query.append("\n union all \n");
		query.append(this.queryUserViews());

	}

	private boolean prepareAllTablesCalled = false;

	/**
	 * Binds are pushed in this order: table prefix, table owner, view prefix, view owner, then
	 * synonym prefix and owner. This matches the placeholder order of the branches as appended.
	 */
	public void prepareAllTables(String owner, String namePattern) {
		if (prepareAllTablesCalled)
			return;
		prepareAllTablesCalled = true;
		// statement that results in showing everything

		if (query.length() > 0)
			query.append("\n union all \n");
		query.append(this.queryAllTables());

		if (namePattern != null && namePattern.length() > 0) {
			query.append(OBJ_LIKE_CRITERIA());
			// A prefix match: the typed name after Service.handleMixedCase, followed by %.
			binds.add(Service.handleMixedCase(namePattern) + "%");
			if (namePattern.startsWith("\"")) {
				query.append(MIXED_CASE_CRITERIA());
			}
		}
		addOwnerCriteria(owner);

		query.append("\n union all \n");
		query.append(this.queryAllViews());

		if (namePattern != null && namePattern.length() > 0) {
			query.append(OBJ_LIKE_CRITERIA());
			binds.add(Service.handleMixedCase(namePattern) + "%");
			if (namePattern.startsWith("\"")) {
				query.append(MIXED_CASE_CRITERIA());
			}
		}
		addOwnerCriteria(owner);

		// Synonyms are searched only when a prefix is given. With no owner they are limited to the
		// current schema and PUBLIC, and no owner bind is pushed.
		if (namePattern != null && namePattern.length() > 0) {
			query.append("\n union all \n");
			query.append(this.queryAllSynonyms());
			binds.add(Service.handleMixedCase(namePattern) + "%");
			if (owner != null) {
				query.append(" and owner = ? ");
				binds.add(owner);
			} else {
				query.append(" and owner in (SYS_CONTEXT('USERENV','CURRENT_SCHEMA') ,'PUBLIC') ");
			}
		}
	}

	/**
	 * No owner means no filter. With UsersCache the name is turned into a numeric id so it can
	 * match owner#.
	 */
	private void addOwnerCriteria(String owner) {
		if (owner != null) {
			if (users == null) {
				query.append(OWNER_CRITERIA());
				binds.add(owner);
			} else {
				Integer id = users.getUserId(owner);
				if (id != null) {
					query.append(OWNER_CRITERIA());
					binds.add(id);
				} else {
					// An owner unknown to UsersCache makes the branch return no rows instead of
					// rows for all owners.
					query.append(" and 0 = 1 ");
				}
			}
		}
	}

	boolean prepareColumnsCalled = false;

	// tableName is either owner.object_name or object_name
	public void prepareColumns(String tableName, String name) {

		// Splits tableName at the first dot and resolves it through the synonym cache, which
		// returns "owner.table" when the name is a synonym.
		String owner = null, object_name = tableName;

		if (tableName.indexOf('.') < 0) {
			owner = null;
			// indexOf returned -1 here, so substring(0) keeps the whole name.
			object_name = tableName.substring(tableName.indexOf('.') + 1);
			if (synonyms != null) {
				String table = synonyms.getTable(owner, object_name);
				if (table != null) {
					owner = table.substring(0, table.indexOf('.'));
					object_name = table.substring(table.indexOf('.') + 1);
				}
			}
		} else {
			owner = tableName.substring(0, tableName.indexOf('.'));
			object_name = tableName.substring(tableName.indexOf('.') + 1);
			if (synonyms != null) {
				String table = synonyms.getTable(owner, object_name);
				if (table != null) {
					owner = table.substring(0, table.indexOf('.'));
					object_name = table.substring(table.indexOf('.') + 1);
				}
			}
		}
		if (owner == null) {
			// An unqualified name that no synonym resolves is looked up in the current schema.
			owner = getCurrentSchema();
		}

		if (query.length() > 0)
			query.append("\n union all \n");
		// One columns branch with owner and table binds in placeholder order, optionally narrowed
		// by a column-name prefix.
		query.append(this.queryByOwnerTable(1));
		binds.add(Service.handleMixedCase(owner));
		binds.add(Service.handleMixedCase(object_name));
		if (name != null && !"".equals(name)) {
			query.append(COLUMN_LIKE_CRITERIA());
			binds.add(Service.handleMixedCase(name) + "%");
		}
	}

	private String schema = null;

	/**
	 * Queried once and cached. On failure or a null result "N/A" is stored, so no retry happens
	 * and that value becomes the owner bind.
	 */
	private String getCurrentSchema() {
		if (schema == null) {
			try {
				schema = DBUtil.getInstance(this.getConnection())
						.executeOracleReturnOneCol("select SYS_CONTEXT('USERENV','CURRENT_SCHEMA') "
								+ "current_schema from dual", new HashMap<>());
			} catch (Exception e) {
				Log.error("IOD.gcs():" + e.getMessage());
				schema = "N/A";
			}
		}
		if (schema == null) {
			Log.error("IOD.gcs(): schema == null");
			schema = "N/A";
		}
		return schema;
	}

	/**
	 * Each entry must contain a dot, because setFQBinds splits at the first dot; one columns
	 * branch is built per table.
	 */
	public void prepareFQColumns(Set<String> qualifiedTables, String name) {
		if (query.length() > 0)
			query.append("\n union all \n");
		query.append(this.queryByOwnerTable(qualifiedTables.size()));
		setFQBinds(qualifiedTables, binds);
		if (name != null)
			if (!"".equals(name)) {
				query.append(COLUMN_LIKE_CRITERIA());
				binds.add(Service.handleMixedCase(name) + "%");
			}
	}

	/**
	 * The filter goes to the end of the query, so it narrows whichever SELECT was added last; call
	 * it right after a columns prepare. Each excluded type adds one bind.
	 */
	public void excludeColTypes(List<String> types) {
		for (String t : types) {
			query.append(COLUMN_TYPE_NOT_CRITERIA());
			binds.add(t);
		}
	}

	/**
	 * Same placement rule as excludeColTypes, matched on column_name.
	 */
	public void excludeColNames(List<String> types) {
		for (String t : types) {
			query.append(COLUMN_NAME_NOT_CRITERIA());
			binds.add(t);
		}
	}

	private boolean prepareAllFunctionsCalled = false;

	/**
	 * Guarded by prepareAllFunctionsCalled; searches all_objects, or all of sys.obj$, with name
	 * acting as the owner filter and procname as a prefix.
	 */
	public void prepareAllProcedures(String name, String procname) {
		if (prepareAllFunctionsCalled)
			return;
		prepareAllFunctionsCalled = true;
		// statement that results in showing everything

		if (query.length() > 0)
			query.append("\n union all \n");
		query.append(this.queryProcedures(false));

		if (procname != null && procname.length() > 0) {
			query.append(OBJ_LIKE_CRITERIA());
			binds.add(Service.handleMixedCase(procname) + "%");
		}
		addOwnerCriteria(name);

	}

	private boolean prepareAllSchemasCalled = false;
	private List<String> prefixedUsers = null;

	public void prepareAllSchemas(String name) {
		// With UsersCache no SQL is added: matching user names are kept in prefixedUsers, and
		// fetch adds them as SCHEMA items after the query has run.
		if (users != null) {
			prefixedUsers = users.prefixedUsers(name);
			return;
		}
		prefixedUsers = null;
		if (prepareAllSchemasCalled)
			return;
		prepareAllSchemasCalled = true;
		// statement that results in showing everything
		String queryAllFunctions;
		if (query.length() > 0)
			query.append("\n union all \n");
		queryAllFunctions = this.QUERY_SCHEMAS();

		if (name != null && !"".equals(name)) {

			queryAllFunctions += " and username like ? ";
			binds.add(Service.handleMixedCase(name) + "%");

		}
		query.append(queryAllFunctions);

	}

	private boolean prepareAllPkgProcCalled = false;

	/**
	 * With no owner, candidates come from SYS or the current schema. object_name is matched
	 * exactly and procname as a prefix. Binds are pushed in the same order as the criteria.
	 */
	public void prepareAllPkgProc(String owner, String object_name, String procname) {
		if (prepareAllPkgProcCalled)
			return;
		prepareAllPkgProcCalled = true;
		// statement that results in showing everything

		if (query.length() > 0)
			query.append("\n union all \n");
		query.append(this.QUERY_PACKAGED_PROCEDURES());
		if (owner == null) {
			String o = Service.handleMixedCase(this.getCurrentSchema());
			query.append(" and owner in('SYS',?) ");
			binds.add(o);
		} else {
			query.append(" and owner = ? ");
			binds.add(owner);
		}
		if (object_name != null) {
			query.append(OBJ_CRITERIA);
			binds.add(object_name);
		}
		if (procname != null && procname.length() > 0) {
			query.append(PROCNAME_CRITERIA);
			binds.add(Service.handleMixedCase(procname) + "%");
		}

	}

	private boolean prepareArgumentsProcCalled = false;

	public void prepareArgumentsProc(String str, String str2) {
		if (prepareArgumentsProcCalled)
			return;
		prepareArgumentsProcCalled = true;

		// statement that results in showing everything
		if (query.length() > 0)
			query.append("\n union all \n");

		String argQuery = this.QUERY_ARGUMENTS();
		// The first argument fills all three OWN_PKG_CRITERIA binds. With both arguments, the
		// second is treated as a subprogram inside the first; with only the second, it is a
		// standalone subprogram name.
		if (str != null) {
			argQuery += OWN_PKG_CRITERIA;
			binds.add(str);
			binds.add(str);
			binds.add(str);
		}

		if (str2 != null) {
			if (str != null) {
				argQuery += PACKAGED_PROC_CRITERIA;
				binds.add(str);
				binds.add(str2);
			} else {
				argQuery += STANDALONE_PROC_CRITERIA;
				binds.add(str2);
			}
		}
		query.append(argQuery);
	}

	private Map<String, String> tableAliases = null;
	boolean setTableAliasesCalled = false;
	private boolean isPrefixed = false;

	public void setTableAliases(Map<String, String> m) {
		setTableAliases(m, false);
	}
	
	
	/**
	 * Runs once per instance. With a synonym cache, each alias target is split at a dot after
	 * index 0 and replaced by the synonym's "owner.table" when one exists. For example, alias e
	 * with a target that the cache resolves becomes e -> OWNER.TABLE.
	 */
	public void setTableAliases(Map<String, String> m, boolean prefixed) {
		if (setTableAliasesCalled) return;
		setTableAliasesCalled = true;
		this.isPrefixed = prefixed;
		if (synonyms == null) {
			tableAliases = m;
		} else {
			tableAliases = new HashMap<String, String>();
			for (String k : m.keySet()) {
				String v = m.get(k);
				String v1null = null;
				String v2 = v;
				if (v2.indexOf('.') > 0) {
					v1null = v2.substring(0, v2.indexOf('.'));
					v2 = v2.substring(v2.indexOf('.') + 1);
				}
				String s = synonyms.getTable(v1null, v2);
				if (s != null)
					v = s;
				tableAliases.put(k, v);
			}
		}
	}

	/**
	 * Resolved target of an alias, or null before setTableAliases was called.
	 */
	String getTable(String tableName) {
		if (tableAliases == null)
			return null;
		return tableAliases.get(tableName);
	}

	/**
	 * Turns one column row into the names offered for it, one per alias whose target matches the
	 * row's table. setTableAliases must have been called before fetch returns column rows.
	 * Example: {E -> EMP} without synonyms yields "E.COL"; {EMP -> EMP} yields "COL".
	 */
	private List<String> translate(String owner, String object_name, String column_name) {
		int dotCount = 0;
		int mapCount = 0;
		for (String k : tableAliases.keySet()) {
			mapCount++;
			String v = tableAliases.get(k);
			// An alias equal to its target, ignoring case, does not by itself force prefixes.
			if (k.equalsIgnoreCase(v)) continue;
			String v1null = null;
			String k1k2 = k;
			if (k1k2.indexOf('.') > 0) {
				v1null = k1k2.substring(0, k1k2.indexOf('.'));
				k1k2 = k1k2.substring(k1k2.indexOf('.') + 1);
			}
			// Without a SynonymsCache for this connection, the alias is treated as differing from
			// its synonym target.
			if (synonyms == null || ! v.equals(synonyms.getTable(v1null, k1k2)))  {
				dotCount = 1;break;
			}
		}
		if (colNameOrdering && isPrefixed) dotCount = 1;
		// With more than one alias a bare column name would be ambiguous, so every name is
		// prefixed.
		if (1 < mapCount) dotCount = 1;
		List<String> columns = new ArrayList<String>();
		for (String k : tableAliases.keySet()) {
			String v = tableAliases.get(k);
			// Accepts the target as owner.table, a bare table, a fully quoted name, a quoted owner
			// with a bare table, or a quoted table.
			if (v.equalsIgnoreCase(owner + '.' + object_name)
					|| v.equalsIgnoreCase(object_name)
					|| v.equalsIgnoreCase("\""+owner + "\".\"" + object_name + '\"')
					|| v.equalsIgnoreCase("\""+owner + "\"." + object_name)
					|| v.equalsIgnoreCase("\"" + object_name + "\"")) {
				columns.add(((dotCount != 0) ? k + "." : "") + column_name);
			}
		}
		return columns;
	}

	public boolean isPrepared() {
		return query.length() > 0;
	}

	/**
	 * Produces sorted, de-duplicated "owner.table" strings, resolved through synonyms where
	 * possible.
	 */
	private Set<String> fullyQualify(List<String> tableNames) {
		Set<String> res = new TreeSet<String>();
		for (String tableName : tableNames) {
			String owner = null, object_name = tableName;

			if (tableName.indexOf('.') < 0) {
				owner = null;
				object_name = tableName.substring(tableName.indexOf('.') + 1);
			} else {
				owner = tableName.substring(0, tableName.indexOf('.'));
				object_name = tableName.substring(tableName.indexOf('.') + 1);
			}
			if (synonyms != null) {
				String table = synonyms.getTable(owner, object_name);
				if (table != null) {
					owner = table.substring(0, table.indexOf('.'));
					object_name = table.substring(table.indexOf('.') + 1);
				}
			}
			res.add(owner + "." + object_name);
		}
		return res;
	}

	/**
	 * n identical column branches, each needing its own owner and table binds.
	 */
	private String queryByOwnerTable(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			if (i != 0)
				sb.append("\n  union all\n");
			sb.append(this.QUERY_COLUMNS_BY_OWNER_TABLE());
		}
		return sb.toString();
	}

	/**
	 * Pushes two binds per table in the set's iteration order; this matches queryByOwnerTable(n)
	 * when called with the same set's size.
	 */
	private void setFQBinds(Set<String> tableNames, List<Object> b) {

		for (String tn : tableNames) {
			String own = tn.substring(0, tn.indexOf('.'));
			String obj = tn.substring(tn.indexOf('.') + 1);
			if (synonyms != null) {
				String table = synonyms.getTable(own, obj);
				if (table != null) {
					own = table.substring(0, table.indexOf('.'));
					obj = table.substring(table.indexOf('.') + 1);
				}
			}
			b.add(Service.handleMixedCase(own));
			b.add(Service.handleMixedCase(obj));
		}
	}

	/**
	 * Returns an empty set when nothing was prepared, no connection is available or the lock is
	 * busy. Otherwise it substitutes the OBJ_TYPE_EQ_PKG token, runs the query with the
	 * accumulated binds and builds the sorted suggestion set.
	 */
	public Set<SuggestedItem> fetch() throws Exception {
		if (query == null || query.length() == 0) {
			return Collections.emptySet();
		}
		long t0 = System.currentTimeMillis();
		Set<SuggestedItem> set = new TreeSet<SuggestedItem>();
		ResultSet rs = null;
		Object conn = null;
		ResultSetWrapper rsw = null;
		String q = null;
		try {
			conn = getConnection();
			if(conn == null){
				return Collections.emptySet();
			}
			// Waits at most 500 ms for the shared connection lock so completion never blocks long.
			if (!Connections.getInstance().getLock((Connection)conn).tryLock(500, TimeUnit.MILLISECONDS))
                return Collections.emptySet();
			// the package type filter is only applied on databases newer than version 10
			if (((Connection) conn).getMetaData().getDatabaseMajorVersion() > 10) {
				q = query.toString().replace("OBJ_TYPE_EQ_PKG", OBJ_TYPE_EQ_PKG);
			} else {
				q = query.toString().replace("OBJ_TYPE_EQ_PKG", "");
			}

			rsw = DBUtil.getInstance((Connection) conn).executeQuery(q,binds);
			rs = rsw.getResultSet();
			String prevArgName = null;
			Map<Integer, String> argss = new HashMap<Integer, String>();
			while (rs.next()) {
				String type = rs.getString("type");
				String object_name = rs.getString("object_name");
				// Names without a dot go through Service.addDoubleQuote; dotted names such as
				// PACKAGE.PROCEDURE or argument keys are left as they are.
				if (object_name.indexOf('.') <= 0) object_name = Service.addDoubleQuote(object_name);
				String column_name = rs.getString("column_name");
				// Argument rows are collected into argss by position. When object_name changes,
				// the previous subprogram's list is joined into one ARGUMENT item. This relies on
				// the rows of one subprogram arriving consecutively.
				if ("ARGUMENT".equals(type)) {
					String farg = object_name;
					// a new procedure starts: emit the collected argument list of the previous one
					if (   prevArgName != null
						&& !farg.equals(prevArgName)) {
						StringBuilder args = new StringBuilder();
						// Joins positions 1 to size with commas; positions are expected to run
						// contiguously from 1. For example, {1:"A NUMBER", 2:"B VARCHAR2"} gives
						// "A NUMBER,B VARCHAR2".
						for (int i = 1; i <= argss.size(); i++) {
							if (i > 1)
								args.append(",");
							args.append(argss.get(i));
						}
						set.add(new SuggestedItem(type, null, args.toString()));
						argss.clear();
						argss.put(rs.getInt("column_id"), column_name);
					} else
						argss.put(rs.getInt("column_id"), column_name);
					prevArgName = farg;
				} else {
					String owner = rs.getString("owner");
					if ("COLUMN".equals(type)) {
						if (column_name != null)
							column_name = Service.addDoubleQuote(column_name);
						if (owner == null || object_name == null || column_name == null) {
							System.out.println(owner);
						}
						List<String> tn = translate(owner, object_name, column_name);
						Integer column_id = rs.getInt("column_id");
						for (String s : tn) {
							SuggestedItem tci = null;
							// Column order is only kept, through column_id, when colNameOrdering
							// is off.
							if (column_id == null || colNameOrdering)
								tci = new SuggestedItem(type, owner, s);
							else
								tci = new SuggestedItem(type, owner, s, column_id);
							tci.columnType = rs.getString("data_type");
							set.add(tci);
						}
					} else {
						// owner holds a numeric id only in the all-schema sys.obj$ branches. A
						// name or null makes parseInt throw, id stays -1 and owner is kept.
						if (users != null) {
							int id = -1;
							try{
								id = Integer.parseInt(owner);
							}catch(NumberFormatException e){}
							if(id >= 0){
								owner = users.getUserName(id);
							}
						}
						set.add(new SuggestedItem(type, owner, object_name));
					}
				}
			}
			// Flushes the argument list of the last subprogram, which no following row triggered.
			if (argss.size() > 0) {
				StringBuilder args = new StringBuilder();
				for (int i = 1; i <= argss.size(); i++) {
					if (i > 1)
						args.append(",");
					args.append(argss.get(i));
				}
				set.add(new SuggestedItem("ARGUMENT", null, args.toString()));
				argss.clear();
			}

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (conn != null){
				// Releases the connection lock in every path that obtained a connection.
				Connections.getInstance().unlock((Connection)conn);
			}
			if (rsw != null) {
				rsw.close();
			}
		}

		long t1 = System.currentTimeMillis();
		if(CompletionInsight.timing){
			System.out.println("InsightableOracleDatabase.fetch() time = " + (t1 - t0));
		}
		// Queries slower than 500 ms are logged as a warning with their text, plus the binds when
		// timing is on.
		if (t0 + 500 < t1) {
			logger.warning("InsightableOracleDatabase.fetch() time = " + (t1 - t0));
			logger.warning(q);
			if(CompletionInsight.timing){
				System.out.println(q);
				for (Object s : binds) {
					System.out.println(s);
					if (s != null){
						logger.warning(s.toString());
					}else{
						logger.warning("bind=null");
					}
				}
			}
		}
		Set<SuggestedItem> nodots = new TreeSet<SuggestedItem>();
		int cnt = 0;
		String prevType = null;
		//limit lists of items in each type by adding in "..." meaning more
		for (SuggestedItem s : set) {
			// Counts runs of same-type items in set order; once a run reaches limit, for example
			// the 50th TABLE item, a "..." item of that type is queued. The separate set avoids
			// modifying set while iterating it.
			if(!s.getType().equals(prevType))cnt = 0;
			cnt++;
			if(cnt >= limit())
				nodots.add(new SuggestedItem(s.getType(), null, "..."));
			prevType = s.getType();
		}
		set.addAll(nodots);
		//display prefixedUsers added in
		if (prefixedUsers != null) {
			for (String us : prefixedUsers) {
				set.add(new SuggestedItem("SCHEMA", null, us));
			}
		}
		return set;
	}

	public Connection getConnection() throws DBException, ClassNotFoundException, SQLException, ConnectionException {
		return getConnection(connectionName, false);
	}

	/**
	 * Static, so connections opened from a "url,user,password" string are shared by all instances,
	 * keyed by "url,user".
	 */
	private static Map<String, Connection> connCache = new HashMap<String, Connection>();

	// connectionName is either a named connection or "jdbc:oracle:thin:@...,user,password"
	static Connection getConnection(String connectionName, boolean force) throws DBException, ClassNotFoundException, SQLException, ConnectionException {
		Connection conn = null;
		// Named connections come from Connections; force requests a clone instead of the shared
		// connection.
		if (!connectionName.startsWith("jdbc:oracle:thin:@")) {
			if (force)conn = Connections.getInstance().cloneConnection(connectionName);
			else conn = Connections.getInstance().getConnection(connectionName, false);
			if (conn == null) { 
				throw new SQLException("Failed to obtain database connection"); 
			}
			return conn;
		}
		// The string is split at commas into url, user and password, so none of them may contain a
		// comma. The password token is only read on a cache miss. force bypasses the cache and
		// does not store the new connection.
		StringTokenizer st = new StringTokenizer(connectionName, ",");
		String url = st.nextToken(), user = st.nextToken();

		if (connCache.containsKey(url + "," + user) && !force)
			conn = connCache.get(url + "," + user);
		else {
			String passw = st.nextToken();
            
			Class.forName("oracle.jdbc.OracleDriver");
			conn = DriverManager.getConnection(url, user, passw);
			if(!force)connCache.put(url + "," + user, conn);
		}
		return conn;
	}

}
