/*
 * Static helpers that read and change an Oracle schema over JDBC. They query data-dictionary views
 * (ALL_TAB_COLUMNS, ALL_CONSTRAINTS, USER_OBJECTS and the CTX_ views) to list columns, types,
 * indexes, grants and related tables, and they run generated DDL or anonymous PL/SQL to create or
 * drop tables, views, context indexes and feature tables. Most methods prepare one statement on a
 * Connection the caller owns and close only their own statement and result set; the Context-based
 * methods get a connection from Connections themselves. A second group checks Oracle type names
 * against fixed arrays, using the wider arrays unless the database version starts with "11.", and
 * maps each type to a default mining type. Unique object names come from adding random numbers or
 * sequence counters to a base name and checking the result against the user's existing object or
 * constraint names.
 */
package oracle.dmt.dataminer.repository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.teditor.data.ODMrDataTypesUtil;
import oracle.dmt.dataminer.utils.ConfigUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.wizard.group.TableRow;
import oracle.ide.Context;
import oracle.javatools.util.Version;
import oracle.jdbc.OraclePreparedStatement;

/**
 * Has only static members and no instance state, so the public no-argument constructor is never
 * needed to call anything.
 */
public class DatabaseMetadataUtils
{
  /**
   * Localized labels read from RepositoryLrb. getDefaultMiningType returns these when its ui flag
   * is true, and the fixed ATTRIBUTE_TYPE_* strings when it is false.
   */
  static final String NUMERICAL_MINING_TYPE =
    RepositoryLrb.get("MINING_ATTRIBUTE_TYPE_NUMERICAL");
  static final String CATEGORICAL_MINING_TYPE =
    RepositoryLrb.get("MINING_ATTRIBUTE_TYPE_CATEGORICAL");
  static final String TEXT_MINING_TYPE =
    RepositoryLrb.get("MINING_ATTRIBUTE_TYPE_TEXT");
  static final String NOT_APPLICABLE_MINING_TYPE =
    RepositoryLrb.get("NOT_APPLICABLE");
  /**
   * Object types passed to addObjectTypes for the USER_OBJECTS queries behind the
   * getPrimaryObjectNamespace* methods. The resulting set of names is what createUniqueTableName
   * and createUniqueTableNameUsingRandom check new names against.
   */
  private static String[] m_TableSpaceObjectTypes =
    { "SYNONYM", "TABLE", "VIEW", "SEQUENCE", "PROCEDURE", "PACKAGE",
      "PACKAGE_BODY", "PROGRAM", "TYPE BODY", "TYPE", "FUNCTION", "JOB",
      "UNDEFINED", "INDEX PARTITION", "TABLE PARTITION", "MATERIALIZE VIEW" };
  /**
   * Result-set column labels shared by the column, index and comment queries below. They must
   * match the select-list names or aliases in those queries exactly, because rows are read by
   * label.
   */
  private static String COLUMN_NAME = "COLUMN_NAME";
  private static String DATA_TYPE = "DATA_TYPE";
  private static String CONSTRAINT_TYPE = "CONSTRAINT_TYPE";
  private static String COMMENTS = "COMMENTS";
  private static String INDEX_NAME = "INDEX_NAME";

  public DatabaseMetadataUtils()
  {
  }

  /**
   * Replaces every non-overlapping occurrence of old_str, scanning left to right. For example,
   * with "a'b'c", "'" and "''": the first match at 1 appends "a" and "''" and moves idx to 2, the
   * second match at 3 appends "b" and "''" and moves idx to 4, and the tail "c" is added last,
   * giving "a''b''c". This is how the file doubles single quotes before placing values in SQL
   * literals.
   */
  public static String getReplacedString(String org_string, String old_str,
                                         String new_str)
  {
    int idx = 0;
    int counter = 0;
    StringBuffer sb = new StringBuffer();

    // An empty old_str would match at every position without moving idx forward, so the loop would
    // never end. With this guard, an empty search string returns an unchanged copy of org_string.
    if (old_str.length() > 0)
    {
      int id;
      while ((id = org_string.indexOf(old_str, idx)) >= 0)
      {
        sb.append(org_string.substring(idx, id));
        sb.append(new_str);
        idx = id + old_str.length();
      }
    }
    // Adds the text after the last match. When nothing matched, idx is still 0, so the whole input
    // is copied.
    sb.append(org_string.substring(idx));
    return sb.toString();
  }

  /**
   * TEMP_TABLE_PREFIX is passed to createUniqueTableNameUsingRandom as the text placed after the
   * random number. Names built with either prefix begin with ODMR$ and so fall under the 'ODMR$%'
   * patterns in the table and view exclusion fragments below.
   */
  public static final String TEMP_TABLE_PREFIX = "ODMR$TMP";
  public static final String HIDDEN_TABLE_PREFIX = "ODMR$";
  /**
   * Exclusive upper bounds for Random.nextInt when building unique names. RANDOM_RANGE gives up to
   * nine digits for table names, and INDEX_RANDOM_RANGE gives up to six digits for primary-key
   * constraint names.
   */
  static final int RANDOM_RANGE = 999999999;
  static final int INDEX_RANDOM_RANGE = 999999;


  /**
   * A comma-separated list of quoted schema names, ready to go inside NOT IN (...).
   * getRelatedTables uses it four times to keep foreign keys owned by, or pointing into, these
   * schemas out of its results.
   */
  public static final String EXCLUDE_SCHEMAS =
      "'SELECT_CATALOG_ROLE', " + "'PUBLIC', " + "'SYS', " + "'MDSYS', " +
      "'ODMRSYS', " + "'MDSYS', " + "'TSMSYS', " + "'CTXSYS', " +
      "'OLAPSYS', " + "'EXFSYS', " + "'SYSTEM', " + "'DBSNMP', " +
      "'SYSMAN', " + "'IX', " + "'XDB', " + "'WMSYS', " + "'ORDSYS'";


  public static final String ESCAPE_STRING = " ESCAPE '@' ";
  /**
   * A WHERE-clause fragment on TABLE_NAME that filters out tables whose names start with the
   * listed prefixes. Because of the escape clause, 'ODMNUM@_%' matches only names starting with
   * "ODMNUM_", where a bare '_' would match any character. The text starts with the column
   * condition and has no leading WHERE or AND, so callers must add the joining keyword.
   */
  public static final String EXCLUDE_TABLES_STRING =
      "TABLE_NAME NOT LIKE 'BIN$%'" + "AND TABLE_NAME NOT LIKE 'DM$%'" +
      "AND TABLE_NAME NOT LIKE 'DM4J$%'" + "AND TABLE_NAME NOT LIKE 'DR$%'" +
      "AND TABLE_NAME NOT LIKE 'DM$%'" + ESCAPE_STRING +
      //              Smart Correlation
      "AND TABLE_NAME NOT LIKE 'Z__@___@___@___%'" + ESCAPE_STRING +
      //              Analytic Workspace
      "AND TABLE_NAME NOT LIKE 'ODMNUM@_%'" + ESCAPE_STRING +
      //              OLAP EUL
      "AND TABLE_NAME NOT LIKE 'EUL_GW_%'" + ESCAPE_STRING +
      //              IOT overflow tables
      "AND TABLE_NAME NOT LIKE 'SYS_IOT_%'" + ESCAPE_STRING +
      "AND TABLE_NAME NOT LIKE 'ODMCAT@_%'" + ESCAPE_STRING +
      //              ODMr tables
      "AND TABLE_NAME NOT LIKE 'ODMR$%'" + ESCAPE_STRING + " " +
      //              DMOUT tables
      "AND TABLE_NAME NOT LIKE 'DM$%'" + ESCAPE_STRING;

  /**
   * The same kind of fragment for VIEW_NAME, listing fewer prefixes than the table version. Each
   * pattern has its own ESCAPE clause because the escape clause applies only to the LIKE it
   * follows.
   */
  public static final String EXCLUDE_VIEWS_STRING =
      "VIEW_NAME NOT LIKE 'DM$%' "
          + ESCAPE_STRING +
          "AND VIEW_NAME NOT LIKE 'DR$%' "
          + ESCAPE_STRING +
          //    ODMr views
          "AND VIEW_NAME NOT LIKE 'ODMR$%'"
          + ESCAPE_STRING + " " +
          //    DMOUT views
          "AND VIEW_NAME NOT LIKE 'DM4J$%' "
          + ESCAPE_STRING;

  /**
   * Lists a table's columns with their data types. The (+) marks make the join to the subquery an
   * Oracle outer join, so every column comes back once: CONSTRAINT_TYPE is 'P' for columns of an
   * enabled primary key and null for all others. The first placeholder filters OWNER and the
   * second TABLE_NAME.
   */
  private static final String GET_TABLE_COLUMNS_CONSTRAINTS =
    "SELECT c.COLUMN_NAME, c.DATA_TYPE, con.CONSTRAINT_TYPE " +
    "FROM all_tab_columns c, " +
    "(SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE " +
    "FROM all_cons_columns cn, all_constraints cd " +
    "WHERE cn.OWNER = cd.OWNER AND cn.TABLE_NAME = cd.TABLE_NAME " +
    "AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME " +
    "AND 'P' = cd.CONSTRAINT_TYPE AND 'ENABLED' = cd.STATUS) con " +
    "WHERE  c.OWNER = ? AND c.TABLE_NAME = ? " +
    "AND c.OWNER = con.OWNER(+) AND c.TABLE_NAME = con.TABLE_NAME(+) " +
    "AND c.COLUMN_NAME = con.COLUMN_NAME(+) ORDER BY column_name ASC";
  /**
   * Columns and data types of one table, sorted by name. The first placeholder filters OWNER and
   * the second TABLE_NAME.
   */
  private static final String GET_TABLE_COLUMNS =
    "SELECT c.COLUMN_NAME,\n" + 
    "  c.DATA_TYPE\n" + 
    "FROM all_tab_columns c\n" + 
    "WHERE c.OWNER     = ? \n" + 
    "AND c.TABLE_NAME  = ? \n" + 
    "ORDER BY column_name ASC";


  /**
   * Language-independent mining-type values returned by getDefaultMiningType(dataType, false). The
   * nested and histogram variants share the plain strings, so callers cannot tell a nested type
   * from a plain one by this value.
   */
  public static final String ATTRIBUTE_TYPE_CATEGORICAL =
    "Categorical";
  public static final String ATTRIBUTE_TYPE_NUMERICAL =
    "Numerical";
  public static final String ATTRIBUTE_TYPE_TEXT =
    "Text";
  public static final String ATTRIBUTE_TYPE_NESTED_NUMERICALS =
    "Numerical";
  public static final String ATTRIBUTE_TYPE_NESTED_CATEGORICALS =
    "Categorical";
  public static final String ATTRIBUTE_TYPE_ODMR_HISTOGRAMS =
    "Categorical";
  public static final String ATTRIBUTE_TYPE_NOT_APPLICABLE =
    "NotApplicable";


  /**
   * Oracle type names exactly as the data dictionary reports them. The type checks below compare
   * against these with exact string matching, except the timestamp and interval checks, which
   * match substrings.
   */
  public static final String ORACLE_VARCHAR2 = "VARCHAR2";
  public static final String ORACLE_CHAR = "CHAR";
  public static final String ORACLE_NVARCHAR2 = "NVARCHAR2";
  public static final String ORACLE_NCHAR = "NCHAR";
  public static final String ORACLE_FLOAT = "FLOAT";
  public static final String ORACLE_NUMBER = "NUMBER";
  public static final String ORACLE_BINARY_DOUBLE = "BINARY_DOUBLE";
  public static final String ORACLE_BINARY_FLOAT = "BINARY_FLOAT";
  public static final String ORACLE_DATE = "DATE";
  public static final String ORACLE_BFILE = "BFILE";
  public static final String ORACLE_XMLTYPE = "XMLTYPE";
  public static final String ORACLE_URITYPE = "URITYPE";
  public static final String ORACLE_BLOB = "BLOB";
  public static final String ORACLE_CLOB = "CLOB";
  public static final String ORACLE_NCLOB = "NCLOB";
  public static final String ORACLE_LONG = "LONG";
  public static final String ORACLE_RAW ="RAW";
  public static final String ORACLE_LONG_RAW ="LONG RAW";

  /**
   * Names of collection types stored in nested-table columns. These are what isSupportedNestedType
   * and getDefaultMiningType compare column types against.
   */
  public static final String ORACLE_NESTED_NUMERICALS =
    "DM_NESTED_NUMERICALS";
  public static final String ORACLE_NESTED_CATEGORICALS =
    "DM_NESTED_CATEGORICALS";
  public static final String ORACLE_NESTED_BINARY_DOUBLES =
    "DM_NESTED_BINARY_DOUBLES";
  public static final String ORACLE_NESTED_BINARY_FLOATS =
    "DM_NESTED_BINARY_FLOATS";
  public static final String ODMR_HISTOGRAMS =
    "ODMR_HISTOGRAMS";
  public static final String ORACLE_NESTED_TABLE =
    "NESTED TABLE";
  /**
   * Aliases: ORACLE_NUMBER_TX and ORACLE_VARCHAR2_TX hold the same strings as the nested numerical
   * and categorical type names.
   */
  public static final String ORACLE_NUMBER_TX =
    ORACLE_NESTED_NUMERICALS;
  public static final String ORACLE_VARCHAR2_TX =
    ORACLE_NESTED_CATEGORICALS;

  /**
   * The full timestamp names. Dictionary types with a precision, such as "TIMESTAMP(6)", differ
   * from these, which is why the timestamp checks below also match on the substring "TIMESTAMP".
   */
  public static final String ORACLE_TIMESTAMP =
    "TIMESTAMP";
  public static final String ORACLE_TIMSTAMP_WITH_TIME_ZONE =
    "TIMESTAMP WITH TIME ZONE";
  public static final String ORACLE_TIMSTAMP_WITH_LOCAL_TIME_ZONE =
    "TIMESTAMP WITH LOCAL TIME ZONE";

  /**
   * Substrings used to tell timestamp variants apart. "WITH LOCAL TIME ZONE" does not contain
   * "WITH TIME ZONE", because "LOCAL " sits between the words.
   */
  private static final String _WITH_TIMEZONE = "WITH TIME ZONE";
  private static final String _WITH_LOCAL_TIMEZONE = "WITH LOCAL TIME ZONE";


