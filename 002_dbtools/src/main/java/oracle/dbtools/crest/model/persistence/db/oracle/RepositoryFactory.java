/*
 * Builds, and later tears down, a fixed set of Oracle tables that hold a model repository, working
 * on a JDBC Connection supplied by the caller. createRepository first runs the DDL for every
 * table. It then stores one Repository row with a fresh GUID, records the connected user in
 * DMR_Users and creates the indexes. Last, it has the shared OracleRepositoryManager write seed
 * records while a static flag on AbstractRepositoryManager is raised. getTableNames is the one
 * list that the teardown paths walk. dropRepository first runs clearUsers, which reads DMR_Users
 * and, for each user other than the manager's own, drops that user's synonyms and revokes its
 * table privileges; only then does it drop each table. In teardown each failing statement is
 * printed and logged and the loop moves on, whereas createRepository lets its first SQLException
 * escape to the caller.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Holds no state besides the manager reference. Every method takes the Connection it acts on as a
 * parameter and none of them closes it, so the connection's lifetime stays with the caller.
 */
public class RepositoryFactory {

	/**
	 * Shared with the caller. createRepository asks it for the design and calls its three seed
	 * writers, and clearUsers and revokePrivilegesFrom ask it for the owning user name through
	 * getUser(). Being package-private, other classes in this package can read or replace it.
	 */
	OracleRepositoryManager repositoryManager;
	/**
	 * Receives the same exceptions that the teardown methods also print to standard output, so
	 * each failure shows up in both places.
	 */
	private static final Logger LOGGER = new Logger(RepositoryFactory.class);

	/**
	 * Keeps the manager as given, with no null check. A null manager is only noticed at its first
	 * use. In createRepository that happens after all tables and indexes already exist, and in
	 * clearUsers and revokePrivilegesFrom the failure ends in the outer catch.
	 */
	public RepositoryFactory(OracleRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}
	
