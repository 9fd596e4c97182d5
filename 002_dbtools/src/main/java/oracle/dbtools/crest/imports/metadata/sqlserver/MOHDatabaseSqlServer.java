/*
 * Imports SQL Server databases into a SQL Server storage design by querying a live connection. For
 * each listed object of type DATABASE, generate runs one SELECT of database properties, creates a
 * DataBaseSqlServer, copies the properties onto it through setProperties, then calls
 * initFilegroups, which calls initDatafiles once per filegroup, and finally initLogfiles. Every
 * query is built as text: names go through escapeLiteral inside string literals and through
 * quoteIdentifier as the database part of a three-part table name. SQLExceptions raised in the
 * property query or inside the helpers are logged and swallowed, so generate moves on to the next
 * object.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Holds no instance state of its own, so everything it builds goes into the storage design
 * returned by getStorageDesign.
 */
public class MOHDatabaseSqlServer extends AbstractMOHandler
{

  /**
   * Returned by getType. generate matches object types against the same word case-insensitively
   * but uses its own literal, so the two must be changed together.
   */
  protected static final String OBJECT_TYPE = "DATABASE";

  private static final Logger LOGGER = new Logger(MOHDatabaseSqlServer.class);

  /**
   * Each of these names has three roles in generate's query: the property name passed to
   * DATABASEPROPERTY or DATABASEPROPERTYEX, the column alias, and the key setProperties reads the
   * column by.
   */
  protected static final String UserAccess = "UserAccess";

  protected static final String Collation = "Collation";

  protected static final String IsCloseCursorsOnCommitEnabled = "IsCloseCursorsOnCommitEnabled";

  protected static final String IsLocalCursorsDefault = "IsLocalCursorsDefault";

  protected static final String IsAnsiNullsEnabled = "IsAnsiNullsEnabled";

  protected static final String IsAnsiPaddingEnabled = "IsAnsiPaddingEnabled";

  protected static final String IsAnsiWarningsEnabled = "IsAnsiWarningsEnabled";

  protected static final String IsArithmeticAbortEnabled = "IsArithmeticAbortEnabled";

  protected static final String IsAutoClose = "IsAutoClose";

  protected static final String IsAutoCreateStatistics = "IsAutoCreateStatistics";

  protected static final String IsAutoShrink = "IsAutoShrink";

  protected static final String IsAutoUpdateStatistics = "IsAutoUpdateStatistics";

  protected static final String IsNullConcat = "IsNullConcat";

  protected static final String IsNumericRoundAbortEnabled = "IsNumericRoundAbortEnabled";

  protected static final String IsQuotedIdentifiersEnabled = "IsQuotedIdentifiersEnabled";

  protected static final String IsRecursiveTriggersEnabled = "IsRecursiveTriggersEnabled";

  protected static final String IsTornPageDetectionEnabled = "IsTornPageDetectionEnabled";

  protected static final String Recovery = "Recovery";

  protected static final String PRIMARY = "PRIMARY";

  public MOHDatabaseSqlServer(AbstractDBMExtractionHandler handler,
      ApplicationView view)
  {
    super(handler, view);
  }

  @Override
  public String getType()
  {
    return OBJECT_TYPE;
  }