  /**
   * Builds and runs a DROP TABLE ... PURGE or DROP VIEW statement for one object. It closes its
   * own statement and result set, and any SQLException from the drop reaches the caller.
   */
  private static void dropTableOrView(Connection conn, String TableSchema,
                                      String tv_name, boolean isTable) throws SQLException,
                                                                              Exception
  {
    PreparedStatement         pstmt = null;
    ResultSet                 rs = null;
    String                    sqlString = null;
    String                    tv_noquotes = "";

    try
    {
      // With schema "S" and name "T", tv_noquotes becomes S"."T, and the outer quotes added below
      // turn it into "S"."T". With a null schema, only the quoted name is used, and the database
      // resolves it against the session's current schema.
      if (TableSchema == null)
        tv_noquotes = StringUtils.trimDoubleQuotes(tv_name);
      else
        tv_noquotes =
            StringUtils.trimDoubleQuotes(TableSchema) + "\".\"" + StringUtils.trimDoubleQuotes(tv_name);
      // PURGE is added only for tables, so a dropped table skips the recycle bin. Views have no
      // PURGE option.
      if (isTable)
        sqlString = "DROP TABLE " + "\"" + tv_noquotes + "\"" + " PURGE";
      else
        sqlString = "DROP VIEW " + "\"" + tv_noquotes + "\"";
      pstmt = conn.prepareStatement(sqlString);
      rs = pstmt.executeQuery();
    }
    finally
    {
      if (pstmt != null)
      {
        try
        {
          pstmt.close();
        }
        catch (Exception x)
        {
          x.printStackTrace();
        }
      }
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception x)
        {
          x.printStackTrace();
        }
      }
    }
  }

  /**
   * Copies all rows and columns of the source table into a new target table with one CREATE TABLE
   * ... AS SELECT *. Each name is passed through StringUtils.trimDoubleQuotes and then placed
   * inside double quotes, so the stored case is kept.
   */
  public static void createTableAs(Connection conn, String sourceTableSchema,
                                   String sourceTableName,
                                   String targetTableSchema,
                                   String targetTableName) throws SQLException
  {
    String      sql = null;
    PreparedStatement pstmt = null;
    ResultSet   rs = null;
    String createSQL =
      "create table \"{0}\".\"{1}\" as select * from \"{2}\".\"{3}\" ";

    // MessageFormat fills {0}-{3} in order: target schema, target table, source schema, source
    // table. The pattern has no single quotes, so MessageFormat's quote handling leaves the text
    // unchanged.
    sql =
        MessageFormat.format(createSQL, StringUtils.trimDoubleQuotes(targetTableSchema), 
                             StringUtils.trimDoubleQuotes(targetTableName), 
                             StringUtils.trimDoubleQuotes(sourceTableSchema), 
                             StringUtils.trimDoubleQuotes(sourceTableName));
    try
    {
      pstmt = conn.prepareStatement(sql);
      pstmt.execute();
    }
    finally
    {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
      }
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {

      }
    }
  }

  /**
   * Returns a PL/SQL fragment, an EXECUTE IMMEDIATE of a CREATE TABLE ... AS SELECT ending in ";"
   * and a newline, meant to be placed inside a larger block. It does not run anything itself.
   * Because the DDL sits inside a single-quoted PL/SQL literal, values placed in it need their
   * single quotes doubled.
   */
  public static String getCreateTableAsSQL(String inputSchemaName, 
                                           String inputTableName, String[] selectedColumns, 
                                           String outputSchemaName, 
                                           String outputTableName) throws Exception
  {
    StringBuffer replacedCommand = null;
    String command1 =
      " execute immediate 'create table \"<outputSchemaName>\".\"<outputTableName>\" " +
      "as select <selectedColumns> from \"<inputSchemaName>\".\"<inputTableName>\"'; \n"
      ;

    String command2 = null;
    // A null column array selects every column with "*". An empty array falls to the else branch
    // and leaves the select list empty.
    if (selectedColumns == null)
      command2 =
          StringUtils.getReplacedString(command1,
                                        "<selectedColumns>",
                                        "*");
    else
    {
      replacedCommand = new StringBuffer();
      for (int i = 0; i < selectedColumns.length; i++)
      {
        // Each column name is double-quoted with its single quotes doubled. For example,
        // {"A","B'C"} becomes "A","B''C", with a comma between entries but not after the last one.
        replacedCommand =
            replacedCommand.append("\"" + getReplacedString(selectedColumns[i],
                                                            "'",
                                                            "''") + "\"");
        if (i != selectedColumns.length - 1)
        {
          replacedCommand = replacedCommand.append(",");
        }
      }
      command2 =
          StringUtils.getReplacedString(command1,
                                        "<selectedColumns>",
                                        replacedCommand.toString());
    }
    // The names are passed through StringUtils.trimDoubleQuotes because the template already wraps
    // each of them in double quotes.
    outputSchemaName = StringUtils.trimDoubleQuotes(outputSchemaName);
    outputTableName = StringUtils.trimDoubleQuotes(outputTableName);
    inputSchemaName = StringUtils.trimDoubleQuotes(inputSchemaName);
    inputTableName = StringUtils.trimDoubleQuotes(inputTableName);

    // Only the input table name has its single quotes doubled before substitution. The schema
    // names and the output table name are inserted as they are.
    String inputTableName2 = getReplacedString(inputTableName, "'", "''");
    String command3 =
      StringUtils.getReplacedString(command2,
                                    "<outputSchemaName>", 
                                    outputSchemaName);
    command3 =
        StringUtils.getReplacedString(command3,
                                      "<outputTableName>", 
                                      outputTableName);
    command3 =
        StringUtils.getReplacedString(command3,
                                      "<inputSchemaName>", 
                                      inputSchemaName);
    command3 =
        StringUtils.getReplacedString(command3,
                                      "<inputTableName>", 
                                      inputTableName2);
    return command3;
  }

  /**
   * Same as the five-argument form with a null column list, so the generated fragment selects "*".
   */
  public static String getCreateTableAsSQL(String inputSchemaName, 
                                           String inputTableName, 
                                           String outputSchemaName, 
                                           String outputTableName) throws Exception
  {
    return getCreateTableAsSQL(inputSchemaName, inputTableName, null, 
                               outputSchemaName, outputTableName);
  }

  /**
   * Creates schema.view with viewDefinition appended after "as " exactly as given. The definition
   * must therefore be a complete SELECT, and it is placed in the SQL text, not bound.
   */
  public static void createViewAs(Connection conn,
                                 String viewDefinition,
                                 String schemaName,
                                 String viewName) throws SQLException
  {
    PreparedStatement pstmt = null;
    String createView = "create view \"{0}\".\"{1}\" as ";
    createView = MessageFormat.format(createView, StringUtils.trimDoubleQuotes(schemaName), StringUtils.trimDoubleQuotes(viewName));
    String sql = createView + viewDefinition;
    try
    {
      pstmt = conn.prepareStatement(sql);
      pstmt.execute();
    }
    finally
    {
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }


  /**
   * Creates a CTXSYS.CONTEXT text index on one column. The index name BPRESS_CTX1 is fixed in the
   * text, so a second call for the same schema fails if that index already exists. caseID is
   * placed inside double quotes without calling trimDoubleQuotes. PARAMETERS('nopopulate') asks
   * for the index to be created without being filled.
   */
  public static void createIndex(Connection conn, String schema,
                                 String tableName, String caseID) throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String                    sqlStr = "CREATE INDEX \"" + StringUtils.trimDoubleQuotes(schema) +
                                       "\".BPRESS_CTX1 ON " + "\"" +
                                       StringUtils.trimDoubleQuotes(schema) + "\".\"" +  StringUtils.trimDoubleQuotes(tableName) + "\" " +
                                      "(\"" +
                                      caseID +
                                      "\")" +
                                       " INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS('nopopulate')";

    try
    {
      pstmt = conn.prepareStatement(sqlStr);
      pstmt.execute();
    }
    finally
    {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates a CTXSYS.CONTEXT index named indexName in upper case. The caller's settings string
   * goes into PARAMETERS('...') as it is, and any error from the database reaches the caller.
   */
  public static void createContextIndex(Connection conn, String indexName,
                                        String schemaName, String tableName, String columnName,
                                        String indexAttrState) throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String                    sqlTemplate = "CREATE INDEX \"" + StringUtils.trimDoubleQuotes(schemaName) + "\".\"" +

                                       indexName.toUpperCase() + "\" ON " + "\"" +

                                       StringUtils.trimDoubleQuotes(schemaName) + "\".\"" +
                                       StringUtils.trimDoubleQuotes(tableName) +
                                       "\" " + "(\"" + columnName + "\")" +
                                      " INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS('<settings>')"; // parameterize

    // The settings text is substituted after the template is built, so a "<settings>" placeholder
    // in the earlier names would also be replaced.
    String                    sql = StringUtils.getReplacedString(sqlTemplate, "<settings>", indexAttrState);

    try
    {

      pstmt = conn.prepareStatement(sql);
      pstmt.execute();
    }
    finally
    {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds the same CREATE INDEX as createContextIndex, but as an EXECUTE IMMEDIATE fragment. The
   * quotes around the settings are doubled so that they stay quotes inside the PL/SQL literal. For
   * example, settings "nopopulate" become PARAMETERS(''nopopulate'') in the returned text, which
   * runs as PARAMETERS('nopopulate').
   */
  public static String getCreateContextIndexSQL(String indexName,
                                                String schemaName, String tableName, String columnName,
                                                String indexAttrState) throws Exception
  {
    String                    sqlTemplate = " execute immediate 'CREATE INDEX \"" + StringUtils.trimDoubleQuotes(schemaName) + "\".\"" +

                                       indexName.toUpperCase() + "\" ON " + "\"" +

                                       StringUtils.trimDoubleQuotes(schemaName) + "\".\"" +
                                       StringUtils.trimDoubleQuotes(tableName) +
                                       "\" " + "(\"" + columnName + "\")" +
                                      " INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS(''<settings>'')'; \n"; // parameterize

    return StringUtils.getReplacedString(sqlTemplate, "<settings>", indexAttrState);
  }

  /**
   * Drops an index by the upper-cased name given. The index name is not double-quoted, unlike in
   * getDropContextIndexSQL, so the database folds it to upper case.
   */
  public static void dropContextIndex(Connection conn, String schema,
                                      String indexName) throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String                    sqlStr =
      "DROP INDEX \"" + StringUtils.trimDoubleQuotes(schema) + "\"." + indexName.toUpperCase();

    try
    {
      pstmt = conn.prepareStatement(sqlStr);
      pstmt.execute();

    }
    finally
    {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns an EXECUTE IMMEDIATE fragment that drops "SCHEMA"."INDEX", with the index name
   * upper-cased and quoted, for placing inside a caller's PL/SQL block.
   */
  public static String getDropContextIndexSQL(String schema,
                                              String indexName) throws Exception
  {
    String                    sqlTemplate = " execute immediate 'DROP INDEX \"" + StringUtils.trimDoubleQuotes(schema) + "\".\"" +

                                       indexName.toUpperCase() +
                                       "\"'; \n";

    return sqlTemplate;
  }

  /**
   * Drops a table with PURGE through dropTableOrView.
   */
  public static void dropTable(Connection conn, String TableSchema,
                               String table_name) throws SQLException,
                                                         Exception
  {
    dropTableOrView(conn, TableSchema, table_name, true);
  }

  /**
   * Drops a view through dropTableOrView.
   */
  public static void dropView(Connection conn, String TableSchema,
                              String view_name) throws SQLException,
                                                        Exception
  {
    dropTableOrView(conn, TableSchema, view_name, false);
  }


  public static Vector getAccessibleSchemas(Connection conn) throws SQLException
  {
    return new Vector();
  }


  public static Vector getAccessableTablesAndViewsOLD(Connection conn,
                                                   String schema) throws SQLException
  {
    Vector                    lines = new Vector(1000, 500);

    return lines;
  }

  /**
   * Returns the tables and views that the named object depends on, read from ALL_DEPENDENCIES. The
   * first argument is bound to OWNER and the second to NAME. Rows of any other referenced type are
   * filtered out by the query.
   */
  public static Vector<ArrayList> getDependentTables(Connection conn, 
                                                     String fColumnName, 
                                                     String tableName) throws SQLException
  {
    Vector<ArrayList> lines = new Vector();
    ArrayList                 detail = null;
    ResultSet                 rs = null;
    String                    csName = null;
    String                    dbName = null;
    int                       cursorIndex = 0;
    PreparedStatement         pstmt = null;
    ResultSet                 rs_cs = null;
    String                    query =
      "select REFERENCED_NAME, REFERENCED_OWNER, REFERENCED_TYPE " +
      "from ALL_DEPENDENCIES " +
      "where (OWNER = ? and NAME = ?) and REFERENCED_TYPE in('TABLE','VIEW')";

    try
    {
      pstmt = conn.prepareStatement(query);
      pstmt.setString(1, fColumnName);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        // Each row becomes a three-element list: index 0 is the referenced name, index 1 its
        // owner, index 2 its type (TABLE or VIEW).
        detail = new ArrayList(3);
        csName = rs.getString("REFERENCED_NAME");
        cursorIndex = 0;
        detail.add(cursorIndex++, csName);
        dbName = rs.getString("REFERENCED_OWNER");
        detail.add(cursorIndex++, dbName);
        String dbType = rs.getString("REFERENCED_TYPE");
        detail.add(cursorIndex++, dbType);
        lines.add(detail);
      }
    }
    finally
    {
      if (null != rs)
      {
        try
        {
          rs.close();
          rs = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      if (null != pstmt)
      {
        try
        {
          pstmt.close();
          pstmt = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return lines;
  }

  /**
   * Finds the tables linked to the selected tables by an enabled or disabled foreign key in either
   * direction, and returns each one once per matching constraint as a TableRow of type table. It
   * skips the selected tables, any excluded tables and the schemas in EXCLUDE_SCHEMAS. The
   * selection and exclusion lists are built into the SQL text as literals; they are not bound.
   */
  public static Vector<TableRow> getRelatedTables(Connection conn, 
                                                  Vector<TableRow> selectedTables, 
                                                  Vector<TableRow> excludedTables) throws SQLException
  {
    assert conn != null: 
           "Connection is null for getRelatedTables query";
    assert selectedTables != null: 
           "Related To Table List is Null.";
           
    //the current result table list
    Vector<TableRow> relatedTableList = new Vector<TableRow>();

    Connection            connection = conn;
    Map                   types = null;
    PreparedStatement     pstmt = null;
    ResultSet             rs = null;
    Iterator<TableRow>    iterator = selectedTables.iterator();
    StringBuffer          whereInList = null;
    TableRow              table = null;
    
    // Builds a comma-separated list of quoted getMungedSchemaTableName values with single quotes
    // doubled, for example 'A','B'. The SQL compares these against owner || table_name
    // concatenations, so each munged value must have that same form to match.
    whereInList = new StringBuffer();
    while (iterator.hasNext())
    {
      table = iterator.next();
      whereInList.append("'" + getReplacedString(table.getMungedSchemaTableName(), "'", "''") + "'");
      
      if (iterator.hasNext())
        whereInList.append(",");
    }

    // The exclusion list starts as a copy of the selection list. Excluded tables are added after a
    // comma only when there is at least one, so an empty or null exclusion list leaves no stray
    // comma.
    StringBuffer excludeWhereInList = new StringBuffer(whereInList);
    Iterator<TableRow> iterator1;
    if (excludedTables != null)
    {
        iterator1 = excludedTables.iterator();
        if (iterator1.hasNext()) {
            excludeWhereInList.append(",");
            while (iterator1.hasNext())
            {
              table = iterator1.next();
              excludeWhereInList.append("'" + getReplacedString(table.getMungedSchemaTableName(), "'", "''") + "'");
              
              if (iterator1.hasNext())
                excludeWhereInList.append(",");
            }
        }
    }
    
    StringBuffer sbuf = new StringBuffer();
    
    // FOREIGN_KEY_REFS_TO finds foreign keys in unselected tables that point at constraints of
    // selected tables. FOREIGN_KEY_REFS_FROM finds foreign keys in selected tables that point at
    // unselected tables. ALL_REFS unions them, which also removes duplicate rows. The outer CASE
    // expressions then pick the side of each reference that is not in the selection, and the final
    // filter drops anything in the selection or exclusion list.
    sbuf.append("with FOREIGN_KEY_REFS_TO as")
        .append(" ( SELECT\n") 
        .append("        fk.owner fk_owner, fk.table_name fk_table_name, fk.constraint_name fk_constraint_name, fk.constraint_type fk_constraint_type,\n") 
        .append("        fk.r_owner fk_r_owner, fk.r_constraint_name fk_r_constraint_name, look.table_name fk_r_table_name\n") 
        .append("        FROM all_constraints fk,\n") 
        .append("        all_constraints look\n") 
        .append("      WHERE\n") 
        .append("        (fk.r_owner not in (")
        .append(DatabaseMetadataUtils.EXCLUDE_SCHEMAS)
        .append(")) AND\n") 
        .append("        (look.owner not in (")
        .append(DatabaseMetadataUtils.EXCLUDE_SCHEMAS)
        .append(")) AND\n") 
        .append("        (fk.owner || fk.table_name not in (")
        .append(whereInList)
        .append(")) AND\n") 
        .append("        ((fk.r_owner || fk.r_constraint_name) = (look.owner || look.constraint_name)) AND\n") 
        .append("        ( look.owner || look.table_name in (")
        .append(whereInList)
        .append("))")
        .append(" \n") 
        .append("      AND  (fk.constraint_type='R')") 
        .append("),\n")
        .append(" FOREIGN_KEY_REFS_FROM as")// find the constraints where the referenced table points to me
        .append(" ( SELECT\n") 
        .append("        fk.owner fk_owner, fk.table_name fk_table_name, fk.constraint_name fk_constraint_name, fk.constraint_type fk_constraint_type,\n") 
        .append("        fk.r_owner fk_r_owner, fk.r_constraint_name fk_r_constraint_name, look.table_name fk_r_table_name\n") 
        .append("        FROM all_constraints fk,\n") 
        .append("        all_constraints look\n") 
        .append("      WHERE\n") 
        .append("        (fk.r_owner not in (")
        .append(DatabaseMetadataUtils.EXCLUDE_SCHEMAS)
        .append(")) AND\n") 
        .append("        (look.owner not in (")
        .append(DatabaseMetadataUtils.EXCLUDE_SCHEMAS)
        .append(")) AND\n") 
        .append("        (fk.owner || fk.table_name in (")
        .append(whereInList)
        .append(")) AND\n") 
        .append("        ((fk.r_owner || fk.r_constraint_name) = (look.owner || look.constraint_name)) AND\n") 
        .append("        ( look.owner || look.table_name not in (")
        .append(whereInList)
        .append(")) \n")
        .append("      AND  (fk.constraint_type='R')") 
        .append("),\n")                                
        .append(" ALL_REFS as (select * \n")
        .append("    FROM FOREIGN_KEY_REFS_TO\n") 
        .append("    UNION\n") 
        .append("    select *\n") 
        .append("    FROM FOREIGN_KEY_REFS_FROM)\n") 
        .append("select *\n") 
        .append("from (select case when (fk_owner || fk_table_name in (")
        .append(whereInList)
        .append(")) then fk_r_owner\n") 
        .append("            when (fk_r_owner || fk_r_table_name in (")
        .append(whereInList)
        .append(")) then fk_owner\n") 
        .append("            else 'ERROR'\n") 
        .append("            end \"RELATED_SCHEMA_NAME\",\n") 
        .append("        case when (fk_owner || fk_table_name in (")
        .append(whereInList)
        .append(")) then fk_r_table_name\n") 
        .append("            when (fk_r_owner || fk_r_table_name in (")
        .append(whereInList)
        .append(")) then fk_table_name\n") 
        .append("            else 'ERROR'\n") 
        .append("            end \"RELATED_TABLE_NAME\"\n") 
        .append("from ALL_REFS) PRE_FILTERED_LIST\n") 
        .append("where \"RELATED_SCHEMA_NAME\" || \"RELATED_TABLE_NAME\" not in (")
        .append(excludeWhereInList)
        .append(")");

    String qry = sbuf.toString();

    try
    {
      pstmt = connection.prepareStatement(qry);
      rs = pstmt.executeQuery();

      while (rs.next())
      {
        // Every related object is reported as TableRow.TYPE_TABLE, because the query follows only
        // constraints, which belong to tables.
        relatedTableList.add(new TableRow(rs.getString("RELATED_SCHEMA_NAME"),
                                          rs.getString("RELATED_TABLE_NAME"),
                                          TableRow.TYPE_TABLE));
      }
    }
    finally
    {
      if (null != rs)
      {
        try
        {
          rs.close();
          rs = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (null != pstmt)
      {
        try
        {
          pstmt.close();
          pstmt = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    return relatedTableList;
  }


  /**
   * Returns the stored TEXT of the view from ALL_VIEWS, or null when no view of that owner and
   * name is visible to the session. Both values are bound, so they must match the dictionary's
   * stored case.
   */
  public static String getViewText(Connection conn, String schema,
                                   String view_name) throws SQLException
  {
    String                    tv_text = null;
    PreparedStatement         pstmt = null;
    ResultSet                 rs = null;
    String                    query =
      "select TEXT from ALL_VIEWS where OWNER = ? and VIEW_NAME = ?";

    try
    {
      pstmt = conn.prepareStatement(query);
      pstmt.setString(1, schema);
      pstmt.setString(2, view_name);
      rs = pstmt.executeQuery();

      if (rs.next())
      {
        tv_text = rs.getString("TEXT");
      }
    }
    finally
    {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return tv_text;
  }

  /**
   * Lists the Oracle Text preference names of one class owned by the schema, sorted by name.
   * settingsClass is upper-cased before binding, so a lower-case class name still matches.
   */
  public static Vector<String> getContextSettingsNames(Connection conn, String schema,
                                     String settingsClass) throws SQLException
  {
    ResultSet rs = null;
    Vector<String> v = new Vector(1000, 500);
    String                    query =
      "select PRE_NAME from CTX_PREFERENCES where PRE_CLASS = ? " +
      "AND PRE_OWNER = ? " +
      "order by PRE_NAME ";

    PreparedStatement         pstmt = conn.prepareStatement(query);
    pstmt.setString(1, settingsClass.toUpperCase());
    pstmt.setString(2, schema);
    pstmt.setFetchSize(1000);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      v.add(rs.getString("PRE_NAME"));
    }
    rs.close();
    pstmt.close();
    pstmt = null;
    rs = null;
    return v;
  }

  /**
   * Lists the stoplist names owned by the schema, sorted. The aliases give them the label
   * PRE_NAME, the same label the other getContextSettings* methods read.
   */
  public static Vector<String> getContextSettingsStoplistNames(Connection conn,
                                         String schema) throws SQLException
  {
    ResultSet rs = null;
    Vector<String> v = new Vector(1000, 500);
    String                    query =
      "select SPL_NAME as PRE_NAME from CTX_STOPLISTS where SPL_OWNER = ? " +
      " order by SPL_NAME ";

    PreparedStatement         pstmt = conn.prepareStatement(query);
    pstmt.setString(1, schema);
    pstmt.setFetchSize(1000);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      v.add(rs.getString("PRE_NAME"));
    }

    rs.close();
    pstmt.close();
    pstmt = null;
    rs = null;
    return v;
  }

  /**
   * Lists the section-group names owned by the schema, sorted, also under the alias PRE_NAME.
   */
  public static Vector<String> getContextSettingsSectionNames(Connection conn,
                                        String schema) throws SQLException
  {
    ResultSet rs = null;
    Vector<String> v = new Vector(1000, 500);
    String                    query =
      "select SGP_NAME as PRE_NAME from CTX_SECTION_GROUPS where SGP_OWNER = ? " +
      " order by SGP_NAME ";

    PreparedStatement         pstmt = conn.prepareStatement(query);
    pstmt.setString(1, schema);
    pstmt.setFetchSize(1000);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      v.add(rs.getString("PRE_NAME"));
    }

    rs.close();
    pstmt.close();
    pstmt = null;
    rs = null;
    return v;
  }

  /**
   * Returns the names of the session user's own tables and views. UNION removes duplicate names,
   * and the list has no guaranteed order because the query has no ORDER BY.
   */
  public static Collection<String> getUserTablesAndViews(Connection conn) throws SQLException
  {
    List<String> names = new ArrayList<String>();
    String query = "select TABLE_NAME from USER_TABLES " +
      "union select VIEW_NAME as TABLE_NAME from USER_VIEWS ";
    
    SQLHelper sqlHelper = new SQLHelper();
    
    try
    {
      sqlHelper.pstmt = conn.prepareStatement(query);
      sqlHelper.pstmt.setFetchSize(5000);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
      while (sqlHelper.rs.next())
      {
        names.add(sqlHelper.rs.getString("TABLE_NAME"));
      }
    }
    finally
    {
      // SQLHelper.close runs in the finally block, so the statement and result set it holds are
      // released even when the query or a fetch throws.
      sqlHelper.close();
    }
    return names;
  }

  public static Vector getAccessableTablesFolder(Connection conn,
                                                 String schema) throws Exception
  {
    Vector                    v = new Vector(1000, 500);

    return v;
  }

  public static Vector getAccessableViewsFolder(Connection conn,
                                                String schema) throws Exception
  {
    Vector                    v = new Vector(1000, 500);

    return v;
  }

  public static Vector getAccessableTables(Connection conn,
                                           String schema) throws SQLException
  {
    Vector                    v = new Vector(1000, 500);

    return v;
  }

  public static Vector getAccessableViews(Connection conn,
                                          String schema) throws SQLException
  {
    Vector                    v = new Vector(1000, 500);

    return v;
  }

  /**
   * Returns the session user's object names of the types in m_TableSpaceObjectTypes, as a Vector
   * sorted by name.
   */
  public static Vector getPrimaryObjectNamespaceVector(Connection conn) throws SQLException
  {
    return getNamespaceVector(conn, m_TableSpaceObjectTypes);
  }

  /**
   * Returns the same names as getPrimaryObjectNamespaceVector, as a HashMap that maps each name to
   * itself, for fast membership tests when checking new names.
   */
  public static HashMap getPrimaryObjectNamespaceHashMap(Connection conn) throws SQLException
  {
    return getNamespaceHashMap(conn, m_TableSpaceObjectTypes);
  }

  /**
   * Maps each of the session user's constraint names to itself.
   * createUniquePKConstraintNameUsinRandom checks candidate names against this map to avoid
   * clashing with an existing constraint.
   */
  public static HashMap getUserConstraintNamespaceHashMap(Connection conn) throws SQLException
  {
    HashMap nshm = new HashMap(1000);
    StringBuffer query = new StringBuffer(200);
    query.append("select CONSTRAINT_NAME from USER_CONSTRAINTS ");
    query.append("order by CONSTRAINT_NAME");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      pstmt = conn.prepareStatement(query.toString());
      pstmt.setFetchSize(1000);
      rs = pstmt.executeQuery();
      while (rs.next())
        nshm.put(rs.getString(1), rs.getString(1));
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
      try
      {
        if (pstmt != null)
          pstmt.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
    }
    return nshm;
  }

  public static String[] getPrimaryObjectNamespace(Connection conn) throws SQLException
  {
    return getNamespace(conn, m_TableSpaceObjectTypes);
  }

  /**
   * Turns the type names into a SQL IN-list body, quoting each and doubling its single quotes;
   * {"TABLE","VIEW"} becomes 'TABLE','VIEW'. The array must have at least one entry, because the
   * trailing comma is always removed and deleteCharAt(-1) on an empty buffer throws
   * StringIndexOutOfBoundsException.
   */
  private static String addObjectTypes(String[] desired)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < desired.length; i++)
    {
      buf.append("'" + getReplacedString(desired[i], "'", "''") + "',");
    }
    buf.deleteCharAt(buf.length() - 1);
    return buf.toString();
  }

  /**
   * Runs the USER_OBJECTS query for the given types and stores each name mapped to itself. When
   * the same name exists under several of the types, only one key is kept.
   */
  public static HashMap getNamespaceHashMap(Connection conn,
                                            String[] desired) throws SQLException
  {
    HashMap nshm = new HashMap(1000);
    StringBuffer query = new StringBuffer(200);
    query.append("select OBJECT_NAME from USER_OBJECTS ");
    query.append("where OBJECT_TYPE in (" + addObjectTypes(desired) + ")");
    query.append("order by OBJECT_NAME");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      pstmt = conn.prepareStatement(query.toString());
      pstmt.setFetchSize(1000);
      rs = pstmt.executeQuery();
      while (rs.next())
        nshm.put(rs.getString(1), rs.getString(1));
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (pstmt != null)
          pstmt.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
    }
    return nshm;
  }

  /**
   * Same query as getNamespaceHashMap, returning the names in order in a Vector. Duplicates are
   * kept when the same name exists under more than one type.
   */
  public static Vector getNamespaceVector(Connection conn,
                                          String[] desired) throws SQLException
  {
    Vector tblObjNms = new Vector(1000, 1000);
    StringBuffer query = new StringBuffer(200);
    query.append("select OBJECT_NAME from USER_OBJECTS ");
    query.append("where OBJECT_TYPE in (" + addObjectTypes(desired) + ")");
    query.append("order by OBJECT_NAME");
    PreparedStatement         pstmt = null;
    ResultSet                 rs = null;
    try
    {
      pstmt = conn.prepareStatement(query.toString());
      pstmt.setFetchSize(1000);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        String                    oName = null;
        oName = rs.getString(1);
        tblObjNms.add(oName);
      }
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (pstmt != null)
          pstmt.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
    }
    return tblObjNms;
  }

  /**
   * Same query as getNamespaceVector, returning a String array.
   */
  public static String[] getNamespace(Connection conn,
                                      String[] desired) throws SQLException
  {
    Vector tblObjNms = new Vector(1000, 1000);
    StringBuffer query = new StringBuffer(200);
    query.append("select OBJECT_NAME from USER_OBJECTS ");
    query.append("where OBJECT_TYPE in (" + addObjectTypes(desired) + ")");
    query.append("order by OBJECT_NAME");
    PreparedStatement         pstmt = null;
    ResultSet                 rs = null;
    String                    nms[] = null;
    try
    {
      pstmt = conn.prepareStatement(query.toString());
      pstmt.setFetchSize(1000);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        String                    oName = null;
        oName = rs.getString(1);
        tblObjNms.add(oName);
      }
      // The array is sized from the collected Vector only after every row is read, because the row
      // count is not known beforehand.
      nms = new String[tblObjNms.size()];
      for (int i = 0; i < tblObjNms.size(); i++)
      {
        nms[i] = (String) tblObjNms.get(i);
      }
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (pstmt != null)
          pstmt.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
    }
    return nms;
  }


  // Returns true if particular object type and name represent unique entry
  // within specified name space, false otherwise
  public static boolean isUniqueInNamespace(Connection conn,
                                            String[] desired,
                                            String name) throws SQLException
  {
    // Looks up the name among the session user's objects of the given types. The name is bound as
    // it is, so its case must match the stored name.
    String nm = null;
    StringBuffer query = new StringBuffer(200);
    query.append("select OBJECT_NAME from USER_OBJECTS ");
    query.append("where OBJECT_TYPE in (" + addObjectTypes(desired) + ")");
    query.append("and OBJECT_NAME = ?");
    PreparedStatement         pstmt = null;
    ResultSet                 rs = null;
    try
    {
      pstmt = conn.prepareStatement(query.toString());
      pstmt.setString(1, name);
      rs = pstmt.executeQuery();
      if (rs.next())
      {
        nm = rs.getString(1);
      }
    }
    catch (Exception e)
    {
      // Any failure while querying leaves nm null, so this method reports the name as unique
      // whenever the lookup fails.
      nm = null;
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (pstmt != null)
          pstmt.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
    }
    return (nm == null);
  }

  /**
   * Copies each element of the Vector from getAccessableTablesAndViewsOLD into a String array.
   * Each element is cast to String, and the schema and get_views arguments are not used in the
   * copy.
   */
  public static String[] getTablesReturnStrings(Connection conn, String schema,
                                                boolean get_views) throws SQLException
  {
    Vector                    vect = null;
    String                    fixedNames[] = null;

    vect = DatabaseMetadataUtils.getAccessableTablesAndViewsOLD(conn, schema);

    fixedNames = new String[vect.size()];
    for (int i = 0; i < vect.size(); i++)
    {
      fixedNames[i] = (String) vect.get(i);
    }
    return fixedNames;
  }


  /**
   * Returns the COMMENTS text from ALL_TAB_COMMENTS for the bound values. It returns an empty
   * string when no row matches or the stored comment is null, and never returns null.
   */
  public static String getTableComment(Connection conn, String tableName,
                                       String schema) throws Exception
  {

    ResultSet                 rs = null;
    String                    sqlStr =
      "select COMMENTS " + " from ALL_TAB_COMMENTS  where OWNER =  ?" +
      " AND TABLE_NAME = ?";

    sqlStr = sqlStr.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);

    rs = pstmt.executeQuery();
    // there will be only one result or none
    String                    tbNm = "";
    while (rs.next())
    {
      tbNm = rs.getString(COMMENTS);
      // getString gives null for a SQL NULL. wasNull catches that case so the result stays an
      // empty string.
      if (rs.wasNull())
        tbNm = "";
    }
    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return tbNm;
  }

  /**
   * Counts the rows of the table with a plain Statement, because a table name cannot be bound as a
   * parameter. The name is passed through StringUtils.trimDoubleQuotes and
   * StringUtils.addDoubleQuotes. Any failure is printed and the method returns -1, so callers must
   * treat -1 as "unknown" and not as a count.
   */
  public static int getRowCount(Connection conn, 
                                String fullyQualifiedTableName)
  {
    String                    sqlStr = "SELECT count (*)" + " from " + 
      StringUtils.addDoubleQuotes(StringUtils.trimDoubleQuotes(fullyQualifiedTableName));

    Statement                 stmt = null;
    ResultSet                 rs = null;
    int                       rowCount = -1;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlStr);
      if (rs.next())
      {
        rowCount = rs.getInt(1);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      rowCount = -1;
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }

    }
    return rowCount;
  }

  /**
   * Prefixes the text with "SELECT count (*) ", so query must start at its FROM clause. For
   * example, "from T where X > 1" runs as "SELECT count (*) from T where X > 1". Unlike
   * getRowCount, errors reach the caller; -1 is returned only if no row comes back.
   */
  public static int getRowCountFromQuery(Connection conn, String query) throws Exception
  {
    String                    sqlStr = "SELECT count (*) " + query;

    Statement                 stmt = null;
    ResultSet                 rs = null;
    int                       rowCount = -1;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlStr);
      if (rs.next())
      {
        rowCount = rs.getInt(1);
      }
    }

    finally
    {
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }

    }
    return rowCount;
  }


  /**
   * Finds an index on the given column through ALL_IND_COLUMNS. When several indexes include the
   * column, the loop keeps the name from the last row fetched, and it returns null when there is
   * none.
   */
  public static String getIndexName(Connection conn, String schema,
                                    String tableName,
                                    String columnName) throws Exception
  {
    ResultSet                 rs = null;
    String                    sqlStr =
      "select INDEX_NAME " + " from all_ind_columns  " +
      "where TABLE_NAME = ?  " + "AND TABLE_OWNER = ?  " + "AND COLUMN_NAME = ?";
    sqlStr = sqlStr.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);
    pstmt.setString(3, columnName);
    rs = pstmt.executeQuery();
    // there will be only one result or none
    String                    idxName = null;
    while (rs.next())
    {
      idxName = rs.getString(INDEX_NAME);
    }
    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return idxName;
  }

  /**
   * Like getIndexName, but the join to ALL_INDEXES keeps only indexes whose ITYP_NAME is
   * 'CONTEXT', that is Oracle Text context indexes.
   */
  public static String getContextIndexName(Connection conn, String schema,
                                           String tableName,
                                           String columnName) throws Exception
  {
    ResultSet                 rs = null;
    String                    sqlStr =
      "select a.INDEX_NAME " + " from all_ind_columns a, all_indexes b " +
      " where a.TABLE_NAME = ?  " + "AND a.TABLE_OWNER = ?  " + "AND a.COLUMN_NAME = ? " +
      " AND a.INDEX_NAME = b.INDEX_NAME " + " AND b.ITYP_NAME = 'CONTEXT' ";

    sqlStr = sqlStr.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);
    pstmt.setString(3, columnName);

    rs = pstmt.executeQuery();
    // there will be only one result or none
    String                    idxName = null;
    while (rs.next())
    {
      idxName = rs.getString(INDEX_NAME);
    }
    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return idxName;
  }


  /**
   * Runs one anonymous PL/SQL block that creates an Oracle Text preference of class
   * SVM_CLASSIFIER, creates the temporary table with columns id and cid, and calls
   * drvodm.feature_prep. That call uses the context index, case-id column, temporary table and
   * preference, and fills the feature table. The names are substituted into the text as given,
   * without quoting.
   */
  public static void createFeatureTable(Connection conn,
                                        String preferenceTableName,
                                        String tempTableName,
                                        String featureTableName,
                                        String contextIndexName,
                                        String case_id_column) throws Exception
  {
    PreparedStatement         pstmt = null;
    ResultSet                 rs = null;

    // The steps must run in this order: the preference and the temporary table have to exist
    // before feature_prep is called with their names.
    StringBuffer sb = new StringBuffer(500);
    sb.append(" BEGIN ");
    sb.append("  ctx_ddl.create_preference('<preferenceTableName>','SVM_CLASSIFIER');");

    sb.append("  execute immediate 'create table <tempTableName> (id number, cid number)';");

    // The arguments of feature_prep are wrapped in doubled single quotes because the whole
    // statement is a literal given to EXECUTE IMMEDIATE. At run time each one becomes an ordinary
    // quoted string.
    sb.append("  execute immediate 'select * from table(drvodm.feature_prep(''<indexName>'',''<caseID>'',''<tempTableName>'',''id'',''cid'',''<featureTableName>'',''<preferenceTableName>''))';");

    sb.append("  END; ");

    StringBuffer fpSQL = sb;
    String fpSQL2 =
      StringUtils.getReplacedString(fpSQL.toString(),
                                    "<preferenceTableName>", 
                                    preferenceTableName);
    fpSQL2 =
        StringUtils.getReplacedString(fpSQL2,
                                      "<tempTableName>", 
                                      tempTableName);

    fpSQL2 =
        StringUtils.getReplacedString(fpSQL2,
                                      "<featureTableName>", 
                                      featureTableName);
    fpSQL2 =
        StringUtils.getReplacedString(fpSQL2,
                                      "<indexName>", 
                                      contextIndexName);
    fpSQL2 =
        StringUtils.getReplacedString(fpSQL2,
                                      "<caseID>", 
                                      case_id_column);

    try
    {
      pstmt = conn.prepareStatement(fpSQL2);
      rs = pstmt.executeQuery();
      rs.close();
      pstmt.close();
    }
    finally
    {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
      }
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
      }
    }
  }

  public static void createODMrTextTables(Connection conn, 
                                          String inputTableName, 
                                          String siteKey, 
                                          String caseKey, 
                                          String selectedColumnName, 
                                          String contextIndexName, 
                                          String settings, 
                                          Integer minDocumentsInt, 
                                          Integer maxFeaturesInt, 
                                          boolean useStemmer, 
                                          boolean useStopwords, 
                                          boolean useStoplist, 
                                          Integer maxTermsInt) throws Exception
  {
  }

  /**
   * Undoes createFeatureTable in one PL/SQL block: it drops the preference, then the temporary
   * table, then the feature table. If any step fails, the block stops and the later objects are
   * left in place.
   */
  public static void dropFeatureTable(Connection conn,
                                      String preferenceTableName,
                                      String tempTableName,
                                      String featureTableName) throws Exception
  {
    PreparedStatement         pstmt = null;
    ResultSet                 rs = null;

    StringBuffer sb = new StringBuffer(500);
    sb.append(" BEGIN ");
    sb.append("  ctx_ddl.drop_preference('<preferenceTableName>');");

    sb.append("  execute immediate 'drop table <tempTableName>';");
    sb.append("   execute immediate 'drop table <featureTableName>';");
    sb.append("  END;");

    StringBuffer fpSQL = sb;
    String fpSQL2 =
      StringUtils.getReplacedString(fpSQL.toString(),
                                    "<preferenceTableName>", 
                                    preferenceTableName);
    fpSQL2 =
        StringUtils.getReplacedString(fpSQL2,
                                      "<featureTableName>", 
                                      featureTableName);
    fpSQL2 =
        StringUtils.getReplacedString(fpSQL2,
                                      "<tempTableName>", 
                                      tempTableName);

    try
    {
      pstmt = conn.prepareStatement(fpSQL2);
      rs = pstmt.executeQuery();
      rs.close();
      pstmt.close();
    }
    finally
    {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
      }
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Returns the names of all columns of one table in the order the dictionary returns them. The
   * names are bound, so they must match the stored case.
   */
  public static Vector<String> getColumnNames(Connection conn, String schema,
                                    String tableName) throws Exception
  {
    ResultSet                 rs = null;
    Vector<String>                    v = new Vector(500, 100);
    String                    sqlStr =
      "select COLUMN_NAME " + " from all_tab_columns  " +
      "where TABLE_NAME = ?  " + "AND OWNER = ?";
    sqlStr = sqlStr.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);
    pstmt.setFetchSize(500);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      v.add(rs.getString(COLUMN_NAME));
    }
    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return v;
  }

  /**
   * Returns one three-element Vector per column, sorted by column name, using GET_TABLE_COLUMNS.
   */
  public static Vector<Vector> getColumnDetails(Connection conn, String tableName,
                                                String schema) throws Exception
  {
    ResultSet                 rs = null;
    Vector<Vector>            v = new Vector(500, 100);
    PreparedStatement         pstmt = null;
    try
    {
      pstmt = conn.prepareStatement(GET_TABLE_COLUMNS);
      pstmt.setString(1, tableName);
      pstmt.setString(2, schema);
      pstmt.setFetchSize(500);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        // Element 0 is the column name, element 1 the Oracle data type, and element 2 the default
        // mining type from getDefaultMiningType(dataType, false), for example "Numerical" for
        // NUMBER.
        Vector            detail = new Vector(3);
        detail.add(rs.getString(COLUMN_NAME));
        detail.add(rs.getString(DATA_TYPE));
        detail.add(getDefaultMiningType(rs.getString(DATA_TYPE)));
        v.add(detail);
      }
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
      if (pstmt != null)
        try
        {
          pstmt.close();
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }

    }
    return v;
  }

  /**
   * Like getColumnDetails, but uses GET_TABLE_COLUMNS_CONSTRAINTS, so each row has a fourth
   * element telling whether the column is part of an enabled primary key.
   */
  public static Vector<Vector> getColumnDetailsWithPrimaryKey(Connection conn, 
                                                              String tableName, 
                                                              String schema) throws Exception
  {
    ResultSet                 rs = null;
    Vector<Vector>            v = new Vector(500, 100);
    PreparedStatement         pstmt = null;
    try
    {
      pstmt =
          conn.prepareStatement(GET_TABLE_COLUMNS_CONSTRAINTS);
      pstmt.setString(1, tableName);
      pstmt.setString(2, schema);
      pstmt.setFetchSize(500);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        Vector            detail = new Vector(4);
        detail.add(rs.getString(COLUMN_NAME));
        detail.add(rs.getString(DATA_TYPE));
        detail.add(getDefaultMiningType(rs.getString(DATA_TYPE)));
        // The fourth element is "P" for primary-key columns and null for the others, because of
        // the outer join in the query.
        detail.add(rs.getString(CONSTRAINT_TYPE));
        v.add(detail);
      }
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
      if (pstmt != null)
        try
        {
          pstmt.close();
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }

    }
    return v;
  }

  /**
   * Pairs of substrings that must both appear in an interval type name. For example, "INTERVAL
   * YEAR(2) TO MONTH" contains both "INTERVAL YEAR" and "TO MONTH", so the precision in brackets
   * does not stop the match.
   */
  private static final String[] _INTERVAL_YEAR_TO_MONTH =
  { "INTERVAL YEAR", "TO MONTH" };
  private static final String[] _INTERVAL_DAY_TO_SECOND =
  { "INTERVAL DAY", "TO SECOND" };

  /**
   * Types that isDataTypeSupported accepts by exact match. Timestamp variants with a precision,
   * and the types from ODMrDataTypesUtil.getApply_12_1_Types, are accepted there by separate
   * checks.
   */
  private static final String[] ORACLE_DATA_TYPES_SUPPORTED =
  { ORACLE_VARCHAR2, ORACLE_CHAR, ORACLE_NVARCHAR2, ORACLE_NCHAR,
    ORACLE_FLOAT, ORACLE_NUMBER, ORACLE_BINARY_DOUBLE, ORACLE_BINARY_FLOAT, ORACLE_DATE, 
    ORACLE_CLOB, ORACLE_NCLOB, ORACLE_NESTED_NUMERICALS,
    ORACLE_NESTED_CATEGORICALS, ORACLE_TIMESTAMP, ORACLE_TIMSTAMP_WITH_TIME_ZONE,
    ORACLE_TIMSTAMP_WITH_LOCAL_TIME_ZONE, ORACLE_NESTED_BINARY_DOUBLES, ORACLE_NESTED_BINARY_FLOATS, "XMLTYPE"};

  /**
   * Type families used by canDataBeImplicitlyConverted. A conversion is allowed only between two
   * members of the same family.
   */
  private static final String[] ORACLE_COMPATIBLE_CHARACTER_TYPES =
  { ORACLE_VARCHAR2, ORACLE_CHAR, ORACLE_NVARCHAR2, ORACLE_NCHAR, ORACLE_CLOB, ORACLE_NCLOB };

  private static final String[] ORACLE_COMPATIBLE_TIMESTAMP_TYPES =
  { ORACLE_TIMESTAMP, ORACLE_TIMSTAMP_WITH_TIME_ZONE,
    ORACLE_TIMSTAMP_WITH_LOCAL_TIME_ZONE };

  private static final String[] ORACLE_COMPATIBLE_NUMBER_TYPES =
    { ORACLE_NUMBER, ORACLE_BINARY_DOUBLE, ORACLE_BINARY_FLOAT, ORACLE_FLOAT };

  /**
   * The nested collection types accepted when the database version starts with "11."; every other
   * version uses the longer _12 array, which adds the binary-double and binary-float nested types.
   */
  private static final String[] ORACLE_NESTED_TYPES_SUPPORTED =
  { ORACLE_NESTED_NUMERICALS, ORACLE_NESTED_CATEGORICALS };

  private static final String[] ORACLE_NESTED_TYPES_SUPPORTED_12 =
  { ORACLE_NESTED_NUMERICALS, ORACLE_NESTED_CATEGORICALS, ORACLE_NESTED_BINARY_DOUBLES, ORACLE_NESTED_BINARY_FLOATS };

  /**
   * Numeric types for the version-dependent checks. The "11." branch uses the short arrays and all
   * other versions use the _12 arrays, which add BINARY_DOUBLE and BINARY_FLOAT.
   */
  private static final String[] ORACLE_NUMERIC_DATA_TYPES_SUPPORTED =
  { ORACLE_FLOAT, ORACLE_NUMBER };
  private static final String[] ORACLE_NUMERIC_DATA_TYPES_SUPPORTED_12 =
  { ORACLE_FLOAT, ORACLE_NUMBER, ORACLE_BINARY_DOUBLE, ORACLE_BINARY_FLOAT };

  /**
   * Column types accepted for a categorical target; NUMBER and FLOAT are included, so numeric
   * columns can be used as categorical targets.
   */
  private static final String[] ORACLE_CATEGORICAL_TARGETS_DATA_TYPES_SUPPORTED =
  { ORACLE_VARCHAR2, ORACLE_NUMBER, ORACLE_FLOAT, ORACLE_CHAR };
  private static final String[] ORACLE_CATEGORICAL_TARGETS_DATA_TYPES_SUPPORTED_12 =
  { ORACLE_VARCHAR2, ORACLE_NUMBER, ORACLE_FLOAT, ORACLE_CHAR, ORACLE_BINARY_DOUBLE, ORACLE_BINARY_FLOAT };

  private static final String[] ORACLE_NUMERICAL_TARGETS_DATA_TYPES_SUPPORTED =
  { ORACLE_FLOAT, ORACLE_NUMBER };
  private static final String[] ORACLE_NUMERICAL_TARGETS_DATA_TYPES_SUPPORTED_12 =
  { ORACLE_FLOAT, ORACLE_NUMBER, ORACLE_BINARY_DOUBLE, ORACLE_BINARY_FLOAT };

  /**
   * Types accepted by isKeyDataTypeSupported. The list has no LOB, XML or nested types, and the
   * repeated NVARCHAR2 and NCHAR entries do not change the result.
   */
  private static final String[] ORACLE_KEY_DATA_TYPES_SUPPORTED =
  { ORACLE_VARCHAR2, ORACLE_CHAR, ORACLE_NVARCHAR2, ORACLE_NCHAR,
    ORACLE_FLOAT, ORACLE_NUMBER, ORACLE_BINARY_DOUBLE, ORACLE_BINARY_FLOAT,
    ORACLE_NVARCHAR2, ORACLE_NCHAR, ORACLE_DATE, 
    ORACLE_TIMESTAMP, ORACLE_TIMSTAMP_WITH_TIME_ZONE, ORACLE_TIMSTAMP_WITH_LOCAL_TIME_ZONE, };

  /**
   * Types accepted for a case-id column; the _12 variant adds BINARY_DOUBLE and BINARY_FLOAT.
   */
  private static final String[] ORACLE_CASE_DATA_TYPES_SUPPORTED =
    { ORACLE_VARCHAR2, ORACLE_CHAR, ORACLE_FLOAT, ORACLE_NUMBER };

  private static final String[] ORACLE_CASE_DATA_TYPES_SUPPORTED_12 =
    { ORACLE_VARCHAR2, ORACLE_CHAR, ORACLE_FLOAT, ORACLE_NUMBER, ORACLE_BINARY_DOUBLE, ORACLE_BINARY_FLOAT};

  /**
   * Types rejected by isTypeSupportedAsTableKey; that method accepts every type not in this list.
   */
  private static final String[] ORACLE_INDEX_NOT_SUPPORTED =
  { ORACLE_XMLTYPE, ORACLE_CLOB, ORACLE_BLOB, ORACLE_NCLOB, ORACLE_NESTED_NUMERICALS, ORACLE_NESTED_CATEGORICALS };
  
  /**
   * Returns false only for an exact match with ORACLE_INDEX_NOT_SUPPORTED, so any type not listed
   * there, including unknown ones, counts as usable as a key.
   */
  public static boolean isTypeSupportedAsTableKey(String oracleDataType)
  {
    boolean isSupported = true;
    for (int i = 0; i < ORACLE_INDEX_NOT_SUPPORTED.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_INDEX_NOT_SUPPORTED[i]) == 0)
      {
        isSupported = false;
        break;
      }
    }
    return isSupported;
  }

  /**
   * These getters return the internal arrays themselves, not copies. Writing into a returned array
   * changes the results of the checks that use that array.
   */
  public static String[] getOracleKeyDataTypesSupported()
  {
    return ORACLE_KEY_DATA_TYPES_SUPPORTED;
  }

  public static String[] getOracleDataTypesSupported()
  {
    return ORACLE_DATA_TYPES_SUPPORTED;
  }

  public static String[] getOracleCategoricalTargetDataTypesSupported()
  {
    return ORACLE_CATEGORICAL_TARGETS_DATA_TYPES_SUPPORTED;
  }

  public static String[] getOracleNumericalTargetDataTypesSupported()
  {
    return ORACLE_NUMERICAL_TARGETS_DATA_TYPES_SUPPORTED;
  }

  /**
   * True only when both interval substrings appear, so the precision inside brackets does not
   * matter.
   */
  public static boolean isIntervalYearToMonth(String oracleDataType)
  {
    if ((-1 != oracleDataType.indexOf(_INTERVAL_YEAR_TO_MONTH[0])) &&
        (-1 != oracleDataType.indexOf(_INTERVAL_YEAR_TO_MONTH[1])))
      return true;
    return false;
  }

  public static boolean isIntervalDayToSeconds(String oracleDataType)
  {
    if ((-1 != oracleDataType.indexOf(_INTERVAL_DAY_TO_SECOND[0])) &&
        (-1 != oracleDataType.indexOf(_INTERVAL_DAY_TO_SECOND[1])))
      return true;
    return false;
  }

  /**
   * Gets the database version from the connection folder of the given Context and checks the
   * nested type against the older or newer list. The version prefix "11." selects the older list
   * and anything else, such as "12.1", selects the wider one.
   */
  public static boolean isSupportedNestedType(Context context, 
                                              String oracleDataType) throws Exception
  {
    boolean isSupported = false;
    Version version =
      ConnectionFolder.getConnectionFolder(context).getDbVersion();
    int i = 0;
    // Only a canonical version starting with "11." uses the smaller arrays; 10.x, 12.x and later
    // all fall through to the _12 arrays.
    if (version.toCanonicalString().startsWith("11.")) {
        for (i = 0; i < ORACLE_NESTED_TYPES_SUPPORTED.length; ++i)
        {
          if (oracleDataType.compareTo(ORACLE_NESTED_TYPES_SUPPORTED[i]) == 0)
          {
            isSupported = true;
            break;
          }
        }
        return isSupported;
    }
    for (i = 0; i < ORACLE_NESTED_TYPES_SUPPORTED_12.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_NESTED_TYPES_SUPPORTED_12[i]) == 0)
      {
        isSupported = true;
        break;
      }
    }
    return isSupported;
  }

  /**
   * Checks in three steps: an exact match in ORACLE_DATA_TYPES_SUPPORTED, then any name containing
   * "TIMESTAMP" (such as "TIMESTAMP(6)"), then the types from
   * ODMrDataTypesUtil.getApply_12_1_Types.
   */
  public static boolean isDataTypeSupported(String oracleDataType)
  {
    boolean isSupported = false;
    for (int i = 0; i < ORACLE_DATA_TYPES_SUPPORTED.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_DATA_TYPES_SUPPORTED[i]) == 0)
      {
        isSupported = true;
        break;
      }
    }
    if (isSupported == false)
      isSupported = isTimestampDerived(oracleDataType);
    if (isSupported == false)
      isSupported = isApply_12_1_TypeSupported(oracleDataType);
    return isSupported;
  }

  // Is a user defined data type
  public static boolean isACustomDataType(Context context, 
                                          String oracleDataType) throws Exception
  {
    return isSupportedNestedType(context, oracleDataType) || 
      isApply_12_1_TypeSupported(oracleDataType);
  }

  /**
   * Exact match against the character family, which includes the CLOB and NCLOB types.
   */
  public static boolean isACharacterOracleDataType(String oracleDataType)
  {
    boolean isCharacterOracleDataType = false;
    for (int i = 0; i < ORACLE_COMPATIBLE_CHARACTER_TYPES.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_COMPATIBLE_CHARACTER_TYPES[i]) == 0)
      {
        isCharacterOracleDataType = true;
        break;
      }
    }
    return isCharacterOracleDataType;
  }

  public static boolean isANumberOracleDataType(String oracleDataType)
  {
    boolean isNumberOracleDataType = false;
    for (int i = 0; i < ORACLE_COMPATIBLE_NUMBER_TYPES.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_COMPATIBLE_NUMBER_TYPES[i]) == 0)
      {
        isNumberOracleDataType = true;
        break;
      }
    }
    return isNumberOracleDataType;
  }

  /**
   * Matches the three full timestamp names, then any name containing "TIMESTAMP", so precision
   * variants such as "TIMESTAMP(3) WITH TIME ZONE" also count.
   */
  public static boolean isATimeStampOracleDataType(String oracleDataType)
  {
    boolean isTimeStampOracleDataType = false;
    for (int i = 0; i < ORACLE_COMPATIBLE_TIMESTAMP_TYPES.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_COMPATIBLE_TIMESTAMP_TYPES[i]) ==
          0)
      {
        isTimeStampOracleDataType = true;
        break;
      }
    }
    if (isTimeStampOracleDataType == false)
      isTimeStampOracleDataType = isTimestampDerived(oracleDataType);

    return isTimeStampOracleDataType;
  }

  /**
   * Version-dependent numeric check. With a "12.1" version, "BINARY_DOUBLE" is accepted; with an
   * "11.2" version, the same type is rejected.
   */
  public static boolean isNumericTypeSupported(Context context, 
                                               String oracleDataType) throws Exception
  {
    boolean isSupported = false;
    Version version =
      ConnectionFolder.getConnectionFolder(context).getDbVersion();
    int i = 0;
    if (version.toCanonicalString().startsWith("11.")) {
        for (i = 0; i < ORACLE_NUMERIC_DATA_TYPES_SUPPORTED.length; ++i)
        {
          if (oracleDataType.compareTo(ORACLE_NUMERIC_DATA_TYPES_SUPPORTED[i]) ==
              0)
          {
            isSupported = true;
            break;
          }
        }
        return isSupported;
    }
    for (i = 0; i < ORACLE_NUMERIC_DATA_TYPES_SUPPORTED_12.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_NUMERIC_DATA_TYPES_SUPPORTED_12[i]) ==
          0)
      {
        isSupported = true;
        break;
      }
    }
    return isSupported;
  }
  
  /* If the oracleDataType variable passed it is a valid numeric data type, the same will be returned.
   * If the oracleDataType passed is not a valid type, null is returned.
   * Additionally, on databases newer than 11, binary_double and binary_float are returned as supported
   */
  public static String mapNumericSupportedType(Context context, 
                                         String oracleDataType) throws Exception
  {
    String isSupportedDataType = null;
    Version version =
      ConnectionFolder.getConnectionFolder(context).getDbVersion();
    int i = 0;
    if (version.toCanonicalString().startsWith("11.")) {
        for (i = 0; i < ORACLE_NUMERIC_DATA_TYPES_SUPPORTED.length; ++i)
        {
          if (oracleDataType.compareTo(ORACLE_NUMERIC_DATA_TYPES_SUPPORTED[i]) ==
              0)
          {
            //make no change in return parameter
            isSupportedDataType = oracleDataType;
            break;
          }
        }
        return isSupportedDataType;
    }
    for (i = 0; i < ORACLE_NUMERIC_DATA_TYPES_SUPPORTED_12.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_NUMERIC_DATA_TYPES_SUPPORTED_12[i]) ==
          0)
      {
        //make no change in return parameter
        isSupportedDataType = oracleDataType;
        break;
      }
    }
    return isSupportedDataType;
  }
  
  /**
   * A substring test, so "TIMESTAMP", "TIMESTAMP(6)" and both time-zone variants all match.
   */
  public static boolean isTimestampDerived(String oracleDatatType)
  {
    return (-1 != oracleDatatType.indexOf(ORACLE_TIMESTAMP));
  }

  //not WITH TIME ZONE
  public static boolean isTimestamp(String oracleDatatType)
  {
    if ((-1 != oracleDatatType.indexOf(ORACLE_TIMESTAMP)) &&
        (-1 == oracleDatatType.indexOf(_WITH_TIMEZONE)))
      return true;
    return false;
  }

  /**
   * True only for the plain time-zone variant. The local time-zone variant has "LOCAL " between
   * the words, so it does not contain "WITH TIME ZONE".
   */
  public static boolean isTimestampWithTimeZone(String oracleDatatType)
  {
    if ((-1 != oracleDatatType.indexOf(ORACLE_TIMESTAMP)) &&
        (-1 != oracleDatatType.indexOf(_WITH_TIMEZONE)))
      return true;
    return false;
  }

  /**
   * True when the name contains both "TIMESTAMP" and "WITH LOCAL TIME ZONE".
   */
  public static boolean isTimestampWithLocalTimeZone(String oracleDatatType)
  {
    if (-1 != oracleDatatType.indexOf(ORACLE_TIMESTAMP))
    {
      if (-1 != oracleDatatType.indexOf(_WITH_LOCAL_TIMEZONE))
        return true;
    }
    return false;
  }

  /**
   * Exact match against ORACLE_KEY_DATA_TYPES_SUPPORTED. Timestamp names with a precision, such as
   * "TIMESTAMP(6)", do not match here.
   */
  public static boolean isKeyDataTypeSupported(String oracleDataType)
  {
    boolean isSupported = false;
    for (int i = 0; i < ORACLE_KEY_DATA_TYPES_SUPPORTED.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_KEY_DATA_TYPES_SUPPORTED[i]) == 0)
      {
        isSupported = true;
        break;
      }
    }
    return isSupported;
  }

  /**
   * Unlike the other version-dependent checks, this one catches errors from the version lookup and
   * does not throw.
   */
  public static boolean isCaseIdDataTypeSupported(Context context, 
                                                  String oracleDataType)
  {
    boolean isSupported = false;
    Version version = null;
    try
    {
      version =
          ConnectionFolder.getConnectionFolder(context).getDbVersion();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    int i = 0;
    // When the version lookup fails, version stays null and the smaller "11." list is used, so
    // BINARY_DOUBLE and BINARY_FLOAT case ids are rejected in that case.
    if (version == null || version.toCanonicalString().startsWith("11.")) {
        for (i = 0; i < ORACLE_CASE_DATA_TYPES_SUPPORTED.length; ++i)
        {
          if (oracleDataType.compareTo(ORACLE_CASE_DATA_TYPES_SUPPORTED[i]) ==
              0)
          {
            isSupported = true;
            break;
          }
        }
        return isSupported;
    }
    for (i = 0; i < ORACLE_CASE_DATA_TYPES_SUPPORTED_12.length; ++i)
    {
      if (oracleDataType.compareTo(ORACLE_CASE_DATA_TYPES_SUPPORTED_12[i]) ==
          0)
      {
        isSupported = true;
        break;
      }
    }
    return isSupported;
  }

  /**
   * Version-dependent check of a categorical target type. Errors from getting the connection
   * folder or its version reach the caller.
   */
  public static boolean isTargetCategoricalDataTypeSupported(Context context, 
                                                             String oracleDataType) throws Exception
  {
    boolean isSupported = false;
    Version version =
      ConnectionFolder.getConnectionFolder(context).getDbVersion();
    int i = 0;
    if (version.toCanonicalString().startsWith("11.")) {
        for (i = 0; i < ORACLE_CATEGORICAL_TARGETS_DATA_TYPES_SUPPORTED.length;
             ++i)
        {
          if (oracleDataType.compareTo(ORACLE_CATEGORICAL_TARGETS_DATA_TYPES_SUPPORTED[i]) ==
              0)
          {
            isSupported = true;
            break;
          }
        }
        return isSupported;
    }
    for (i = 0; i < ORACLE_CATEGORICAL_TARGETS_DATA_TYPES_SUPPORTED_12.length;
         ++i)
    {
      if (oracleDataType.compareTo(ORACLE_CATEGORICAL_TARGETS_DATA_TYPES_SUPPORTED_12[i]) ==
          0)
      {
        isSupported = true;
        break;
      }
    }
    return isSupported;
  }

  /**
   * Exact match against the array returned by ODMrDataTypesUtil.getApply_12_1_Types. That list is
   * read fresh on every call.
   */
  public static boolean isApply_12_1_TypeSupported(String oracleDataType)
  {
    String[] apply12Types = ODMrDataTypesUtil.getApply_12_1_Types();
    boolean isSupported = false;
    for (int i = 0; i < apply12Types.length; ++i)
    {
      if (oracleDataType.compareTo(apply12Types[i]) == 0)
      {
        isSupported = true;
        break;
      }
    }
    return isSupported;
  }

  /**
   * Version-dependent check of a numerical target type. The "11." branch accepts only FLOAT and
   * NUMBER.
   */
  public static boolean isTargetNumericalDataTypeSupported(Context context, 
                                                           String oracleDataType) throws Exception
  {
    boolean isSupported = false;
    Version version =
      ConnectionFolder.getConnectionFolder(context).getDbVersion();
    int i = 0;
    if (version.toCanonicalString().startsWith("11.")) {
        for (i = 0; i < ORACLE_NUMERICAL_TARGETS_DATA_TYPES_SUPPORTED.length;
             ++i)
        {
          if (oracleDataType.compareTo(ORACLE_NUMERICAL_TARGETS_DATA_TYPES_SUPPORTED[i]) ==
              0)
          {
            isSupported = true;
            break;
          }
        }
        return isSupported;
    }
    for (i = 0; i < ORACLE_NUMERICAL_TARGETS_DATA_TYPES_SUPPORTED_12.length;
         ++i)
    {
      if (oracleDataType.compareTo(ORACLE_NUMERICAL_TARGETS_DATA_TYPES_SUPPORTED_12[i]) ==
          0)
      {
        isSupported = true;
        break;
      }
    }
    return isSupported;
  }

  /**
   * True only when both types belong to the same family, checked for character, then number, then
   * timestamp. For example, VARCHAR2 to CLOB gives true, NUMBER to BINARY_FLOAT gives true, and
   * NUMBER to VARCHAR2 gives false, because the two types are in different families.
   */
  public static boolean canDataBeImplicitlyConverted(String oracleDataTypeFrom, 
                                                     String oracleDataTypeTo)
  {
    boolean canBeConverted = false;
    boolean isACharacterOracleDataType =
      isACharacterOracleDataType(oracleDataTypeFrom);
    if (isACharacterOracleDataType)
      canBeConverted = isACharacterOracleDataType(oracleDataTypeTo);

    if (!canBeConverted)
    {
      boolean isNumberOracleDataType =
        isANumberOracleDataType(oracleDataTypeFrom);
      if (isNumberOracleDataType)
        canBeConverted = isANumberOracleDataType(oracleDataTypeTo);
    }

    if (!canBeConverted)
    {
      boolean isTimeStampOracleDataType =
        isATimeStampOracleDataType(oracleDataTypeFrom);
      if (isTimeStampOracleDataType)
        canBeConverted = isATimeStampOracleDataType(oracleDataTypeTo);
    }
    return canBeConverted;
  }

  /**
   * Returns the localized label for the type.
   */
  public static String getDefaultUIMiningType(String dataType)
  {
    return getDefaultMiningType(dataType, true);
  }

  /**
   * Returns the fixed, language-independent value, which is what is stored with each column by
   * getColumnDetails.
   */
  public static String getDefaultMiningType(String dataType)
  {
    return getDefaultMiningType(dataType, false);
  }
  
  /**
   * Picks a mining type by matching the type name in a fixed order. Numeric, date and timestamp
   * types come first, then character types, the nested and histogram types, LOB and raw types
   * (text), and everything else is not applicable. For example, "TIMESTAMP(6)" is numerical,
   * "NVARCHAR2" categorical, "BLOB" text, and "INTERVAL DAY(2) TO SECOND(6)" not applicable.
   */
  public static String getDefaultMiningType(String dataType,
                                            boolean ui)
  {
    String                    miningType = null;

    // DATE and every name containing "TIMESTAMP" are treated as numerical, the same as NUMBER.
    if (dataType.equals(ORACLE_NUMBER) ||
        dataType.equals(ORACLE_FLOAT) ||
        dataType.equals(ORACLE_DATE) ||
        dataType.equals(ORACLE_BINARY_DOUBLE) ||
        dataType.equals(ORACLE_BINARY_FLOAT) ||
        isTimestampDerived(dataType))
    {
      miningType =
          ui ? NUMERICAL_MINING_TYPE : DatabaseMetadataUtils.ATTRIBUTE_TYPE_NUMERICAL;
    }

    else if (dataType.equals(ORACLE_VARCHAR2) ||
             dataType.equals(ORACLE_CHAR) ||
             dataType.equals(ORACLE_NVARCHAR2) ||
             dataType.equals(ORACLE_NCHAR))
    {
      miningType =
          ui ? CATEGORICAL_MINING_TYPE : DatabaseMetadataUtils.ATTRIBUTE_TYPE_CATEGORICAL;
    }

    else if (dataType.equals(ORACLE_NESTED_NUMERICALS))
    {
      miningType =
          ui ? NUMERICAL_MINING_TYPE : DatabaseMetadataUtils.ATTRIBUTE_TYPE_NESTED_NUMERICALS;
    }

    else if (dataType.equals(ORACLE_NESTED_CATEGORICALS))
    {
      miningType =
          ui ? CATEGORICAL_MINING_TYPE : DatabaseMetadataUtils.ATTRIBUTE_TYPE_NESTED_CATEGORICALS;
    }

    else if (dataType.equals(ODMR_HISTOGRAMS))
    {
      miningType =
          ui ? CATEGORICAL_MINING_TYPE : DatabaseMetadataUtils.ATTRIBUTE_TYPE_ODMR_HISTOGRAMS;
    }

    else if (dataType.equals(ORACLE_BFILE) 
    		  || dataType.equals(ORACLE_BLOB)
    		  || dataType.equals(ORACLE_CLOB)
    		  || dataType.equals(ORACLE_LONG)
    		  || dataType.equals(ORACLE_XMLTYPE)
    		  || dataType.equals(ORACLE_NCLOB)
    		  || dataType.equals(ORACLE_RAW)
    		  || dataType.equals(ORACLE_LONG_RAW)
    		  )
    {
      miningType = 
        ui ? TEXT_MINING_TYPE : DatabaseMetadataUtils.ATTRIBUTE_TYPE_TEXT;
    }
    else
    {
      // Every other name, including intervals and the BINARY_DOUBLE and BINARY_FLOAT nested types,
      // is mapped to not applicable.
      miningType =
          ui ? NOT_APPLICABLE_MINING_TYPE : DatabaseMetadataUtils.ATTRIBUTE_TYPE_NOT_APPLICABLE;
    }
    return miningType;
  }

  /**
   * True when at least one row matches the exact table, owner and column name. Each of these is
   * bound, so the case must match the dictionary.
   */
  public static boolean hasColumnName(Connection conn, String schema, 
                                      String tableName, 
                                      String columnName) throws Exception
  {
    ResultSet                 rs = null;
    String                    sqlStr =
      "select COLUMN_NAME " + " from all_tab_columns  " +
      "where TABLE_NAME = ?  " + "AND OWNER = ?  " + "AND COLUMN_NAME = ?";
    sqlStr = sqlStr.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);
    pstmt.setString(3, columnName);
    pstmt.setFetchSize(500);
    rs = pstmt.executeQuery();

    boolean found = false;      //false if not found
    while (rs.next())
    {
      found = true;
    }

    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return found;
  }


  /**
   * Returns the columns whose DATA_TYPE equals the given name exactly. A value such as "TIMESTAMP"
   * does not match columns stored as "TIMESTAMP(6)".
   */
  public static Vector<String> getColumnNames(Connection conn, String schema,
                                    String tableName,
                                    String dataType) throws Exception
  {
    ResultSet                 rs = null;
    Vector<String>                    v = new Vector(500, 100);
    String                    sqlStr =
      "select COLUMN_NAME " + " from all_tab_columns  " +
      "where TABLE_NAME = ?  " + "AND OWNER = ?  " + "AND DATA_TYPE = ?";
    sqlStr = sqlStr.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);
    pstmt.setString(3, dataType);
    pstmt.setFetchSize(500);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      v.add(rs.getString(COLUMN_NAME));
    }
    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return v;
  }

  /**
   * Like the single-type overload, but matches any of the listed types through an IN list built
   * into the SQL text.
   */
  public static Vector getColumnNamesBasedOnDataTypes(Connection conn, 
                                                      String schema, 
                                                      String tableName, 
                                                      Vector dataTypes) throws Exception
  {
    ResultSet                 rs = null;
    Vector                    v = new Vector(500, 100);
    StringBuffer              sb =
      new StringBuffer("select COLUMN_NAME " + " from all_tab_columns  " +
                       "where TABLE_NAME = ?  " + "AND OWNER = ?  " +
                       "AND DATA_TYPE IN (");
    StringBuffer              sb2 = new StringBuffer();
    // Each type is single-quoted with its single quotes doubled, and a comma follows each;
    // {"NUMBER","FLOAT"} becomes 'NUMBER','FLOAT', and the closing bracket is added after the last
    // comma is removed.
    for (int i = 0; i < dataTypes.size(); i++)
    {
      sb2.append("'" + getReplacedString((String) dataTypes.get(i), "'", "''") + "'" + ",");
    }
    if (dataTypes.size() > 0)
    {
      sb2.deleteCharAt(sb2.length() - 1);
      sb2.append(")");
    }
    sb.append(sb2);

    String                    sqlStr = sb.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);
    pstmt.setFetchSize(500);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      v.add(rs.getString(COLUMN_NAME));
    }
    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return v;
  }

  /**
   * Same result as getColumnNames(conn, schema, tableName), sorted by column name.
   */
  public static Vector<String> getSortedColumnNames(Connection conn, String schema, String tableName) throws Exception
  {
    ResultSet                 rs = null;
    Vector<String>                    v = new Vector(500, 100);
    String                    sqlStr =
      "select COLUMN_NAME " + " from all_tab_columns  " +
      "where TABLE_NAME = ?  " + "AND OWNER = ?  " + "ORDER BY COLUMN_NAME ";
    sqlStr = sqlStr.toString();
    PreparedStatement         pstmt = conn.prepareStatement(sqlStr);
    pstmt.setString(1, tableName);
    pstmt.setString(2, schema);
    pstmt.setFetchSize(500);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      v.add(rs.getString(COLUMN_NAME));
    }
    rs.close();
    pstmt.close();
    rs = null;
    pstmt = null;
    return v;
  }


  // Return true if the data source (table or view) exists,
  //        false if it does not exist.
  public static boolean datasourceExists(Connection conn, String schema,
                                         String datasourceName) throws Exception
  {
    String                    tableSql =
      "select table_name from all_tables where owner = :owner_param and table_name = :table_param";
    String                    viewSql =
      "select view_name from all_views where owner = :owner_param and view_name = :table_param";

    // Try finding the datasource as a table first.

    boolean                   found = false;
    SQLHelper sqlHelper = new SQLHelper();
    String                    datasourceName1 = null;
    try
    {
      // Quoted names have their double quotes removed and keep their case. Unquoted names are
      // upper-cased, the way Oracle stores unquoted identifiers, so "emp" is looked up as "EMP".
      // Single quotes are then doubled in both cases.
      schema = getReplacedString(StringUtils.isDoubleQuotedString(schema) ? StringUtils.trimDoubleQuotes(schema) : schema.toUpperCase(), 
                                 "'", "''");
      datasourceName1 =
          getReplacedString(StringUtils.isDoubleQuotedString(datasourceName) ? StringUtils.trimDoubleQuotes(datasourceName) : 
                            datasourceName.toUpperCase(), "'", "''");
      // The cast to OraclePreparedStatement allows setStringAtName, which binds the :owner_param
      // and :table_param placeholders by name. It needs a statement from the Oracle JDBC driver.
      sqlHelper.opstmt =
          (OraclePreparedStatement) conn.prepareStatement(tableSql);
      sqlHelper.opstmt.setStringAtName("owner_param", schema);
      sqlHelper.opstmt.setStringAtName("table_param", datasourceName1);

      sqlHelper.rs = sqlHelper.opstmt.executeQuery();
      if (sqlHelper.rs.next())
      {
        if (sqlHelper.rs.getString(1) != null)
          return true;
      }
    }
    finally
    {
      sqlHelper.close();
    }

    // Not found as a table, try finding the datasource as a view.
    try
    {
      // The first SQLHelper was closed in the earlier finally block, so a new one holds the view
      // query's statement and result set.
      sqlHelper = new SQLHelper();
      sqlHelper.opstmt =
          (OraclePreparedStatement) conn.prepareStatement(viewSql);
      sqlHelper.opstmt.setStringAtName("owner_param", schema);
      sqlHelper.opstmt.setStringAtName("table_param", datasourceName1);

      sqlHelper.rs = sqlHelper.opstmt.executeQuery();

      if (sqlHelper.rs.next())
      {
        if (sqlHelper.rs.getString(1) != null)
          return true;
      }
    }
    finally
    {
      sqlHelper.close();
    }
    return found;
  }

  // Return true if a table exists, false otherwise
  public static boolean isTable(Connection conn, String schema,
                                String tableName) throws Exception
  {
    if (null == tableName || tableName.length() == 0)
      return false;

    String                    sql =
      "select table_name from all_tables where owner = :owner_param and table_name = :table_param";

    boolean                   found = false;
    SQLHelper sqlHelper = new SQLHelper();
    try
    {
      String                    tableName1 = null;
      // Unlike datasourceExists, unquoted names are not upper-cased here, so the caller must pass
      // the stored case.
      schema = getReplacedString(StringUtils.isDoubleQuotedString(schema) ? StringUtils.trimDoubleQuotes(schema) : schema, 
                                 "'", "''");
      tableName1 =
          getReplacedString(StringUtils.isDoubleQuotedString(tableName) ? StringUtils.trimDoubleQuotes(tableName) : tableName, 
                            "'", "''");
      sqlHelper.opstmt =
          (OraclePreparedStatement) conn.prepareStatement(sql);
      sqlHelper.opstmt.setStringAtName("owner_param", schema);
      sqlHelper.opstmt.setStringAtName("table_param", tableName1);
      sqlHelper.rs = sqlHelper.opstmt.executeQuery();
      if (sqlHelper.rs.next())
      {
        if (sqlHelper.rs.getString(1) != null)
          found = true;
      }
    }
    finally
    {
      sqlHelper.close();
    }
    return found;
  }

  /**
   * True when ALL_TAB_PRIVS shows a SELECT grant on the object to the connected user or to PUBLIC.
   * Grants received only through a role do not appear in that view as a grant to the user, so they
   * are not counted.
   */
  public static boolean isTableOrViewGrantedDirectly(Connection conn, 
                                                     String schema, 
                                                     String tableName) throws Exception
  {
    String                    sql =
      "select grantor, grantee, table_schema, table_name, privilege " +
      "from ALL_TAB_PRIVS \n" +
      "WHERE TABLE_SCHEMA = :schema_param AND TABLE_NAME = :table_param \n" +
      "AND GRANTEE IN (:owner_param, 'PUBLIC') AND PRIVILEGE = 'SELECT'";

    boolean                   found = false;
    SQLHelper sqlHelper = new SQLHelper();
    try
    {
      // The connected user name from the JDBC metadata is used as the grantee.
      String                    users = conn.getMetaData().getUserName();

      String                    owner =
        getReplacedString(StringUtils.isDoubleQuotedString(users) ? StringUtils.trimDoubleQuotes(users) : users, 
                          "'", "''");
      String                    tableName1 =
        getReplacedString(StringUtils.isDoubleQuotedString(tableName) ? StringUtils.trimDoubleQuotes(tableName) : 
                          tableName, "'", "''");

      schema = getReplacedString(StringUtils.isDoubleQuotedString(schema) ? StringUtils.trimDoubleQuotes(schema) : 
                                 schema, "'", "''");
      sqlHelper.opstmt =
          (OraclePreparedStatement) conn.prepareStatement(sql);
      sqlHelper.opstmt.setStringAtName("owner_param", owner);
      sqlHelper.opstmt.setStringAtName("table_param", tableName1);
      sqlHelper.opstmt.setStringAtName("schema_param", schema);
      sqlHelper.rs = sqlHelper.opstmt.executeQuery();
      if (sqlHelper.rs.next())
      {
        if (sqlHelper.rs.getString(1) != null)
          found = true;
      }
    }
    finally
    {
      sqlHelper.close();
    }
    return found;
  }

  // Note:  You must execute this method in its own transaction.  If it is part of
  //        a longer transaction, the long transaction will fail.  The reason is that
  //        the create table as operation has an implict commit and this will mess up
  //        the long transaction.
  public static void createTableWithIndex(Connection conn, 
                                          String sql, 
                                          String schema, 
                                          String tableName, 
                                          String IndexColumnName) throws SQLException
  {
    PreparedStatement         pstmt = null;
    String                    createSQL = "create table \"{0}\".\"{1}\" as ";
    createSQL = MessageFormat.format(createSQL, StringUtils.trimDoubleQuotes(schema), StringUtils.trimDoubleQuotes(tableName));
    sql = createSQL + sql;
    try
    {
      pstmt = conn.prepareStatement(sql);
      pstmt.execute();
      // if the PK column is provided, create the PK constraint as well as unique index on the given column ...
      if (IndexColumnName != null)
      {
        // The statement for the table creation is closed before the ALTER TABLE statement is
        // prepared, so only the second statement is left for the finally block to close.
        pstmt.close();
        
        String CTPK_CName = null;      // Check for Uniqueness of the PK constraint name ...
        CTPK_CName = createUniquePKConstraintName(IndexColumnName, conn);
        // The generated constraint name is placed in the text without quotes, so the database
        // stores it in upper case. The table, schema and column names are double-quoted.
        sql = MessageFormat.format("alter table \"{0}\".\"{1}\"" + " add constraint " + CTPK_CName + 
                                   " primary key (\"{2}\")", StringUtils.trimDoubleQuotes(schema), StringUtils.trimDoubleQuotes(tableName), 
                                   StringUtils.trimDoubleQuotes(IndexColumnName));
        pstmt = conn.prepareStatement(sql);
        pstmt.execute();
      }
    }
    finally
    {
      try
      {
        pstmt.close();
        pstmt = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  // Note:  You must execute this method in its own transaction.  If it is part of
  //        a longer transaction, the long transaction will fail.  The reason is that
  //        the create table as operation has an implict commit and this will mess up
  //        the long transaction.
  public static void createTableAs(Connection conn, String sql,
                                   String schema,
                                   String tableName) throws SQLException
  {
    // Creates a table from the given SELECT with no primary key, through createTableWithIndex with
    // a null column.
    createTableWithIndex(conn, sql, schema, tableName, null);
  }

  /**
   * Reads every ATTRIBUTE_ID and TEXT pair from the named table into a Hashtable. The table name
   * is upper-cased and placed in the SQL without quotes.
   */
  public static Hashtable<String, String> getODMrTextLookupTable(Connection conn, 
                                                                 String tblName) throws SQLException
  {
    // lookup table has the columns ATTRIBUTE_ID and TEXT
    String                    lkuptbl_id_column = "ATTRIBUTE_ID";
    String                    lkuptbl_data_column = "TEXT";

    Hashtable<String, String> lookupTable = null;
    lookupTable = new Hashtable();
    String                    sql =
      "select " + lkuptbl_id_column + ", " + lkuptbl_data_column + " from " +
      tblName.toUpperCase();
    String                    num = "";
    String                    text = "";
    ResultSet                 rs = null;
    PreparedStatement         pstmt = conn.prepareStatement(sql);
    pstmt.setFetchSize(1000);
    rs = pstmt.executeQuery();
    while (rs.next())
    {
      num = rs.getString(lkuptbl_id_column);
      text = rs.getString(lkuptbl_data_column);
      // A later row with the same ATTRIBUTE_ID replaces an earlier one. Hashtable rejects null
      // keys and values, so every row must have a non-null id and text, or put throws
      // NullPointerException.
      lookupTable.put(num, text);
    }
    rs.close();
    pstmt.close();
    pstmt = null;
    rs = null;
    return lookupTable;
  }

  // Auto-generate a Primary Key Constraint Name
  public static String createUniquePKConstraintName(String columnName, 
                                                    Connection nsConn) throws SQLException
  {
    // Delegates to the random-number variant.
    return createUniquePKConstraintNameUsinRandom(columnName, nsConn);
  }

  /**
   * Loads the user's constraint names, cuts the column name to 16 characters, and appends up to
   * six random digits and "_PK". For example, "CUSTOMER_IDENTIFIER_CODE" becomes something like
   * "CUSTOMER_IDENTIF482913_PK". That gives at most 25 characters.
   */
  public static String createUniquePKConstraintNameUsinRandom(String columnName, 
                                                              Connection nsConn) throws SQLException
  {
    HashMap                   constraintNames = getUserConstraintNamespaceHashMap(nsConn);
    if (columnName.length() > 16)
      columnName = columnName.substring(0, 16);
    return createUniqueDBObjNameUsingRandom(nsConn, columnName, constraintNames, 
                                            INDEX_RANDOM_RANGE, "_PK");
  }

  // Random generator used for unique database object names
  static Random             randNumberGen = new Random();

  /**
   * Keeps drawing random numbers until prefix + number + suffix is not a key in nsHashMap, and
   * returns that name. With a null map, the first candidate is accepted. The check uses a snapshot
   * of the names, so an object created by another session after the map was loaded can still
   * clash.
   */
  private static String createUniqueDBObjNameUsingRandom(Connection conn, 
                                                         String prefix, 
                                                         HashMap nsHashMap, 
                                                         int newNameRandomRange, 
                                                         String newNameSuffix)
  {
    boolean isDuplicate = true;
    String  newName = null;
    String  duplicateName = null;
    while (true == isDuplicate)
    {
      // nextInt gives 0 up to newNameRandomRange - 1, without leading zeros, so the length of the
      // number varies; for example 257 gives "AGE257_PK" for prefix "AGE".
      String                    sRand =
        String.valueOf(randNumberGen.nextInt(newNameRandomRange)); // ex: 257
      newName = prefix + sRand + newNameSuffix;
      if (nsHashMap != null)
        duplicateName = (String) nsHashMap.get(newName);
      if (duplicateName == null)
        isDuplicate = false;
    }
    return newName;
  }

  /**
   * Returns the base name if it is free, and otherwise tries base + 2, base + 3 and so on. For
   * example, if "T" and "T2" are taken, the result is "T3". No suffix 1 is ever produced.
   */
  private static String createUniqueDBObjNameUsingSequence(Connection conn, 
                                                           String baseObjectName, 
                                                           HashMap namespaceHash)
  {
    boolean                   foundName = true;
    String                    name = baseObjectName;
    String                    duplicateName = null;
    int                       seq = 1;
    while (foundName)
    {
      if (namespaceHash != null)
        duplicateName = (String) namespaceHash.get(name);
      if (duplicateName == null)
        foundName = false;
      else
      {
        // seq starts at 1 and is incremented before use, so the first numbered candidate is base +
        // "2". Each candidate is the base plus the new number, not the previous candidate plus
        // another digit.
        seq++;
        name = (String) baseObjectName + seq;
      }
    }
    return name;
  }

  /**
   * Is SQL datatype numeric
   * 
   * @param sqlDatatypeObject SQL datatype as int
   * @return True if SQL datatype is numeric
   **/
  public static boolean isSQLDataTypeNumeric(int sqlDatatypeObject)
  {
    boolean                   dataTypeIsNumeric = true;

    // Only the listed java.sql.Types integer and decimal codes count as numeric; every other code,
    // including BIT and BOOLEAN, returns false.
    switch (sqlDatatypeObject)
    {
    case (Types.BIGINT):
      dataTypeIsNumeric = true;
      break;
    case (Types.SMALLINT):
      dataTypeIsNumeric = true;
      break;
    case (Types.INTEGER):
      dataTypeIsNumeric = true;
      break;
    case (Types.TINYINT):
      dataTypeIsNumeric = true;
      break;
    case (Types.NUMERIC):
      dataTypeIsNumeric = true;
      break;
    case (Types.DECIMAL):
      dataTypeIsNumeric = true;
      break;
    case (Types.FLOAT):
      dataTypeIsNumeric = true;
      break;
    case (Types.DOUBLE):
      dataTypeIsNumeric = true;
      break;
    case (Types.REAL):
      dataTypeIsNumeric = true;
      break;
    default:
      dataTypeIsNumeric = false;
      break;
    }
    return dataTypeIsNumeric;
  }

  /**
   * Is SQL data type String
   * 
   * @param sqlDatatypeObject SQL datatype as int
   * @return True if SQL datatype is text
   **/
  public static boolean isSQLDataTypeString(int sqlDatatypeObject)
  {
    boolean                   dataTypeIsString = true;

    // VARCHAR, CHAR and LONGVARCHAR count as strings; NVARCHAR, NCHAR and CLOB codes return false.
    switch (sqlDatatypeObject)
    {
    case (Types.VARCHAR):
      dataTypeIsString = true;
      break;
    case (Types.CHAR):
      dataTypeIsString = true;
      break;
    case (Types.LONGVARCHAR):
      dataTypeIsString = true;
      break;
    default:
      dataTypeIsString = false;
      break;
    }
    return dataTypeIsString;
  }

  /**
   * Is SQL data type Date
   * 
   * @param sqlDatatypeObject SQL datatype as int
   * @return True if SQL datatype is Date
   **/
  public static boolean isSQLDataTypeDate(int sqlDatatypeObject)
  {
    boolean                   dataTypeIsDate = true;

    // DATE, TIME and TIMESTAMP count; codes for time-zone-aware types fall to the default and
    // return false.
    switch (sqlDatatypeObject)
    {
    case (Types.DATE):
      dataTypeIsDate = true;
      break;
    case (Types.TIME):
      dataTypeIsDate = true;
      break;
    case (Types.TIMESTAMP):
      dataTypeIsDate = true;
      break;
    default:
      dataTypeIsDate = false;
      break;
    }
    return dataTypeIsDate;
  }

  /**
   * Reads the CLOB as text line by line. It returns null for a null CLOB, a null stream, an empty
   * CLOB (no line is read, so sb is never created) or a read error.
   */
  public static StringBuffer clobToStringBuffer(Clob clob) throws SQLException
  {
    if (clob == null)
    {
      return null;
    }

    StringBuffer              sb = null;

    Reader                    is = clob.getCharacterStream();
    if (is == null)
    {
      return null;
    }

    BufferedReader            instream = new BufferedReader(is);
    String                    xmlRecord = null;
    try
    {
      // readLine drops each line ending and "\n" is appended after every line, so "a\r\nb" becomes
      // "a\nb\n", with a newline at the end.
      while ((xmlRecord = instream.readLine()) != null)
      {
        if (sb == null)
        {
          sb = new StringBuffer();
        }
        sb.append(xmlRecord);
        sb.append("\n");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      sb = null;
    }
    finally
    {
      try
      {
        instream.close();
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
      ;
    }
    return sb;
  }

  /**
   * Returns a single column's name and type; the placeholders are OWNER, TABLE_NAME and
   * COLUMN_NAME, in that order.
   */
  private static String _COLUMN_TYPE =
      "select COLUMN_NAME, DATA_TYPE from all_tab_columns where OWNER=? AND TABLE_NAME=? AND COLUMN_NAME = ? ";

  /**
   * Returns the column's DATA_TYPE, with NVARCHAR2 reported as VARCHAR2. It returns null when the
   * column is not found or a SQLException occurs; other exceptions reach the caller.
   */
  public static String getColumnType(Connection conn, String schema, String tbl, 
                                     String col) throws Exception
  {
    String                    mappedType = null;
    SQLHelper sqlHelper = new SQLHelper();
    try
    {
      sqlHelper.pstmt = conn.prepareStatement(_COLUMN_TYPE.toString());
      sqlHelper.pstmt.setString(1, schema);
      sqlHelper.pstmt.setString(2, tbl);
      sqlHelper.pstmt.setString(3, col);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
      //there will be only one result or none

      if (sqlHelper.rs.next())
      {
        String                    uType =
          sqlHelper.rs.getString("DATA_TYPE");

        // types other than the character and number types are returned unchanged
        mappedType = uType;
        // Only NVARCHAR2 changes, becoming VARCHAR2. The NUMBER branch returns the same value it
        // tests, and other types such as CHAR are returned unchanged.
        if (uType.equals("NVARCHAR2") || uType.equals("VARCHAR2"))
          mappedType = "VARCHAR2";
        else if (uType.equals("NUMBER"))
          mappedType = "NUMBER";
      }
    }
    catch (SQLException x)
    {
      x.printStackTrace();
      return null;
    }
    finally
    {
      sqlHelper.close();
    }

    return mappedType;
  }

  /**
   * Returns the name and data type of every column of one table; the placeholders are OWNER, then
   * TABLE_NAME.
   */
  private static String _COLUMN_NAME_TYPES =
      "select COLUMN_NAME, DATA_TYPE from all_tab_columns where OWNER=? AND TABLE_NAME=?";

  /**
   * Builds a map from column name to "VARCHAR2" or "NUMBER" for a table. On a SQLException it
   * returns whatever was collected before the error.
   */
  public static Hashtable<String, String> getColumnTypes(Connection conn, String schema, 
                                                         String tbl) throws Exception
  {
    String                    mappedType = null;
    Hashtable<String, String>                    h = null;
    SQLHelper sqlHelper = new SQLHelper();
    h = new Hashtable();

    try
    {
      sqlHelper.pstmt =
          conn.prepareStatement(_COLUMN_NAME_TYPES.toString());
      sqlHelper.pstmt.setString(1, schema);
      sqlHelper.pstmt.setString(2, tbl);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();

      while (sqlHelper.rs.next())
      {
        String                    cName =
          sqlHelper.rs.getString(1);
        String                    uType =
          sqlHelper.rs.getString(2);
        mappedType = null;
        if (uType.equals("NVARCHAR2") || uType.equals("VARCHAR2"))
          mappedType = "VARCHAR2";
        else if (uType.equals("NUMBER"))
          mappedType = "NUMBER";

        // Columns of any other type are left out entirely, so a missing key means the column
        // either does not exist or has another type.
        if (mappedType != null)
          h.put(cName, mappedType);
      }
    }
    catch (SQLException x)
    {
      x.printStackTrace();
      return h;
    }
    finally
    {
      sqlHelper.close();
    }

    return h;
  }

  /**
   * Loads the user's object names, truncates the base name, and asks
   * createUniqueDBObjNameUsingRandom for a free name. namePrefix is passed as the suffix, so it is
   * placed after the random number: base "SALES" with TEMP_TABLE_PREFIX gives something like
   * "SALES123456789ODMR$TMP".
   */
  public static String createUniqueTableNameUsingRandom(String tableOrMViewName, Connection nsConn, 
                                                      int randomNumRange, String namePrefix) throws SQLException
  {
    HashMap                   objectNames = getPrimaryObjectNamespaceHashMap(nsConn);
    boolean                   providedTableIsDoubleQuoted = StringUtils.isDoubleQuotedString(tableOrMViewName);
    // A double-quoted name is cut one character shorter, and a closing double quote is appended
    // after the random part. When a long quoted name is cut, its closing quote is dropped, and
    // that final append closes it again.
    int                       tableNameMaxLen = 
      (providedTableIsDoubleQuoted ? 15 : 16);
    if (tableOrMViewName.length() > tableNameMaxLen)
      tableOrMViewName = tableOrMViewName.substring(0, tableNameMaxLen);
    tableOrMViewName = createUniqueDBObjNameUsingRandom(nsConn, tableOrMViewName, objectNames, randomNumRange, namePrefix);
    if (providedTableIsDoubleQuoted)
      tableOrMViewName = tableOrMViewName + "\"";
    return tableOrMViewName;
  }
  
  /**
   * Random variant with up to nine digits, placing the given text after the number.
   */
  public static String createUniqueTableName(String tableOrMViewName, 
                                             Connection nsConn, 
                                             String namePrefix) throws SQLException
  {
    return createUniqueTableNameUsingRandom(tableOrMViewName, nsConn, 
                                            RANDOM_RANGE, namePrefix);
  }

  /**
   * Sequence variant: the name is cut to 26 characters, or 24 when double-quoted, and then
   * numbered 2, 3 and so on until it no longer clashes with the user's object names.
   */
  public static String createUniqueTableName(String tableOrMViewName, 
                                             Connection nsConn) throws SQLException
  {
    HashMap                   objectNames = getPrimaryObjectNamespaceHashMap(nsConn);
    boolean                   providedTableIsDoubleQuoted = StringUtils.isDoubleQuotedString(tableOrMViewName);
    int                       tableNameMaxLen = 
      (providedTableIsDoubleQuoted ? 24 : 26);
    if (tableOrMViewName.length() > tableNameMaxLen)
      tableOrMViewName = tableOrMViewName.substring(0, tableNameMaxLen);
    tableOrMViewName = createUniqueDBObjNameUsingSequence(nsConn, tableOrMViewName, objectNames);
    if (providedTableIsDoubleQuoted)
      tableOrMViewName = tableOrMViewName + "\"";
    return tableOrMViewName;
  }

  // Used for holding temporary tables by ODMR
  public static String createUniqueTempTableName(String tempTableName, 
                                                 Connection nsConn) throws SQLException
  {
    return createUniqueTableNameUsingRandom(tempTableName, nsConn, 
                                            RANDOM_RANGE, TEMP_TABLE_PREFIX);
  }

  /**
   * Collects, without duplicates, first the columns in primary-key, foreign-key, unique or check
   * constraints, then the NOT NULL columns. The order of the two calls decides the order of the
   * list.
   */
  public static List<String> getRequiredColumns(Connection conn, String schema, 
                                                String table)
  {
    List<String>              requiredColumns = new ArrayList<String>();
    getRequiredColumnsInternal(conn, COLUMNS_WITH_CONSTRAINTS, schema, table, 
                               requiredColumns);
    getRequiredColumnsInternal(conn, NOT_NULL, schema, table, requiredColumns);
    return requiredColumns;
  }

  /**
   * Runs one of the two column queries with owner and table bound, and adds each new non-null
   * name. Errors are printed and not thrown, so a failed query leaves the list with only what was
   * added before it.
   */
  private static void getRequiredColumnsInternal(Connection conn, 
                                                 String sql, String schema, 
                                                 String table, 
                                                 List<String> requiredColumns)
  {
    ResultSet                 rs = null;
    PreparedStatement         pstmt = null;
    try
    {
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, schema);
      pstmt.setString(2, table);
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        String                    col = rs.getString(1);
        // contains() is a linear scan of the list, which keeps the first position of each column
        // and drops later repeats.
        if (col != null && requiredColumns.contains(col) == false)
          requiredColumns.add(col);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (pstmt != null)
        {
          pstmt.close();
        }
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
      }
    }
  }

  /**
   * Joins constraints to their columns on both owner and constraint name. Constraint names are
   * unique only within an owner, so joining on the name alone could match constraints of other
   * owners.
   */
  private static String COLUMNS_WITH_CONSTRAINTS =
    "SELECT cols.COLUMN_NAME FROM all_constraints cons, all_cons_columns cols " +
    "WHERE cols.owner = ? AND cols.table_name = ? AND cons.constraint_type IN ( 'P', 'R', 'U', 'C' ) " +
    "AND cons.constraint_name = cols.constraint_name " +
    "AND cons.owner = cols.owner ORDER BY cols.table_name, cols.position";

  /**
   * Columns declared NOT NULL, read from the NULLABLE flag in ALL_TAB_COLUMNS.
   */
  private static String NOT_NULL =
    "SELECT column_name FROM all_tab_columns where OWNER = ? AND TABLE_NAME = ? AND NULLABLE = 'N'";

  /**
   * Aggregate functions, each stored in its SQL form with empty brackets, such as "MAX()".
   * toString returns that SQL form, so both the lookup map and the string comparisons below use it
   * and not the constant name.
   */
  public enum AggregateFunctions 
  {
    MAX("MAX()"), 
    AVG("AVG()"), 
    MIN("MIN()"), 
    MEDIAN("MEDIAN()"), 
    MODE("STATS_MODE()"),
    SUM("SUM()"), 
    VARIANCE("VARIANCE()"), 
    STDDEV("STDDEV()"), 
    COUNT("COUNT()"), 
    COUNT_DISTINCT("COUNT(DISTINCT())");
      
    /**
     * Filled in the static block from values(), using each constant's SQL form as the key.
     */
    private static final Map<String, AggregateFunctions> stringToEnum = 
      new HashMap<String, AggregateFunctions>();
    static
    {
      // Initialize map from SQL form to enum constant
      for (AggregateFunctions ext : values())
        stringToEnum.put(ext.toString(), ext);
    }

    /**
     * Looks up by SQL form: "MAX()" returns MAX, while "MAX" or an unknown text returns null.
     */
    public static AggregateFunctions fromString(String symbol)
    {
      return stringToEnum.get(symbol);
    }

    private final String sql;

    AggregateFunctions(String sql)
    {
      this.sql = sql;
    }

    /**
     * Cuts the text at the first "()" and replaces each remaining '(' with '_'. For example,
     * "COUNT(DISTINCT())" becomes "COUNT_DISTINCT", "STATS_MODE()" becomes "STATS_MODE", and
     * "MAX()" becomes "MAX". The input must contain "()", or substring throws because indexOf
     * returns -1.
     */
    public static String toAggregateName(String sql)
    {
      return sql.substring(0, sql.indexOf("()"))
          .replace('(', '_');
    }

    // sql variation
    public String toString()
    {
      return sql;
    }

    /**
     * Returns all ten SQL forms in a new list. The order comes from the HashMap's key set, which
     * is not defined.
     */
    public static List<String> listNumericFunctions()
    {
      // stringToEnum.keySet() is Set of Strings
      return new ArrayList<String>(stringToEnum.keySet());
    }

    /**
     * Returns the three functions that also work on categorical data, in SQL form, in a fixed
     * order.
     */
    public static List<String> listCategoricFunctions()
    {
      List<String> outputList = new ArrayList<String>();
      // MODE, COUNT(), COUNT(DISTINCT)
      outputList.add(MODE.toString());
      outputList.add(COUNT.toString());
      outputList.add(COUNT_DISTINCT.toString());
      return outputList;
    }

    /**
     * Compares SQL forms, so the names passed in must include the brackets, for example "COUNT()".
     * A bare "COUNT" matches none of the three branches and is reported as type-transparent.
     */
    public static boolean isTypeTransparentFunction(String fnName)
    {
      // False for eitther COUNT, MODE or COUNT(DISTINCT)
      // True for all remaining
      boolean isTypeTransparentFunction = true;

      // String comparator works off the stringvalue
      if (fnName.equals(MODE.toString()))
      {
        isTypeTransparentFunction = false;
      }
      else if (fnName.equals(COUNT.toString()))
      {
        isTypeTransparentFunction = false;
      }
      else if (fnName.equals(COUNT_DISTINCT.toString()))
      {
        isTypeTransparentFunction = false;
      }

      return isTypeTransparentFunction;
    }

  }

  /**
   * Opens a unique connection for the Context, reads the version through ConfigUtils, and always
   * closes that connection afterwards, even when reading the version fails.
   */
  public static Version getDatabaseVersion(Context context) throws Exception
  {
    java.sql.Connection con = null;
    Version ver = null;
    try
    {
    con = Connections.getUniqueConnection(context);
    ver =
         ConfigUtils.getDatabaseVersion(con);
    }finally 
    {
      try
      {
        if (con != null) con.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return ver;
  }  

  // We use the dbms_sql preparser to check the datatype of the column after escaping
  // special characters.
  public static String getColumnType(Context context, String column) throws Exception
  {
    Connection  conn = null;
    SQLHelper   sqlHelper = new SQLHelper();
      
    String replacedColumn = null;
    try
    {
      // Single quotes are escaped because the text becomes the string literal passed to
      // DBMS_SQL.PARSE; an unescaped quote would end that literal early.
      replacedColumn = StringUtils.escapeSingleQuotesForSQL(column);
      String c =
        StringUtils.getReplacedString(DBMS_SQL_PARSE_TYPE,
                                      "[SQL_EXPRESSION]", 
                                      replacedColumn);
      conn = Connections.getUniqueConnection(context);
      sqlHelper.cstmt = conn.prepareCall(c);
      // The "?" in the block is the only JDBC parameter and receives ret_value. It stays null when
      // the column's type code is not one of those the block lists.
      sqlHelper.cstmt.registerOutParameter(1, Types.VARCHAR);
      sqlHelper.cstmt.execute();
      
      String datatype = sqlHelper.cstmt.getString(1);
      return datatype;
    }
    catch (Exception e)
    {
      replacedColumn = null;
      throw e;
    }
    finally
    {
      try
      {
        sqlHelper.close();
        if (conn != null) conn.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
  }       
  
  /**
   * Parses the substituted query, describes its columns, and maps each type code to the type name
   * written in its branch, with BINARY_FLOAT and BINARY_DOUBLE both reported as NUMBER. Each loop
   * pass overwrites ret_value, so only the last column counts. On any error, the exception handler
   * closes the cursor and re-raises, so the caller gets the exception and not a result.
   */
  private static String DBMS_SQL_PARSE_TYPE =
    "DECLARE   curid      INTEGER;\n" + 
    "  colcnt     NUMBER;\n" + 
    "  desctab    dbms_sql.desc_tab3;\n" + 
    "  r_value    INTEGER;\n" + 
    "  ret_value  VARCHAR2(200);\n" + 
    "BEGIN\n" + 
    "  curid := DBMS_SQL.OPEN_CURSOR;\n" + 
    "  DBMS_SQL.PARSE(curid, '[SQL_EXPRESSION]', DBMS_SQL.NATIVE);\n" + 
    "  dbms_sql.describe_columns3(curid, colcnt, desctab);\n" + 
    "       FOR i IN 1 .. colcnt LOOP\n" + 
    "         if (desctab(i).col_type = 1) then\n" + 
    "           ret_value := 'VARCHAR2';\n" + 
    "         elsif (desctab(i).col_type = 2) then\n" + 
    "           ret_value := 'NUMBER';\n" + 
    "         ELSIF (desctab(i).col_type = 100) THEN -- BINARY_FLOAT\n" + 
    "           ret_value := 'NUMBER';\n" + 
    "         ELSIF (desctab(i).col_type = 101) THEN -- BINARY_DOUBLE\n" + 
    "           ret_value := 'NUMBER';\n" + 
    "         elsif (desctab(i).col_type = 11) then\n" + 
    "           ret_value := 'ROWID';\n" + 
    "         elsif (desctab(i).col_type = 12) then\n" + 
    "           ret_value := 'DATE';\n" + 
    "         elsif (desctab(i).col_type = 23) then\n" + 
    "           ret_value := 'RAW';\n" + 
    "         elsif (desctab(i).col_type = 180) then\n" + 
    "           ret_value := 'TIMESTAMP';\n" + 
    "         elsif (desctab(i).col_type = 181) then \n" + 
    "           ret_value := 'TIMESTAMP WITH TIME ZONE';\n" + 
    "         elsif (desctab(i).col_type = 231) then\n" + 
    "           ret_value := 'TIMESTAMP WITH LOCAL TIME ZONE';\n" + 
    "         elsif (desctab(i).col_type = 182) then \n" + 
    "           ret_value := 'INTERVAL YEAR() TO MONTH';\n" + 
    "         elsif (desctab(i).col_type = 183) then\n" + 
    "           ret_value := 'INTERVAL DAY() TO SECOND()';\n" + 
    "         elsif (desctab(i).col_type = 96) then\n" + 
    "           ret_value := 'CHAR';\n" + 
    "         elsif (desctab(i).col_type = 8) then\n" + 
    "           ret_value := 'LONG';\n" + 
    "         elsif (desctab(i).col_type = 112) then\n" + 
    "           ret_value := 'CLOB';\n" + 
    "         elsif (desctab(i).col_type = 113) then\n" + 
    "           ret_value := 'BLOB';\n" + 
    "         elsif (desctab(i).col_type = 114) then \n" + 
    "           ret_value := 'BFILE';\n" + 
    "         elsif (desctab(i).col_type = 208) then \n" + 
    "           ret_value := 'UROWID';\n" + 
    "         elsif (desctab(i).col_type = 109) then\n" + 
    "           ret_value := 'CUSTOM';\n" + 
    "         END IF;\n" + 
    "       end loop;\n" + 
    "  r_value := DBMS_SQL.EXECUTE(curid);\n" + 
    "  r_value := DBMS_SQL.FETCH_ROWS(curid);\n" + 
    "  dbms_sql.close_cursor(curid);\n" + 
    "  ? := ret_value;\n" + 
    "  EXCEPTION WHEN OTHERS THEN\n" + 
    "    DBMS_SQL.CLOSE_CURSOR(curid);\n" + 
    "    ret_value := NULL;" + 
    "    RAISE;  \n" + 
    "END;\n";

  /**
   * Compares the database compatibility version with the version string given, and returns true
   * when it is equal or higher. If anything throws, comparison stays 0, so the method also returns
   * true in that case. The shared connection is not closed here.
   */
  public static boolean isCompatibleDB(Context context, String version)
  {
    Connection     conn = null;
    ConfigUtils.Compatibility compatibility = null; 
    int                        comparison = 0;
    try
    {
    conn = Connections.getSharedConnection(context);
    compatibility = ConfigUtils.Compatibility.getCompatibility(conn);
    Version compatibleVer = compatibility.getDBVersion();
    Version required = new Version(version);
    comparison = compatibleVer.compareTo(required);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return comparison >= 0;
  } 
    
  /**
   * Runs the parameter-reading block on the shared connection and returns true only when the value
   * read is exactly 1. Any failure is printed and leaves value at 0, which returns false.
   */
  public static boolean isEnableLegacyApplyOutputTypes(Context context)
  {
    Connection                 conn = null;
    SQLHelper                  sqlHelper = new SQLHelper();
    int                        value = 0;
    try
    {
      sqlHelper.cstmt = Connections.getSharedConnection(context).prepareCall(
                                                                             DBMS_SQL_PARSE_LEGACY_APPLY_TYPE);
      sqlHelper.cstmt.registerOutParameter(1, Types.INTEGER);
      sqlHelper.cstmt.execute();
      value = sqlHelper.cstmt.getInt(1);
    } 
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      sqlHelper.close();
    }      
    return value == 1;
  }

  // Reads the _dm_enable_legacy_dmf_output_types parameter; 0 if it cannot be read
  private static String DBMS_SQL_PARSE_LEGACY_APPLY_TYPE =
    "DECLARE " +
    "  intval INTEGER := 0;\n" + 
    "  strval VARCHAR2(256);\n" + 
    "  partyp BINARY_INTEGER;\n" + 
    "BEGIN\n" + 
    "  BEGIN\n" + 
    "    partyp := dbms_utility.get_parameter_value('_dm_enable_legacy_dmf_output_types', intval, strval);\n" + 
    "  EXCEPTION WHEN OTHERS THEN\n" + 
    "    NULL;\n" + 
    "  END;\n" + 
    "  ? := intval;\n" + 
    "END;\n";
}