  /**
   * Expects a schema that has none of these tables yet, because a CREATE TABLE on an existing name
   * throws SQLException. Oracle commits implicitly around each DDL statement, so everything
   * created before a failure stays in place. The exception leaves the method after the finally
   * block closes the statement, and nothing after the failing statement runs. The four caller
   * values end up only in the single Repository row.
   */
  public void createRepository(Connection conn, String repoName, String repoVersion, String softwareVersion, String owner) throws SQLException
  {
    // One Statement carries every DDL statement and the DMR_Users insert. It is created before the
    // try, so if createStatement itself throws there is nothing to close.
    Statement statement = conn.createStatement();
    try {
      // Repository comes first because the insert that follows targets it. Its OID column is 36
      // characters wide, the same width used below for every OID, OVID, Source and Target column.
      statement.execute("CREATE TABLE Repository" +
        "(" +
        
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "version NUMBER , " +
        "software_version NUMBER , " +
        "Owner VARCHAR2 (30) " +
        ")");
      
      //Add a single repository record to the database
      String repoOID = new GUID().toString();
      // This is a separate PreparedStatement, so the caller's values are bound as parameters
      // rather than concatenated into SQL. Its own try/finally closes it even when the insert
      // fails, before the outer finally closes the DDL statement.
      PreparedStatement insert = conn.prepareStatement("insert into repository (name, oid, version, software_version, owner) values(?, ?, ?, ?, ?)");
      try {
        // null values are stored as the text "null"
        insert.setString(1, String.valueOf(repoName));
        // The GUID is generated here rather than passed in, so each call to createRepository gives
        // its repository a new OID.
        insert.setString(2, String.valueOf(repoOID));
        // version and software_version are NUMBER columns, but the values are bound as strings, so
        // the database converts the text on insert. For example, a repoVersion of "2.1" is stored
        // as the number 2.1.
        insert.setString(3, String.valueOf(repoVersion));
        insert.setString(4, String.valueOf(softwareVersion));
        insert.setString(5, String.valueOf(owner));
        // Runs before any other table exists. Under Oracle's implicit commit this row is committed
        // by the next CREATE TABLE, so a later failure in this method does not roll it back.
        insert.execute();
      } finally {
        insert.close();
      }

      // Most DMR_ tables from here on share one layout: Name, OID and OVID (all NOT NULL),
      // created/changed user and date columns, a one-character Check_Status, a V_Sequence number
      // and an XML_Content BLOB. DMR_Packages adds a NOT NULL Type column to that layout.
      statement.execute("CREATE TABLE DMR_Packages" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "Type VARCHAR2 (30)  NOT NULL ," +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE , " +
        "Short_description VARCHAR2 (2000) ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB " +
        ")");
      // Member rows have no Name and no BLOB. Each row ties a (Type, OID) pair to a parent through
      // Parent_OID and Parent_OVID, and every row must carry a one-character Ownership_Flag.
      statement.execute("CREATE TABLE DMR_Package_Members" +
        "(" +
        "Type VARCHAR2 (30)  NOT NULL ," +
        "OID VARCHAR2 (36)  NOT NULL ," +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE , " +
        "Ownership_Flag CHAR (1)  NOT NULL ," +
        "Parent_OID VARCHAR2 (36)  NOT NULL , " +
        "Parent_OVID VARCHAR2 (36)  NOT NULL " +
        ")");
      // Object_Register has no NOT NULL column at all. It holds an OID, two 36-character version
      // ids (last_version and check_out_version) and a 30-character Checkout_by name.
      statement.execute("CREATE TABLE Object_Register" +
        "(" +
        "OID VARCHAR2 (36) ," +
        "last_version VARCHAR2 (36) ," +
        "check_out_version VARCHAR2 (36) ," +
        "Checkout_by VARCHAR2 (30)" +
        ")");
      // DMR_Tables, DMR_Entities and DMR_Views use the shared layout with no extra columns; only
      // the table name differs.
      statement.execute("CREATE TABLE DMR_Tables" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Entities" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Views" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");

      // DMR_Arcs and DMR_FKArcs also use the shared layout unchanged.
      statement.execute("CREATE TABLE DMR_Arcs" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_FKArcs" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");

      statement.execute("CREATE TABLE DMR_EntViews" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // The relation-like tables add Source and Target columns, both NOT NULL and as wide as OID.
      // These are DMR_Relations, DMR_HRelations, DMR_FKeys, DMR_Mappings, DMR_Flows, DMR_Links and
      // DMR_RaggedHLinks.
      statement.execute("CREATE TABLE DMR_Relations" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NOT NULL , " +
        "Target VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_HRelations" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NOT NULL , " +
        "Target VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");

      // DMR_Users has its own layout: a 30-character Name and three flags that default to 'N'. The
      // insert that follows uses Oracle's USER function, so the row holds the session's user name
      // as the database reports it, not a value from the caller. clearUsers later skips any row
      // whose name matches the manager's user, ignoring case.
      statement.execute("CREATE TABLE DMR_Users " +
        "(Name varchar2(30) not null, " +
        "Viewer_Mode char(1) default 'N', " +
        "Logical_Only char(1) default 'N',"+
        "Deleted char(1) default 'N'" +
        ")");

      //Populate the repository with the current user
      statement.execute("insert into DMR_users (name,Viewer_Mode,Logical_Only, Deleted) values (user,'N','N','N')");

      // No table created in this method declares a foreign key to another. Apart from the two
      // inserts, which need their own tables first, the order of CREATE TABLE statements matters
      // only to the index block below, which needs every table to exist.
      statement.execute("CREATE TABLE DMR_FKeys" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NOT NULL , " +
        "Target VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // Oracle folds unquoted identifiers to upper case. The mixed casing across these CREATE
      // statements, the index statements and getTableNames therefore always refers to the same
      // tables.
      statement.execute("CREATE TABLE DMR_LOGICAL_DATATYPES" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_RDBMS_SITES" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Domains" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Mappings" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NOT NULL , " +
        "Target VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // DMR_PhysModels extends the shared layout with three NOT NULL columns: Reational_Model and
      // DB_Site, each 36 characters, and DB_Type, a NUMBER(3) that holds values from -999 to 999.
      // A row cannot be inserted without all three.
      statement.execute("CREATE TABLE DMR_PhysModels" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Reational_Model VARCHAR2 (36)  NOT NULL , " +
        "DB_Site VARCHAR2 (36)  NOT NULL , " +
        "DB_Type NUMBER (3)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // PM_Object_Register repeats the Object_Register layout column for column. The two are
      // separate tables, each with its own composite index.
      statement.execute("CREATE TABLE PM_Object_Register" +
        "(" +
        "OID VARCHAR2 (36) ," +
        "last_version VARCHAR2 (36) ," +
        "check_out_version VARCHAR2 (36) ," +
        "Checkout_by VARCHAR2 (30)" +
        ")");
      // DMR_PhysModels_Members repeats the DMR_Package_Members layout, including the NOT NULL
      // Ownership_Flag and the parent OID/OVID pair.
      statement.execute("CREATE TABLE DMR_PhysModels_Members" +
        "(" +
        "Type VARCHAR2 (30)  NOT NULL ," +
        "OID VARCHAR2 (36)  NOT NULL ," +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE , " +
        "Ownership_Flag CHAR (1)  NOT NULL ," +
        "Parent_OID VARCHAR2 (36)  NOT NULL , " +
        "Parent_OVID VARCHAR2 (36)  NOT NULL " +
        ")");
      // Besides DMR_Packages, DMR_Physical_Objects is the only shared-layout table that also
      // carries a NOT NULL Type column.
      statement.execute("CREATE TABLE DMR_Physical_Objects" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "Type VARCHAR2 (30)  NOT NULL ," +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // From here through DMR_SQLAccessToAWs every table uses the shared layout with no extra
      // columns, except the relation-like ones listed earlier.
      statement.execute("CREATE TABLE DMR_StructuredTypes" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_DistinctTypes" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_CollectionTypes" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_RecordStructures" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_InfoStructures" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Events" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Roles" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_InfoStores" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_ExternalDatas" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_ExternalAgents" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_TransformationPackages" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Processes" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Transformations" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Flows" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NOT NULL , " +
        "Target VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // DMR_TransformationFlows declares Source and Target as NULL, unlike every other table with
      // those columns, so its rows may leave either column empty.
      statement.execute("CREATE TABLE DMR_TransformationFlows" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NULL , " +
        "Target VARCHAR2 (36)  NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_BIEmails" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_BILocations" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_BIPhones" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_BIResourceLocators" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_BIContacts" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_BIResponsibleParties" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_BIDocuments" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Notes" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_ChangeRequests" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_SelectionCriterias" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Levels" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_RollupLinks" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");

      statement.execute("CREATE TABLE DMR_Dimensions" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Measures" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Slices" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_FactEntitiesJoins" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Cubes" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_Hierarchies" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_MeasureFolders" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_SQLAccessToAWs" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");

      // DMR_Links and DMR_RaggedHLinks use the relation-like layout, with NOT NULL Source and
      // Target.
      statement.execute("CREATE TABLE DMR_Links" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NOT NULL , " +
        "Target VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      statement.execute("CREATE TABLE DMR_RaggedHLinks" +
        "(" +
        "Name VARCHAR2 (256)  NOT NULL , " +
        "OID VARCHAR2 (36)  NOT NULL , " +
        "OVID VARCHAR2 (36)  NOT NULL , " +
        "Source VARCHAR2 (36)  NOT NULL , " +
        "Target VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // DMR_DL_Settings has no Name, OID or OVID. Its rows are keyed by Design_OID and
      // Design_OVID, and its index is on Design_OVID for that reason. In getTableNames its name
      // comes from OracleRepositoryManager.T_DL_SETTINGS rather than from a literal.
      statement.execute("CREATE TABLE DMR_DL_Settings" +
        "(" +
        "Type VARCHAR2 (30)  NOT NULL ," +
        "Design_OID VARCHAR2 (36)  NOT NULL , " +
        "Design_OVID VARCHAR2 (36)  NOT NULL , " +
        "Created_by VARCHAR2 (30) , " +
        "Date_Created DATE , " +
        "Changed_by VARCHAR2 (30) ," +
        "Date_Changed DATE ," +
        "Check_Status CHAR (1) ," +
        "V_Sequence NUMBER , " +
        "XML_Content BLOB" +
        ")");
      // Indexes come only after every CREATE TABLE, because an index on a table that does not
      // exist yet throws SQLException. That would end the method before the seed writes. Each
      // index name embeds its table's name so that no two collide within the schema.
      statement.execute("create index DMR_DL_Settings_ix1 on DMR_DL_Settings (Design_OVID)");
      // Both register tables get one composite index over oid, check_out_version, checkout_by and
      // last_version, in that order. With oid as the leading column, a query that filters on oid
      // can use it.
      statement.execute("create index PM_OBJECT_REGISTER_ix1 on PM_OBJECT_REGISTER (oid,check_out_version,checkout_by,last_version)");
      statement.execute("create index DMR_PHYSICAL_OBJECTS_ix1 on DMR_PHYSICAL_OBJECTS(ovid)");
      statement.execute("create index Object_register_x1 on Object_register(oid,check_out_version,checkout_by,last_version)");
      // The members table is indexed on (type, parent_ovid), with type as the leading column.
      statement.execute("create index DMR_Package_Members_ix1 on DMR_Package_Members(type,parent_ovid)");
      // Each shared-layout table listed from here on gets a single-column index on ovid. The
      // suffix switches between _ix1 and _IX1, and Oracle folds both to the same upper-case name.
      statement.execute("create index DMR_tables_ix1 on DMR_Tables(ovid)");
      statement.execute("create index DMR_Entities_ix1 on DMR_Entities(ovid)");
      statement.execute("create index DMR_Relations_ix1 on DMR_Relations(ovid)");
      statement.execute("create index DMR_FKeys_ix1 on DMR_FKeys(ovid)");
      statement.execute("create index DMR_HRelations_ix1 on DMR_HRelations(ovid)");
      statement.execute("create index DMR_Packages_ix1 on DMR_Packages(ovid)");
      statement.execute("create index DMR_FKArcs_ix1 on DMR_FKArcs(ovid)");
      statement.execute("create index DMR_Arcs_ix1 on DMR_Arcs(ovid)");
      statement.execute("create index DMR_Mappings_ix1 on DMR_Mappings(ovid)");
      statement.execute("create index DMR_EntViews_ix1 on DMR_EntViews(ovid)");
      statement.execute("create index DMR_Views_ix1 on DMR_Views(ovid)");
      statement.execute("create index DMR_Domains_ix1 on DMR_Domains(ovid)");
      statement.execute("create index DMR_LOGICAL_DATATYPES_ix1 on DMR_LOGICAL_DATATYPES(ovid)");
      statement.execute("create index DMR_StructuredTypes_ix1 on DMR_StructuredTypes(ovid)");
      statement.execute("create index DMR_DistinctTypes_ix1 on DMR_DistinctTypes(ovid)");
      statement.execute("create index DMR_CollectionTypes_ix1 on DMR_CollectionTypes(ovid)");
      statement.execute("create index DMR_RDBMS_SITES_ix1 on DMR_RDBMS_SITES(ovid)");

      statement.execute("create index DMR_RecordStructures_IX1 on DMR_RecordStructures(ovid)");
      statement.execute("create index DMR_InfoStructures_IX1 on DMR_InfoStructures(ovid)");
      statement.execute("create index DMR_Events_IX1 on DMR_Events(ovid)");
      statement.execute("create index DMR_Roles_IX1 on DMR_Roles(ovid)");
      statement.execute("create index DMR_InfoStores_IX1 on DMR_InfoStores(ovid)");
      statement.execute("create index DMR_ExternalDatas_IX1 on DMR_ExternalDatas(ovid)");
      statement.execute("create index DMR_ExternalAgents_IX1 on DMR_ExternalAgents(ovid)");
      statement.execute("create index DMR_TransformPackages_IX1 on DMR_TransformationPackages(ovid)");
      statement.execute("create index DMR_Processes_IX1 on DMR_Processes(ovid)");
      statement.execute("create index DMR_Transformations_IX1 on DMR_Transformations(ovid)");
      statement.execute("create index DMR_Flows_IX1 on DMR_Flows(ovid)");
      statement.execute("create index DMR_TransformationFlows_IX1 on DMR_TransformationFlows(ovid)");
      statement.execute("create index DMR_BIEmails_ix1 on DMR_BIEmails(ovid)");
      statement.execute("create index DMR_BILocations_ix1 on DMR_BILocations(ovid)");
      statement.execute("create index DMR_BIPhones_ix1 on DMR_BIPhones(ovid)");
      statement.execute("create index DMR_BIResourceLocators_ix1 on DMR_BIResourceLocators(ovid)");
      statement.execute("create index DMR_BIContacts_ix1 on DMR_BIContacts(ovid)");
      statement.execute("create index DMR_BIResponsibleParties_ix1 on DMR_BIResponsibleParties(ovid)");
      statement.execute("create index DMR_BIDocuments_ix1 on DMR_BIDocuments(ovid)");
      statement.execute("create index DMR_ChangeRequests_ix1 on DMR_ChangeRequests(ovid)");
      statement.execute("create index DMR_Notes_ix1 on DMR_Notes(ovid)");
      statement.execute("create index DMR_SelectionCriterias_IX1 on DMR_SelectionCriterias(ovid)");
      statement.execute("create index DMR_Levels_IX1 on DMR_Levels(ovid)");
      statement.execute("create index DMR_RollupLinks_IX1 on DMR_RollupLinks(ovid)");
      statement.execute("create index DMR_RaggedHLinks_IX1 on DMR_RaggedHLinks(ovid)");

      statement.execute("create index DMR_Dimensions_IX1 on DMR_Dimensions(ovid)");
      statement.execute("create index DMR_Measures_IX1 on DMR_Measures(ovid)");
      statement.execute("create index DMR_Slices_IX1 on DMR_Slices(ovid)");
      statement.execute("create index DMR_FactEntitiesJoins_IX1 on DMR_FactEntitiesJoins(ovid)");
      statement.execute("create index DMR_Cubes_IX1 on DMR_Cubes(ovid)");
      statement.execute("create index DMR_Links_IX1 on DMR_Links(ovid)");
      statement.execute("create index DMR_Hierarchies_IX1 on DMR_Hierarchies(ovid)");
      statement.execute("create index DMR_MeasureFolders_IX1 on DMR_MeasureFolders(ovid)");
      statement.execute("create index DMR_SQLAccessToAWs_IX1 on DMR_SQLAccessToAWs(ovid)");

      // Now write out the base records for logical domains, datatypes and RDBMS sites
      AbstractRepositoryManager.INITIAL_WRITE_TODB = true;
      // The static INITIAL_WRITE_TODB flag is raised before the three writes and lowered in the
      // finally, so it falls back to false even when a write throws. Because it is static, every
      // AbstractRepositoryManager sees it as true while these writes run.
      try {
        // The writers run in a fixed order: RDBMS sites, then logical datatypes, then domains.
        // Each receives the result of its own getDesign() call.
        repositoryManager.writeRDBMSSites(repositoryManager.getDesign());
        repositoryManager.writeLogicalDatatypes(repositoryManager.getDesign());
        repositoryManager.writeRLDomains(repositoryManager.getDesign());
      } finally {
        AbstractRepositoryManager.INITIAL_WRITE_TODB = false;
      }

    } finally {
      // Runs whether the DDL, the inserts and the writes succeed or throw SQLException, so the
      // shared Statement is released either way.
      if (statement != null) {
        statement.close();
      }
    }
  }

  /**
   * Returns a new ArrayList on every call, so a caller may change its copy freely. The 59 literal
   * names each match a table created in createRepository, and the 60th comes from
   * OracleRepositoryManager.T_DL_SETTINGS. A table added to createRepository must be added here
   * too, or dropRepository, revokePrivilegesFrom and dropSynonymsFor will not reach it.
   */
  public List getTableNames() {
    // A raw List of String; callers cast each element back to String.
    List list = new ArrayList();
    list.add("DMR_Packages");
    list.add("DMR_Package_Members");
    list.add("DMR_Tables");
    list.add("DMR_Views");
    // Spelled Object_register here and Object_Register in the DDL; unquoted names are
    // case-insensitive in Oracle, so both refer to the same table.
    list.add("Object_register");
    // Repository and DMR_Users are the two names that revokePrivilegesFrom treats specially,
    // revoking only SELECT on them.
    list.add("Repository");
    list.add("DMR_FKeys");
    list.add("DMR_Relations");
    list.add("DMR_HRelations");
    list.add("DMR_Entities");
    list.add("DMR_EntViews");
    list.add("DMR_FKArcs");
    list.add("DMR_Arcs");
    list.add("DMR_Users");
    list.add("DMR_Mappings");
    list.add("DMR_Domains");
    list.add("DMR_PhysModels");
    list.add("PM_Object_Register");
    list.add("DMR_PhysModels_Members");
    list.add("DMR_Physical_Objects");
    list.add("DMR_LOGICAL_DATATYPES");
    list.add("DMR_RDBMS_SITES");
    list.add("DMR_StructuredTypes");
    list.add("DMR_DistinctTypes");
    list.add("DMR_CollectionTypes");
    list.add("DMR_RecordStructures");
    list.add("DMR_InfoStructures");
    list.add("DMR_Events");
    list.add("DMR_Roles");
    list.add("DMR_InfoStores");
    list.add("DMR_ExternalDatas");
    list.add("DMR_ExternalAgents");
    list.add("DMR_TransformationPackages");
    list.add("DMR_Processes");
    list.add("DMR_Transformations");
    list.add("DMR_Flows");
    list.add("DMR_TransformationFlows");
    list.add("DMR_BIEmails");
    list.add("DMR_BILocations");
    list.add("DMR_BIPhones");
    list.add("DMR_BIResourceLocators");
    list.add("DMR_BIContacts");
    list.add("DMR_BIResponsibleParties");
    list.add("DMR_BIDocuments");
    list.add("DMR_Notes");
    list.add("DMR_ChangeRequests");
    list.add("DMR_SelectionCriterias");
    list.add("DMR_Levels");
    list.add("DMR_RollupLinks");
    list.add("DMR_RaggedHLinks");
    list.add("DMR_Dimensions");
    list.add("DMR_Measures");
    list.add("DMR_Slices");
    list.add("DMR_FactEntitiesJoins");
    list.add("DMR_Cubes");
    list.add("DMR_Links");
    list.add("DMR_Hierarchies");
    list.add("DMR_MeasureFolders");
    list.add("DMR_SQLAccessToAWs");
    list.add(OracleRepositoryManager.T_DL_SETTINGS);


    // The list order is the order in which teardown visits the tables, from DMR_Packages first to
    // the settings table last. None of these tables references another, so the order does not
    // decide whether a drop succeeds.
    return list;
  }

  /**
   * Returns nothing and throws nothing, since every failure is printed and logged; a caller cannot
   * tell a full drop from a partial one by the result. Example: if DMR_Views was already gone, its
   * drop fails, "DMR_Views - " plus the driver message is printed, and the loop moves on to
   * Object_register.
   */
  public void dropRepository(Connection conn) {
    // Must run before the loop. clearUsers reads DMR_Users, and the loop drops that table; called
    // afterwards, it would find no table and clear no user's synonyms or grants.
    clearUsers(conn);
    String table;
    try {
      List tableNames = getTableNames();
      for (Iterator it = tableNames.iterator(); it.hasNext(); ) {
        table = (String)it.next();
        try {
          // CASCADE CONSTRAINTS makes Oracle also drop any referential constraints in other tables
          // that point at this one, so such a constraint cannot block the drop.
          PreparedStatement ps =
            conn.prepareStatement("drop table " + table+" CASCADE CONSTRAINTS");
          ps.execute();
          ps.close();
        } catch (SQLException e) {
          System.out.println(table + " - " + e.getMessage());
          LOGGER.error("RepositoryFactory.dropRepository: ", e);

        }
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      LOGGER.error("RepositoryFactory.dropRepository: ", e);
    }
  }

  /**
   * Returns false on every call, whatever version the repository has.
   */
  public boolean canUpgradeRepository() {
    return false;
  }

  public void upgradeRepository(Connection conn) {
  }

  /**
   * For each row in DMR_Users except the one matching repositoryManager.getUser(), drops that
   * user's synonyms and then revokes its privileges. Like the other teardown methods it never
   * throws. A failed query leaves rs null, which skips the loop entirely.
   */
  private void clearUsers(Connection conn) {
    try {
      String userName;
      String statementText;
      Statement st = null;
      ResultSet rs = null;

      statementText = "select name, viewer_mode, logical_only from DMR_Users";

      try {
        st = conn.createStatement();
        // If DMR_Users is missing or unreadable, executeQuery throws; the error is printed and
        // logged, and rs stays null.
        rs = st.executeQuery(statementText);
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        LOGGER.error("RepositoryFactory.clearUsers: ", e);
      }
      if (rs != null) {
        try {
          while (rs.next()) {
            userName = rs.getString(1);
            // Compares trimmed names ignoring case, so a manager user of " modeler " matches a
            // stored "MODELER" and that row is skipped. getUser() is called again for each row.
            // Name is NOT NULL in DMR_Users, so userName has a value here.
            if (!repositoryManager.getUser().trim().equalsIgnoreCase(userName.trim())) {
              // Synonyms are dropped before grants are revoked, each over the full getTableNames
              // list. Each method handles its own per-table failures, so a missing synonym does
              // not stop the revokes.
              dropSynonymsFor(userName, conn);
              revokePrivilegesFrom(userName, conn);
            }
          }
        } catch (SQLException e) {
          System.out.println(e.getMessage());
          LOGGER.error("RepositoryFactory.clearUsers: ", e);
        }
        // Per JDBC, closing the Statement also closes the ResultSet it produced, so rs needs no
        // close of its own.
        if (st != null) {
          st.close();
        }
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      LOGGER.error("RepositoryFactory.clearUsers: ", e);
    }
  }

  /**
   * For each table in getTableNames, revokes the grantee's privileges on the owner's table, where
   * the owner is repositoryManager.getUser(). Worked example: owner OWNER, grantee G and table
   * DMR_Tables give "revoke select, insert, delete, update on OWNER.DMR_Tables from G". For
   * Repository the result is "revoke select on OWNER.Repository from G". Both statement texts are
   * built on every pass, and one is chosen.
   */
  public void revokePrivilegesFrom(String granted, Connection conn) {
    String table;
    try {
      Iterator it = getTableNames().iterator();
      String owner = repositoryManager.getUser();
      for (; it.hasNext(); ) {
        table = (String)it.next();
        try {
          PreparedStatement ps;
          String statementText1 = "revoke select, insert, delete, update on " +
            owner + "." + table + " from " + granted;
          String statementText2 = "revoke select on " + owner + "." +
            table + " from " + granted;
          // Only Repository and DMR_Users, matched ignoring case, get the SELECT-only statement.
          // Every other name, the settings table included, has all four privileges revoked.
          if (table.equalsIgnoreCase("Repository") || table.equalsIgnoreCase("DMR_Users")) {
            ps = conn.prepareStatement(statementText2);
          } else {
            ps = conn.prepareStatement(statementText1);
          }
          // Oracle raises an error when a REVOKE names a privilege the grantee does not hold. That
          // error lands in the catch below and affects only this table.
          ps.execute();
          ps.close();
        } catch (SQLException e) {
          System.out.println(table + " - " + e.getMessage());
          LOGGER.error("RepositoryFactory.revokePrivilegesFrom: ", e);

        }
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      LOGGER.error("RepositoryFactory.revokePrivilegesFrom: ", e);
    }
  }

  // Drops the given user's synonyms for every repository table
  public void dropSynonymsFor(String granted, Connection conn) {
    String table;
    try {
      // Walks the same table list as the revoke and drop paths. A user with synonyms for only some
      // tables gets an error for each missing one, which is printed and logged before the loop
      // moves on.
      for (Iterator it = getTableNames().iterator(); it.hasNext(); ) {
        table = (String)it.next();
        try {
          // Builds a schema-qualified name: grantee G and table DMR_Tables give "drop synonym
          // G.DMR_Tables". Dropping a synonym in another user's schema needs the matching system
          // privilege on the connected session.
          PreparedStatement ps =
            conn.prepareStatement("drop synonym " + granted + "." +
                                   table);
          ps.execute();
          ps.close();
        } catch (SQLException e) {
          System.out.println(table + " - " + e.getMessage());
          LOGGER.error("RepositoryFactory.dropSynonymsFor: ", e);
        }
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      LOGGER.error("RepositoryFactory.dropSynonymsFor: ", e);
    }
  }

}