  /**
   * Walks the raw list by index and casts each element to DBObjectSqlServer, so an element of any
   * other class raises ClassCastException. Objects whose type is not DATABASE, in any letter case,
   * are neither queried nor marked handled.
   */
  @Override
  public void generate(Connection connection, List objects,
      ImportLogger importLogger) throws Exception
  {
    for (int i = 0; i < objects.size(); i++)
    {
      DBObjectSqlServer dbObject = (DBObjectSqlServer) objects.get(i);
      String name = dbObject.getName();
      if ("DATABASE".equalsIgnoreCase(dbObject.getType()))
      {
        // One statement per database. It is closed only after setProperties and the helpers have
        // run, because closing it also closes resultSet.
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        // the name is embedded in string literals below
        String literalName = escapeLiteral(name);
        try
        {
          // Builds one SELECT with no FROM clause that yields a single row of 18 columns: three
          // from DATABASEPROPERTYEX (UserAccess, Collation, Recovery) and fifteen flags from
          // DATABASEPROPERTY, each aliased with its own property name. For a database named
          // O'Brien the first column reads DATABASEPROPERTYEX ( 'O''Brien', 'UserAccess')
          // UserAccess, then a comma and the next call.
          StringBuffer query = new StringBuffer();
          query.append("SELECT").append(' ');
          query.append("DATABASEPROPERTYEX").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(UserAccess);
          query.append('\'');
          query.append(')').append(' ');
          query.append(UserAccess);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTYEX").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(Collation);
          query.append('\'');
          query.append(')').append(' ');
          query.append(Collation);
          query.append(',').append(' ');
          // The Is* properties come from DATABASEPROPERTY rather than the EX form. setProperties
          // reads them with getInt and treats zero as off.
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsCloseCursorsOnCommitEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsCloseCursorsOnCommitEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsLocalCursorsDefault);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsLocalCursorsDefault);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsAnsiNullsEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsAnsiNullsEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsAnsiPaddingEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsAnsiPaddingEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsAnsiWarningsEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsAnsiWarningsEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsArithmeticAbortEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsArithmeticAbortEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsAutoClose);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsAutoClose);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsAutoCreateStatistics);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsAutoCreateStatistics);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsAutoShrink);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsAutoShrink);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsAutoUpdateStatistics);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsAutoUpdateStatistics);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsNullConcat);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsNullConcat);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsNumericRoundAbortEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsNumericRoundAbortEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsQuotedIdentifiersEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsQuotedIdentifiersEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsRecursiveTriggersEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsRecursiveTriggersEnabled);
          query.append(',').append(' ');
          query.append("DATABASEPROPERTY").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(IsTornPageDetectionEnabled);
          query.append('\'');
          query.append(')').append(' ');
          query.append(IsTornPageDetectionEnabled);
          // No comma follows the last column, so a property added after Recovery needs a
          // separating comma appended before it.
          query.append(',').append(' ');
          query.append("DATABASEPROPERTYEX").append(' ');
          query.append('(').append(' ');
          query.append('\'');
          query.append(literalName);
          query.append('\'');
          query.append(',').append(' ');
          query.append('\'');
          query.append(Recovery);
          query.append('\'');
          query.append(')').append(' ');
          query.append(Recovery);
          // On SQLException the catch below only logs, leaving resultSet null so the model step is
          // skipped for this database.
          resultSet = statement.executeQuery(query.toString());
        }
        catch (SQLException e)
        {
          LOGGER.error("MOHDatabaseSqlServer.generate():", e);
        }
        // Only the first row is read. A SELECT without FROM yields exactly that one row.
        if ((resultSet != null) && (resultSet.next()))
        {
          StorageDesign storageDesign = getStorageDesign();
          // Only a StorageDesignSqlServer can hold the new database. Any other design, or none, is
          // logged and no database is created, though the object is still counted and handled
          // below.
          if ((storageDesign != null)
              && ((storageDesign instanceof StorageDesignSqlServer)))
          {
            StorageDesignSqlServer sqlServerDesign = (StorageDesignSqlServer) storageDesign;
            DataBaseSqlServer database = sqlServerDesign
                .getDataBaseSet().createDataBase();
            // The model keeps the raw name. Only the query text uses the escaped form.
            database.setName(name);
            // stampModelObject gets an empty string as parent here, whereas log files get their
            // database and data files their filegroup.
            stampModelObject(database, "", name);
            // Must run before statement.close below, since closing the statement closes the result
            // set whose current row setProperties reads.
            setProperties(database, resultSet);
            // Each helper opens its own statement on the same connection and builds its table name
            // from the database's name, so setName above must come first. Filegroups and their
            // data files are created before the log files.
            initFilegroups(database, sqlServerDesign, connection);
            initLogfiles(database, sqlServerDesign, connection);
          }
          else
          {
            LOGGER.error("Unable to find Storage Design!");
          }
        }
        if (statement != null)
          statement.close();
        // Runs whether or not the property query succeeded or a database was created, so each
        // DATABASE entry is counted once and marked handled.
        importLogger.incrementImportedStatements();
        addToHandledObjects(dbObject);
      }
    }
  }

  /**
   * Prepares a value for use between single quotes in SQL by doubling each quote, so O'Brien
   * becomes O''Brien. Null passes through as null.
   */
  private static String escapeLiteral(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Wraps a name in square brackets for use as an identifier, doubling each closing bracket: a]b
   * becomes [a]]b]. Null passes through as null.
   */
  private static String quoteIdentifier(String value)
  {
    return value == null ? null : "[" + value.replace("]", "]]") + "]";
  }

  /**
   * Creates one DataFileSqlServer per log file listed in the database's sysfiles, attached
   * directly to the database rather than to a filegroup. Rows come back in fileid order and are
   * read by position, so the column order in the SELECT must match the getString and getInt
   * indices below.
   */
  private void initLogfiles(DataBaseSqlServer database,
      StorageDesignSqlServer storageDesign, Connection connection)
  {
    try
    {
      Statement statement = connection.createStatement();
      Object value = null;
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ');
      query.append("NAME").append(' ');
      query.append(',').append(' ');
      query.append("size").append(' ');
      query.append(',').append(' ');
      query.append("maxsize").append(' ');
      query.append(',').append(' ');
      query.append("growth").append(' ');
      query.append(',').append(' ');
      query.append("GROWTH_IN_PERCENTAGE = ");
      // The CASE turns bit 0x100000 of status into the text YES or NO under the alias
      // GROWTH_IN_PERCENTAGE, which the loop compares case-insensitively.
      query.append("case status & 0x100000 ");
      query.append("when 0x100000 then 'YES' ");
      query.append("else 'NO' ");
      query.append("end").append(' ');
      query.append(',').append(' ');
      query.append("filename").append(' ');
      query.append("FROM").append(' ');
      // A three-part name such as [Sales].dbo.sysfiles makes the query read the imported
      // database's table whatever the connection's current database is.
      query.append(quoteIdentifier(database.getName())).append('.').append("dbo.sysfiles")
          .append(' ');
      // 0x40 marks log files
      query.append("WHERE").append(' ');
      query.append("status & 0x40 = 0x40").append(' ');
      query.append("ORDER BY").append(' ');
      query.append("fileid").append(' ');
      ResultSet resultSet = statement.executeQuery(query.toString());
      if (resultSet != null)
        while (resultSet.next())
        {
          String logicalName = resultSet.getString(1).trim();
          int size = resultSet.getInt(2);
          int maxSize = resultSet.getInt(3);
          int growth = resultSet.getInt(4);
          String growthInPercent = resultSet.getString(5);
          String physicalName = resultSet.getString(6).trim();
          DataFileSqlServer dataFile = storageDesign.getDataFileSet()
              .createDataFile();
          dataFile.setName(logicalName);
          dataFile.setDataBase(database);
          dataFile.setFileName(physicalName);
          // Initial size, growth and max size are stored exactly as sysfiles reports them, with no
          // unit conversion.
          dataFile.setInitialSize(size);
          stampModelObject(dataFile, database, logicalName);
          // With YES the growth value is taken as a percentage: growth 10 gives By Percent with
          // value 10. Anything else, including NO, gives In MegaBytes with the same raw number.
          if (growthInPercent.equalsIgnoreCase("YES"))
            dataFile.setGrowthMethod("By Percent");
          else
            dataFile.setGrowthMethod("In MegaBytes");
          dataFile.setGrowthValue(growth);
          // a maxsize of -1 means unlimited growth
          if (maxSize != -1)
          {
            // Any maxsize other than -1, zero included, is kept as a fixed maximum.
            dataFile.setIsUnlimited(false);
            dataFile.setMaxSize(maxSize);
          }
          else
          {
            dataFile.setIsUnlimited(true);
          }
        }
      // Closing the statement also closes its result set.
      if (statement != null)
        statement.close();
    }
    catch (SQLException e)
    {
      LOGGER.error("MOHDatabaseSqlServer.initLogfiles():", e);
    }
  }

  /**
   * Reads every filegroup of the database from sysfilegroups. It reuses a filegroup of the same
   * name already attached to the database or creates one in the design, then hands each to
   * initDatafiles with its groupid. The catch covers any Exception, since initDatafiles declares
   * throws Exception, and an error ends processing of the remaining filegroups.
   */
  private void initFilegroups(DataBaseSqlServer database,
      StorageDesignSqlServer storageDesign, Connection connection)
  {
    try
    {
      Statement statement = connection.createStatement();
      Object value = null;
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ');
      query.append("groupname").append(' ');
      query.append(',').append(' ');
      query.append("groupid").append(' ');
      query.append("FROM").append(' ');
      query.append(quoteIdentifier(database.getName())).append('.').append("dbo.sysfilegroups")
          .append(' ');
      ResultSet resultSet = statement.executeQuery(query.toString());
      if (resultSet != null)
        while (resultSet.next())
        {
          String groupName = resultSet.getString(1);
          // groupid is read as text because it is spliced directly into the WHERE clause of
          // initDatafiles, as in groupid = 1.
          String groupId = resultSet.getString(2);
          // getByName searches only this database's filegroups. The cast assumes that collection
          // holds FileGroupSqlServer objects.
          FileGroupSqlServer fileGroup = (FileGroupSqlServer) database
              .getFilegroups().getByName(groupName);
          if (fileGroup == null)
          {
            // A new filegroup is registered in the design's filegroup set and linked to the
            // database. A found one is reused as is.
            fileGroup = storageDesign.getFileGroupSet().createFileGroup();
            fileGroup.setName(groupName);
            fileGroup.setDataBase(database);
          }
          // Passes the database name rather than the DataBaseSqlServer, so initDatafiles builds
          // its table name from that name alone.
          initDatafiles(fileGroup, groupId, database.getName(),
              storageDesign, connection);
        }
      if (statement != null)
        statement.close();
    }
    catch (Exception e)
    {
      LOGGER.error("MOHDatabaseSqlServer.initFilegroups():", e);
    }
  }

  /**
   * Creates one DataFileSqlServer per data file in the given filegroup, linked to the filegroup
   * instead of the database. It shares its SELECT list, column positions and the size and growth
   * handling with initLogfiles; only the filter and the parent differ. SQLExceptions are logged
   * here, while other exceptions reach the catch in initFilegroups.
   */
  private void initDatafiles(FileGroupSqlServer fileGroup, String groupId, String databaseName,
      StorageDesignSqlServer storageDesign, Connection connection) throws Exception
  {
    try
    {
      Statement statement = connection.createStatement();
      Object value = null;
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ');
      query.append("NAME").append(' ');
      query.append(',').append(' ');
      query.append("size").append(' ');
      query.append(',').append(' ');
      query.append("maxsize").append(' ');
      query.append(',').append(' ');
      query.append("growth").append(' ');
      query.append(',').append(' ');
      query.append("GROWTH_IN_PERCENTAGE = ");
      query.append("case status & 0x100000 ");
      query.append("when 0x100000 then 'YES' ");
      query.append("else 'NO' ");
      query.append("end").append(' ');
      query.append(',').append(' ');
      query.append("filename").append(' ');
      query.append("FROM").append(' ');
      query.append(quoteIdentifier(databaseName)).append('.').append("dbo.sysfiles").append(' ');
      // 0x2 marks data files
      query.append("WHERE").append(' ');
      // groupId is appended unquoted, so it must be the numeric text read from sysfilegroups. For
      // groupId 1 the filter reads status & 0x2 = 0x2 AND groupid = 1.
      query.append("status & 0x2 = 0x2").append(' ');
      query.append("AND").append(' ');
      query.append("groupid").append(' ');
      query.append('=').append(' ');
      query.append(groupId).append(' ');
      query.append("ORDER BY").append(' ');
      query.append("fileid").append(' ');
      ResultSet resultSet = statement.executeQuery(query.toString());
      if (resultSet != null)
        while (resultSet.next())
        {
          String logicalName = resultSet.getString(1).trim();
          int size = resultSet.getInt(2);
          int maxSize = resultSet.getInt(3);
          int growth = resultSet.getInt(4);
          String growthInPercent = resultSet.getString(5);
          String physicalName = resultSet.getString(6).trim();
          DataFileSqlServer dataFile = storageDesign.getDataFileSet()
              .createDataFile();
          dataFile.setName(logicalName);
          // setFileGroup is used here where initLogfiles uses setDataBase, and stampModelObject
          // likewise receives the filegroup as parent.
          dataFile.setFileGroup(fileGroup);
          dataFile.setFileName(physicalName);
          dataFile.setInitialSize(size);
          stampModelObject(dataFile, fileGroup, logicalName);
          // Same mapping as for log files: YES selects By Percent, any other text In MegaBytes,
          // and the raw growth number is kept either way.
          if (growthInPercent.equalsIgnoreCase("YES"))
            dataFile.setGrowthMethod("By Percent");
          else
            dataFile.setGrowthMethod("In MegaBytes");
          dataFile.setGrowthValue(growth);
          // a maxsize of -1 means unlimited growth
          if (maxSize != -1)
          {
            // Any maxsize other than -1, zero included, becomes a fixed limit.
            dataFile.setIsUnlimited(false);
            dataFile.setMaxSize(maxSize);
          }
          else
          {
            dataFile.setIsUnlimited(true);
          }
        }
      if (statement != null)
        statement.close();
    }
    catch (SQLException e)
    {
      LOGGER.error("MOHDatabaseSqlServer.initDatafiles():", e);
    }
  }

  /**
   * Reads every column of the current row by its alias and turns the numeric flags into the ON/OFF
   * style text the model stores. The constants must match the aliases generate wrote, and the
   * caller must have advanced resultSet with next before this runs.
   */
  private void setProperties(DataBaseSqlServer database, ResultSet resultSet)
      throws Exception
  {
    // UserAccess, Collation and Recovery are copied as text, unchanged. A SQL NULL stays null.
    String userAccess = resultSet.getString(UserAccess);
    String collation = resultSet.getString(Collation);
    // getInt returns 0 for SQL NULL, so a property DATABASEPROPERTY cannot report ends up OFF, or
    // GLOBAL for the cursor default, below.
    int closeCursorsOnCommit = resultSet.getInt(IsCloseCursorsOnCommitEnabled);
    int localCursorsDefault = resultSet.getInt(IsLocalCursorsDefault);
    int ansiNulls = resultSet.getInt(IsAnsiNullsEnabled);
    int ansiPadding = resultSet.getInt(IsAnsiPaddingEnabled);
    int ansiWarnings = resultSet.getInt(IsAnsiWarningsEnabled);
    int arithmeticAbort = resultSet.getInt(IsArithmeticAbortEnabled);
    int autoClose = resultSet.getInt(IsAutoClose);
    int autoCreateStatistics = resultSet.getInt(IsAutoCreateStatistics);
    int autoShrink = resultSet.getInt(IsAutoShrink);
    int autoUpdateStatistics = resultSet.getInt(IsAutoUpdateStatistics);
    int nullConcat = resultSet.getInt(IsNullConcat);
    int numericRoundAbort = resultSet.getInt(IsNumericRoundAbortEnabled);
    int quotedIdentifiers = resultSet.getInt(IsQuotedIdentifiersEnabled);
    int recursiveTriggers = resultSet.getInt(IsRecursiveTriggersEnabled);
    int tornPageDetection = resultSet.getInt(IsTornPageDetectionEnabled);
    String recovery = resultSet.getString(Recovery);
    database.setUserState(userAccess);
    database.setCollationName(collation);
    // Each flag maps zero to OFF and any other value to ON. For example, IsAnsiNullsEnabled 1
    // gives ANSI nulls ON, and -1 would also give ON.
    if (closeCursorsOnCommit == 0)
      database.setCursorCloseOnCommit("OFF");
    else
      database.setCursorCloseOnCommit("ON");
    // The cursor default is the one flag mapped to other words: 0 means GLOBAL and any nonzero
    // value LOCAL.
    if (localCursorsDefault == 0)
      database.setCursorDefault("GLOBAL");
    else
      database.setCursorDefault("LOCAL");
    if (ansiNulls == 0)
      database.setAnsiNulls("OFF");
    else
      database.setAnsiNulls("ON");
    if (ansiPadding == 0)
      database.setAnsiPadding("OFF");
    else
      database.setAnsiPadding("ON");
    if (ansiWarnings == 0)
      database.setAnsiWarnings("OFF");
    else
      database.setAnsiWarnings("ON");
    if (arithmeticAbort == 0)
      database.setArithabort("OFF");
    else
      database.setArithabort("ON");
    if (autoClose == 0)
      database.setAutoClose("OFF");
    else
      database.setAutoClose("ON");
    if (autoCreateStatistics == 0)
      database.setAutoCreateStatistics("OFF");
    else
      database.setAutoCreateStatistics("ON");
    if (autoShrink == 0)
      database.setAutoShrink("OFF");
    else
      database.setAutoShrink("ON");
    if (autoUpdateStatistics == 0)
      database.setAutoUpdateStatistics("OFF");
    else
      database.setAutoUpdateStatistics("ON");
    // IsNullConcat feeds the concat-null-yields-null setting.
    if (nullConcat == 0)
      database.setConcatNullYieldsNull("OFF");
    else
      database.setConcatNullYieldsNull("ON");
    if (numericRoundAbort == 0)
      database.setNumericRoundabort("OFF");
    else
      database.setNumericRoundabort("ON");
    if (quotedIdentifiers == 0)
      database.setQuotedIdentifier("OFF");
    else
      database.setQuotedIdentifier("ON");
    if (recursiveTriggers == 0)
      database.setRecursiveTriggers("OFF");
    else
      database.setRecursiveTriggers("ON");
    if (tornPageDetection == 0)
      database.setTornPageDetection("OFF");
    else
      database.setTornPageDetection("ON");
    // Recovery is set last, as the text DATABASEPROPERTYEX returned.
    database.setRecovery(recovery);
  }
}
