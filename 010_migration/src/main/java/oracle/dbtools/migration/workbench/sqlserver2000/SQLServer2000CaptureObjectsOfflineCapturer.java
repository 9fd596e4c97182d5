/*
 * Builds the SQL that a SQL Server 2000 offline capture runs against repository copies of the
 * server's system tables (the ss2k_ tables), keeping the SQL Server 7 offline capturer's flow and
 * overriding only query text and the privilege steps. Most queries join ss2k_sysdatabases, keep
 * rows with d.db_id=1, match the database by name at their first placeholder, and then narrow by
 * owner, table or object id. Object-type where fragments come from an embedded SQL Server 2000
 * online capturer, while the index bit test stays the superclass's. Privilege and role capture go
 * to a separate helper, fed with this capturer's storer, repository connection and m_online value.
 */
package oracle.dbtools.migration.workbench.sqlserver2000;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.dbtools.metadata.persistence.MdGroup;
import oracle.dbtools.metadata.persistence.MdUser;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7CaptureObjectsOfflineCapturer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7CaptureQueries;

public class SQLServer2000CaptureObjectsOfflineCapturer extends
		SQLServer7CaptureObjectsOfflineCapturer{

	private static SQLServer7CaptureQueries s_captureQueries;

	/**
	 * Built with null arguments and used in this class only to supply where-clause fragments, so
	 * that the offline queries filter object types the same way the online SQL Server 2000 capture
	 * does.
	 */
	private SQLServer2000CaptureObjectsOnlineCapturer m_captureObjectsOnlineCapturer = 
		new SQLServer2000CaptureObjectsOnlineCapturer(null,
				null);
	
	 /**
	  * With this constructor, the storer and connection later passed to privilege capture come
	  * from setStorer and setRepositoryConnection, because that code reads them through the
	  * getters.
	  */
	 public SQLServer2000CaptureObjectsOfflineCapturer(){
	    	super(null, null);
	 }
	  public SQLServer2000CaptureObjectsOfflineCapturer(MigrationStorer inStorer, Connection inRepositoryConnection) {
		  super(inStorer, inRepositoryConnection);
		}
	@Override
	protected String getShowUsersInDatabase(String inDatabaseName) {
		  // Oracle outer join: a user whose SID has no matching ss2k_syslogins row is still
		  // returned, with NVL giving 'Orphan' as its login name. Only users that own at least one
		  // ss2k_sysobjects row in the database are listed.
		  return 
			  " SELECT NVL(L.NAME,'Orphan') Name, U.Name, U.\"UID\"  FROM (  " +
			  "SELECT U.\"NAME\", U.\"UID\" , U.\"SID\"  FROM SS2K_SYSUSERS U, SS2K_SYSDATABASES D  " +
			  "  WHERE D.NAME=?  AND D.DB_ID=1  AND U.DB_ID = D.DBID" +
			  "  AND U.\"UID\" < 16384 " +
			  "  AND U.\"UID\"<>U.GID   " +
			  "  AND EXISTS (SELECT 1 FROM SS2K_SYSOBJECTS O WHERE O.\"UID\"=U.\"UID\" AND O.DB_ID  = D.DBID)  )U," +
			  " SS2K_SYSLOGINS L  " +
			  "WHERE U.\"SID\" = L.\"SID\" (+)";
	  }
	@Override
	protected String andExistsTablesOrProcedures(String inDatabaseName) {
		// Empty, so no extra existence filter is appended to whatever query the superclass builds
		// with it.
		return  "";
	}
	@Override
	protected String getXTypeWhere() {
		return m_captureObjectsOnlineCapturer.getXTypeWhere();
	}
	@Override
	protected String getXTypeWhereInIndex() {
		return m_captureObjectsOnlineCapturer.getXTypeWhereInIndex();
	}
	
	@Override
	protected String getForCaptureIndex() {
		// the index query runs on the repository: its bit test is the SQL Server 7 offline capturer's, not the live server's
		return super.getForCaptureIndex();
	}
	@Override
	protected String getWhereForStoredPrograms() {
		return m_captureObjectsOnlineCapturer.getWhereForStoredPrograms();
	}
	@Override
	protected String getDatabasesString() {
		// Unlike the name-keyed queries, this one binds a numeric dbid and returns that database's
		// name only if some ss2k_sysusers row carries the same db_id.
		return "select name from ss2k_sysdatabases d "
			+ "where d.db_id=1 and d.dbid=? "
			+ "and d.dbid in "
			+ "(select distinct(u.db_id) "
			+ "from ss2k_sysusers u) ";
	}
	@Override
	protected String getTablesString(String inDatabaseName) {
		// Binds database name, then owner name, and returns the name and id of each user table
		// ('U') in that schema.
		return "SELECT a.name , a.id "
				+ "FROM ss2k_sysobjects a, ss2k_sysusers b, ss2k_sysdatabases d "
				+ "WHERE d.name=? and "
				+ "d.db_id=1 and "
				+ "a.db_id = d.dbid  and "
				+ "b.db_id = d.dbid and "
				+ "b.name=? and "
				+ " a.\"XTYPE\"='U'  and b.\"UID\" = a.\"UID\" ";
	}
	@Override
	protected String getColumnsString(String inDatabaseName, int inTableId) {
		// The table id is spliced in as a literal (for example, 42 gives "a.id = 42"), so only the
		// database name is bound. Rows are sorted by upper-cased table name and then COLID, so
		// columns come back in definition order.
		return "select DISTINCT a.\"NAME\", b.\"NAME\",  "
			+ "c.\"NAME\", c.\"COLID\", d.\"NAME\",  c.\"LENGTH\", "
			+ "c.\"PREC\", c.\"SCALE\", c.\"STATUS\",  c.\"XUSERTYPE\", "
			+ "c.\"XTYPE\", c.\"CDEFAULT\",  UPPER(a.\"NAME\") "
			+ "from ss2k_sysobjects a, ss2k_sysusers b, ss2k_syscolumns c, "
			+ "ss2k_systypes d, ss2k_sysdatabases dd where dd.name=? and "
			+ "dd.db_id=1 and a.db_id =  dd.dbid  and "
			+ "dd.dbid = b.db_id and dd.dbid = c.db_id and dd.dbid = d.db_id and "
			+ "a.\"XTYPE\"='U'  and a.id = "
			+ inTableId
			+ " and b.\"UID\" = a.\"UID\" "
			+ " and a.\"ID\" = c.\"ID\" "
			+ " and d.\"XUSERTYPE\" = c.\"XUSERTYPE\" "
			+ " order by UPPER(a.\"NAME\"), c.\"COLID\" ";

	}
	@Override
	protected String getBaseTypeString(String inDatabaseName,int inUserType) {
		// Resolves a user type id to a type name within the named database; ordering by USERTYPE
		// fixes which row comes first when several match.
		return " SELECT a.\"NAME\" FROM ss2k_systypes a, ss2k_sysdatabases d  WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid  and a.\"XUSERTYPE\" = "
			+ inUserType
			+ " ORDER BY a.\"USERTYPE\" ";
	}
	@Override
	protected String getColumnDefaultString(String inDatabaseName, int inTableId) {
		// Default text rows are looked up by the object id passed in, which is spliced in as a
		// literal next to the bound database name.
		return "SELECT a.\"TEXT\"  FROM ss2k_syscomments a, ss2k_sysdatabases d  "
			+ "WHERE d.name=? and d.db_id=1 and a.\"ID\" = "
			+ inTableId
			+ " and a.db_id = d.dbid ";
	}
	@Override
	protected String getCaptureIndexString(String inDatabaseName) {
		// Placeholders bind database, owner and table name, in that order. Only indexes with at
		// least one key and an INDID strictly between 0 and 255 are kept, and both the object-type
		// fragment and the bit test are spliced in from their own methods.
		return " SELECT i.\"ID\", i.\"INDID\", i.\"NAME\", "
			+ "         i.\"STATUS\", o.\"NAME\", o.\"ID\" "
			+ " FROM  ss2k_sysindexes i, ss2k_sysobjects o, ss2k_sysusers u, ss2k_sysdatabases d "
			+ " WHERE d.name=? and d.db_id=1 and i.db_id = d.dbid and  d.dbid = o.db_id and u.db_id = d.dbid and "
			+ getXTypeWhereInIndex()
			+ " AND   o.\"ID\" = i.\"ID\"        "
			+ " AND   i.\"KEYCNT\" > 0           "
			+ " AND   o.\"UID\" = u.\"UID\"      "
			+ " AND   i.\"INDID\" >0 and i.\"INDID\" < 255 "
			+ " AND " + getForCaptureIndex() + " AND   u.\"NAME\" = ? AND o.\"NAME\" = ? ";
	}
	@Override
	protected String getPrimaryKeyString(String inDatabaseName) {
		// Binds database name and then the constraint name, and selects every column of the
		// matching TYPE 'K' object.
		return "SELECT * FROM ss2k_sysobjects o, ss2k_sysdatabases d "
			+ " WHERE d.name=? and d.db_id=1 and o.db_id = d.dbid "
			+ " and o.NAME = ? AND o.TYPE = 'K' ";
	}
	@Override
	protected String getIndexString(String inDatabaseName, int inTableId, int inIndexId) {
	// Table and index ids are spliced in as literals; the join on id and colid maps each key
	// position (keyno) to its column name.
	return " SELECT a.keyno, b.name "
		+ " FROM ss2k_sysindexkeys a , ss2k_syscolumns b, ss2k_sysdatabases d "
		+ " WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid "
		+ " and d.dbid = b.db_id and a.id = "
		+ inTableId
		+ " AND b.id = a.id "
		+ " AND b.colid = a.colid "
		+ " AND a.indid = "
		+ inIndexId;
	}
	@Override
	protected String captureUniqueAndPrimaryKeysString(String inDatabaseName) {
		// Binds database, table name, then owner. Constraint objects are matched to their index by
		// sharing a name, and ordering by constraint id and keyno keeps each key's columns
		// together and in key order.
		return " SELECT a.NAME, a2.name, "
			+ " a.id, c.keyno, d.name, c.id ,b.indid , "
			+ "a.XTYPE,a.status "
			+ " FROM ss2k_sysobjects a2, ss2k_sysobjects a, ss2k_sysindexes b, ss2k_sysindexkeys c, "
			+ "ss2k_syscolumns d, ss2k_sysusers e, ss2k_sysdatabases dd "
			+ " WHERE dd.name=? and dd.db_id=1 and a2.db_id = dd.dbid  and dd.dbid = a.db_id "
			+ "and dd.dbid = b.db_id and dd.dbid = c.db_id and dd.dbid = d.db_id "
			+ "and  e.db_id = dd.dbid and a.type='K' AND a2.id = a.parent_obj "
			+ " AND a.name=b.name and a2.name = ?  "
			+ "and e.name = ? AND c.id = b.id AND c.INDID = b.indid  and  b.id=a.parent_obj  AND d.id = c.id  AND d.colid = c.colid  AND e.\"UID\" = a.\"UID\" "
			+ " AND " + getXTypeWhere() + " ORDER BY a.id, c.keyno";
	}
	@Override
	protected String captureForeignKeysStringString(String inDatabaseName) {
		// Binds database, referencing table name, then that table's owner. Each row carries KEYCNT
		// with sixteen fixed FKEY and sixteen RKEY column slots, plus the constraint name taken
		// from the 'F' object.
		return " select b.name, a.fkeyid, a.rkeyid, a.KEYCNT, "
			+ " a.FKEY1, a.FKEY2, a.FKEY3, a.FKEY4, a.FKEY5, a.FKEY6, "
			+ " a.FKEY7, a.FKEY8, a.FKEY9, a.FKEY10, a.FKEY11, a.FKEY12, "
			+ " a.FKEY13, a.FKEY14, a.FKEY15, a.FKEY16, "
			+ " a.RKEY1, a.RKEY2, a.RKEY3, a.RKEY4, a.RKEY5, a.RKEY6, "
			+ " a.RKEY7, a.RKEY8, a.RKEY9, a.RKEY10, a.RKEY11, a.RKEY12, "
			+ " a.RKEY13, a.RKEY14, a.RKEY15, a.RKEY16 "
			+ " from ss2k_sysreferences a, ss2k_sysobjects b, ss2k_sysobjects b2, ss2k_sysusers c, "
			+ " ss2k_sysusers e, ss2k_sysdatabases d "
			+ " where d.name=? and d.db_id=1 and a.db_id = d.dbid "
			+ " and d.dbid = b.db_id and d.dbid = b2.db_id and c.db_id = d.dbid and d.dbid = e.db_id "
			+ " and a.fkeyid = b2.id and b2.name = ? "
			+ " and e.\"UID\"=b2.\"UID\" and e.name= ? "
			+ " and b.id = a.constid "
			+ " and b.\"XTYPE\" = 'F' "
			+ " and b.\"UID\" = c.\"UID\" ";
	}
	@Override
	protected String getTableNameAndUserString(String inDatabaseName, int inTableId) {
		// Reverse lookup: from a literal object id to its name and its owner's name within the
		// named database.
		return "SELECT a.name , b.name " 
			+ " FROM ss2k_sysobjects a, ss2k_sysusers b, ss2k_sysdatabases d "
			+ "WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid "
			+ " and d.dbid = b.db_id and  a.id="
			+ inTableId 
			+ " and b.\"UID\" = a.\"UID\" ";
	}
	@Override
	protected String captureTableLevelCheckConstraintString(
			String inDatabaseName) {
		// COLID 0 in ss2k_sysconstraints separates table-level checks from the column-level query
		// below, which uses COLID <> 0. Binds database, parent table name, then the owner of the
		// constraint.
		return "SELECT a.\"NAME\", b.\"TEXT\", d.\"ID\" "
			+ " FROM ss2k_sysobjects a, ss2k_sysobjects a2, ss2k_syscomments b, ss2k_sysusers c, "
			+ " ss2k_sysconstraints d, ss2k_sysdatabases dd "
			+ " WHERE dd.name=? and dd.db_id=1 and a.db_id = dd.dbid  and dd.dbid = a2.db_id "
			+ "and dd.dbid = b.db_id and dd.dbid = c.db_id and dd.dbid = d.db_id "
			+ " and a.\"XTYPE\"='C' AND a.\"ID\" = b.\"ID\"  AND a.\"UID\" = c.\"UID\"  "
			+ " AND d.\"CONSTID\" = a.\"ID\"  AND d.\"COLID\" = 0 AND a.parent_obj = a2.id and a2.name= ? "
			+ " AND c.name = ? ";
	}
	@Override
	protected String captureColumnLevelCheckConstraintString(
			String inDatabaseName) {
		// Same joins as the table-level query, but it keeps constraints tied to a column and also
		// returns that column id, so the caller can attach each check to its column.
		return "SELECT a.\"NAME\", b.\"COLID\",  d.\"COLID\", b.\"TEXT\", d.\"ID\" "
			+ "FROM ss2k_sysobjects a, ss2k_sysobjects a2, ss2k_syscomments b, ss2k_sysusers c, "
			+ "ss2k_sysconstraints d, ss2k_sysdatabases dd "
			+ " WHERE dd.name=? and dd.db_id=1 and a.db_id = dd.dbid  and dd.dbid = a2.db_id "
			+ "and dd.dbid = b.db_id and dd.dbid = c.db_id  and d.db_id = dd.dbid and a.\"XTYPE\"='C' "
			+ " AND a.\"ID\" = b.\"ID\"  AND a.\"UID\" = c.\"UID\"  "
			+ " AND d.\"CONSTID\" = a.\"ID\"  AND d.\"COLID\" <> 0 AND a.parent_obj = a2.id and a2.name= ? "
			+ " AND c.name = ? ";
	}
	@Override
	protected String captureRulesString(String inDatabaseName) {
		// Binds database, table name, then owner; returns only columns whose DOMAIN is above zero,
		// in column order.
		return " SELECT DISTINCT a.\"NAME\",  b.\"NAME\", b.\"COLID\", b.\"DOMAIN\" "
			+ " FROM ss2k_sysobjects a, ss2k_syscolumns b, ss2k_sysusers c, ss2k_sysdatabases d "
			+ "WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid  and d.dbid = b.db_id and d.dbid = c.db_id  "
			+ "and a.\"NAME\" = ? AND c.name = ? "
			+ " AND a.\"XTYPE\" = 'U'  AND b.\"ID\" = a.\"ID\"  AND c.\"UID\" = a.\"UID\"  AND b.\"DOMAIN\" >  0  "
			+ "ORDER BY b.\"COLID\" ";
	}
	@Override
	protected String captureRulesTextString(String inDatabaseName) {
		// The second placeholder takes an object id, which lets it fetch text for the DOMAIN ids
		// that the previous query returns.
		return " SELECT \"TEXT\" FROM ss2k_syscomments a, ss2k_sysdatabases d   "
			+ "WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid  and a.\"ID\" = "
			+ "? ";
	}
	@Override
	protected String captureViewOuterString(String inDatabaseName) {
		// Binds database and then owner, and lists that owner's views with category 0, so their
		// ids can feed the inner view query.
		return "SELECT a.id, a.name "
			+" FROM ss2k_sysobjects a, ss2k_sysusers b, ss2k_sysdatabases d "
			+ "WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid  and d.dbid = b.db_id "
			+ "and a.\"XTYPE\"='V'  AND a.\"UID\" = b.\"UID\"  and b.name=? and a.category=0 ";
	}
	@Override
	protected String captureViewInnerString(String inDatabaseName) {
		
		// Binds database and then a view id; ordering by COLID returns multi-row definition text
		// in sequence for reassembly.
		return "SELECT a.\"NAME\", b.\"COLID\", b.text "
			+ " FROM ss2k_sysobjects a, ss2k_syscomments b, ss2k_sysdatabases d "
			+ " WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid  and "
			+ " d.dbid = b.db_id and a.\"ID\" = ? and a.\"XTYPE\"='V' AND a.\"ID\" = b.\"ID\"  "
			+ "AND a.\"ID\" = b.\"ID\" and a.category=0 ORDER BY b.\"COLID\" ";
	}
	@Override
	protected String captureStoredProgramOuterString(String inDatabaseName) {
		// Binds database and then owner, and lists names and ids of the stored programs picked by
		// the online capturer's fragment.
		return " SELECT a.\"NAME\", a.\"ID\"  FROM  ss2k_sysobjects a, ss2k_sysusers b, ss2k_sysdatabases d  "
			+ "WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid  and d.dbid = b.db_id and "
			+  getWhereForStoredPrograms()
			+ " AND a.\"UID\" = b.\"UID\"  "
			+ " AND a.category = 0 "
			+ " AND b.\"NAME\" = ?";
	}
	@Override
	protected String captureStoredProgramInnerString(String inDatabaseName,
			String inXTypeWhere) {
		// inXTypeWhere is appended directly after "a.category = 0 ", so a non-empty value has to
		// begin with its own AND. Rows are ordered by colid so each program's text pieces join up
		// in order.
		return " SELECT a.\"NAME\", a.\"ID\", b.colid, b.text"
			+", a.xtype  "
			+" FROM   ss2k_sysobjects a, ss2k_syscomments b, ss2k_sysdatabases d  "
			+ "WHERE d.name=? and d.db_id=1 and a.db_id = d.dbid  and d.dbid = b.db_id and a.\"ID\" = ? AND "
			+ getWhereForStoredPrograms()
			+ " AND a.\"ID\" = b.\"ID\"  "
			+ " AND a.category = 0 "
			+ inXTypeWhere 
			+ " order by b.colid";
	}
	@Override
	protected String captureTriggersString(String inDatabaseName) {
		// Binds database, owner, then table name; the owner is matched through the parent table.
		// Ordering by trigger id and then colid keeps each trigger's text rows together and in
		// order.
		return " SELECT a.\"NAME\", a.\"ID\", b.colid, b.text "
			+ " FROM   ss2k_sysobjects a,  ss2k_syscomments b, ss2k_sysusers c,  ss2k_sysobjects d, ss2k_sysdatabases dd "
			+ " WHERE dd.name=? and dd.db_id=1 and a.db_id = dd.dbid  and dd.dbid = b.db_id and dd.dbid = c.db_id and dd.dbid = d.db_id and "
			+ " a.\"XTYPE\" = 'TR'  AND a.\"ID\" = b.\"ID\"  "
			+ " AND d.\"UID\" = c.\"UID\"  "
			+ " AND a.category = 0  AND c.\"NAME\" = ? "
			+ " AND d.\"NAME\" = ? "
			+ " AND a.parent_obj=d.id "
			+ " order by a.\"ID\", b.colid";
	}
	@Override
	protected String captureRolesString(String inDatabaseName) {
		// Self-join of ss2k_sysusers: for each SQL role row b, it returns the role name alongside
		// the name of the user whose UID equals the role's altuid.
		return "select b.name, a.name from ss2k_sysusers a, ss2k_sysusers b, ss2k_sysdatabases d  "
			+ "where  d.name=? and d.db_id=1 and a.db_id = d.dbid and  d.dbid = b.db_id and b.issqlrole=1 and "
			+ "b.altuid=a.\"UID\" ";
	}
	@Override
	protected String getColumnNameString(String inDatabaseName) {
		// Four placeholders, in order: database, owner, table name and column id.
		return "select a.name "
			+"from ss2k_syscolumns a, ss2k_sysobjects b, ss2k_sysusers c, ss2k_sysdatabases d  "
			+ "where a.id = b.id and b.\"UID\" = c.\"UID\" and d.name = ? "
			+ "and d.db_id=1 and a.db_id = d.dbid and  b.db_id = d.dbid and c.db_id = d.dbid and c.name = ? "
			+ " and b.name = ? and a.colid = ? ";
	}
	
	@Override
	protected void capturePrivileges(Connection inRepositoryConnection,
			MigrationStorer inStorer, CaptureContext inCaptureContext,
			ArrayList<MdGroup> inGroups, MdGroup inGroup, MdUser inMdUser)
			throws SQLException, PersistenceException {
		// Uses the instance's own repository connection and storer instead of the method
		// arguments, and a new helper is created on every call.
		new SQLServer2000OfflineCapturerPrivilegeExtra().capturePrivileges(getRepositoryConnection(), 
				getStorer(), 
				inCaptureContext, 
				inGroups, 
				inGroup, 
				inMdUser,
				m_online);
	}
	
	@Override
	protected void captureRoleMembership(Connection inConnection,
			MigrationStorer inStorer, CaptureContext inCaptureContext,
			ArrayList<MdGroup> inGroups) throws SQLException,
			PersistenceException {
		// As in capturePrivileges, the connection and storer come from the getters, not from the
		// parameters.
		new SQLServer2000OfflineCapturerPrivilegeExtra().captureRoleMembership(
				getRepositoryConnection(), getStorer(), inCaptureContext, inGroups, m_online);
		
	}

	@Override
	public String getModelName() throws CaptureException{
		return null;
	}
	@Override
	public String getSourceURL() throws CaptureException{
		// A fixed string; it does not depend on the storer or on the repository connection.
		return "/tmp/sqlserver7";
	}

	/*
	 * @see oracle.dbtools.migration.workbench.core.MigrationStorable#setStorer(oracle.dbtools.migration.workbench.core.MigrationStorer)
	 */
	@Override
	public void setStorer(MigrationStorer inStorer) {
		// Writes the inherited field that getStorer returns to the privilege and role helpers.
		m_storer = inStorer;
	}

	/*
	 * @see oracle.dbtools.migration.workbench.core.MigrationStorable#getStorer()
	 */
	@Override
	public MigrationStorer getStorer() {
		return m_storer;
	}

	/*
	 * @see oracle.dbtools.migration.workbench.core.MigrationUnloadable#getRepositoryConnection()
	 */
	@Override
	public Connection getRepositoryConnection() {
		return m_repositoryConnection;
	}

	/*
	 * @see oracle.dbtools.migration.workbench.core.MigrationUnloadable#setRepositoryConnection(java.sql.Connection)
	 */
	@Override
	public void setRepositoryConnection(Connection inConnection) {
		// Writes the inherited field that getRepositoryConnection returns; it must be set before
		// privilege capture runs, because that code reads it through the getter.
		m_repositoryConnection = inConnection;
	}	
	
	
	@Override
	protected String captureCommentsString() {
		// Unlike the other queries, it has no database-name placeholder, so callers bind only the
		// object id and then smallid.
		return "select value from ss2k_sysproperties where id=? and smallid=?";
	}
	

}
