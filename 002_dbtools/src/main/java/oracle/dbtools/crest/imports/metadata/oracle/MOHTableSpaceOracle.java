/*
 * Reads Oracle tablespace metadata in two passes. extract lists tablespace names, leaving out
 * SYSTEM, undo tablespaces and locally managed temporary ones, and generate queries each listed
 * tablespace's storage settings and builds a TableSpaceOracle in the storage design. The dbaUser
 * flag picks dba_tablespaces over user_tablespaces for both queries. When the storage design is
 * the 10g variant, generate asks for two extra columns, which setProperties reads only for a 10g
 * tablespace, so the column list and that type check must stay in step. setProperties turns one
 * result row into extent, status and allocation settings.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHTableSpaceOracle extends AbstractMOHandler
{
  public static final String OBJECT_TYPE = "TABLESPACE";
  private static final Logger LOGGER = new Logger(MOHTableSpaceOracle.class);
  /**
   * When true, both queries read dba_tablespaces instead of user_tablespaces.
   */
  protected boolean dbaUser;
  
  public MOHTableSpaceOracle(AbstractDBMExtractionHandler extractionHandler, 
                             ApplicationView applicationView)
  {
    super(extractionHandler, applicationView);
    dbaUser = false;
  }
  
  public MOHTableSpaceOracle(AbstractDBMExtractionHandler extractionHandler, 
                             ApplicationView applicationView,
                             boolean option)
  {
    super(extractionHandler, applicationView);
    dbaUser = option;
  }
  
  public String getType()
  {
    return OBJECT_TYPE;
  }
  
  /**
   * Runs one unparameterised query and returns a DBObject per tablespace name, ordered by name;
   * each entry is built without a schema argument.
   */
  public List extract(Connection connection, 
                      List usersList) throws Exception
  {
    Statement statement = null;
    ResultSet resultSet = null;
    List<DBObject> tables = new ArrayList<DBObject>();
    // The statement is created outside the try, so a failure here leaves the method with an
    // exception. A failing query, by contrast, is only printed and logged and yields an empty
    // list.
    statement = connection.createStatement();
    try
    {
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ');
      query.append("TABLESPACE_NAME").append(' ');
      query.append("FROM").append(' ');
      query.append((dbaUser ? "dba_tablespaces" : "user_tablespaces")).append(' ');
      query.append("WHERE").append(' ');
      query.append("TABLESPACE_NAME").append(' ');
      query.append("NOT").append(' ');
        query.append("IN").append(' ');
        query.append('(').append('\'');
          query.append("SYSTEM").append('\'');
        query.append(')').append(' ');
      // Keeps UNDO tablespaces out, and the NOT clause below drops only tablespaces that are both
      // TEMPORARY and locally managed, so a dictionary-managed temporary tablespace is still
      // listed.
      query.append("AND").append(' ');
      query.append("CONTENTS").append(' ');
        query.append("<>").append(' ').append('\'');
        query.append("UNDO").append('\'').append(' ');
      query.append("AND").append(' ');
      query.append("NOT").append(' ');
        query.append('(');
        query.append("CONTENTS").append('=').append('\'');
        query.append("TEMPORARY").append('\'').append(' ');
        query.append("AND").append(' ');
        query.append("EXTENT_MANAGEMENT").append('=').append('\'');
        query.append("LOCAL").append('\'');
        query.append(')').append(' ');
      query.append("ORDER BY").append(' ');
      query.append("TABLESPACE_NAME");
      resultSet = statement.executeQuery(query.toString());
    } catch (Exception exception)
    {
      System.out.println("MOHTableSpaceOracle.extract(): " + exception.getMessage());
      LOGGER.error("MOHTableSpaceOracle.extract():", exception);
    }
    if (resultSet != null)
    {
      while (resultSet.next())
      {
        String name = resultSet.getString(1);
        tables.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(),
                                name,
                                MOHTableSpaceOracle.OBJECT_TYPE));
      }
      resultSet.close();
    }
    statement.close();
    return tables;
  }
  
  /**
   * For each TABLESPACE entry, looks up its row by name and, when a row is found and the design is
   * an Oracle one, creates and fills a tablespace. Any exception while querying or filling is
   * printed and logged, and the entry is still counted and marked handled.
   */
  public void generate(Connection connection, 
                       List objectsToGenerate,
                       ImportLogger importLogger) throws Exception
  {
    PreparedStatement preparedStatement = null;
    for (int i = 0; i < objectsToGenerate.size(); i++)
    {
      DBObject object = (DBObject) objectsToGenerate.get(i);
      if (OBJECT_TYPE.equalsIgnoreCase(object.getType()))
      {
        if (preparedStatement == null)
        {
          StringBuffer myQuery = new StringBuffer();
          myQuery.append("SELECT").append(' ');
          myQuery.append("TABLESPACE_NAME").append(',');
          myQuery.append("INITIAL_EXTENT").append(',');
          myQuery.append("NEXT_EXTENT").append(',');
          myQuery.append("MIN_EXTENTS").append(',');
          myQuery.append("MAX_EXTENTS").append(',');
          myQuery.append("PCT_INCREASE").append(',');
          myQuery.append("MIN_EXTLEN").append(',');
          myQuery.append("STATUS").append(',');
          myQuery.append("CONTENTS").append(',');
          myQuery.append("LOGGING").append(',');
          myQuery.append("EXTENT_MANAGEMENT").append(',');
          myQuery.append("ALLOCATION_TYPE");
          // The BIGFILE and DEF_TAB_COMPRESSION columns are requested only for the 10g design
          // type; the statement is prepared once, so this choice holds for the whole call.
          if (getStorageDesign() instanceof StorageDesignOraclev10g)
          {
            myQuery.append(',');
            myQuery.append("BIGFILE").append(',');
            myQuery.append("DEF_TAB_COMPRESSION");
          }
          myQuery.append(' ');
          myQuery.append("FROM").append(' ');
          myQuery.append((dbaUser ? "dba_tablespaces" : "user_tablespaces")).append(' ');
          myQuery.append("WHERE").append(' ');
          myQuery.append("TABLESPACE_NAME").append('=').append(' ').append('?').append(' ');
          myQuery.append("AND").append(' ');
          myQuery.append("CONTENTS").append(' ');
            myQuery.append("<>").append(' ').append('\'');
            myQuery.append("UNDO").append('\'').append(' ');
          myQuery.append("AND").append(' ');
          myQuery.append("NOT").append(' ');
            myQuery.append('(');
            myQuery.append("CONTENTS").append('=').append('\'');
            myQuery.append("TEMPORARY").append('\'').append(' ');
            myQuery.append("AND").append(' ');
            myQuery.append("EXTENT_MANAGEMENT").append('=').append('\'');
            myQuery.append("LOCAL").append('\'');
            myQuery.append(')').append(' ');
          myQuery.append("ORDER BY").append(' ');
          myQuery.append("TABLESPACE_NAME");
          preparedStatement = connection.prepareStatement(myQuery.toString());
        }
        ResultSet resultSet = null;
        try
        {
          preparedStatement.setString(1, object.getName());
          resultSet = preparedStatement.executeQuery();
          if (resultSet != null)
          {
            // Only the first row is used; when no row matches, nothing is created, but the entry
            // is still counted below.
            if (resultSet.next())
            {
              StorageDesign storageDesign = getStorageDesign();
              if (storageDesign instanceof StorageDesignOracle)
              {
                TableSpaceOracle tablespace = ((StorageDesignOracle) storageDesign).getTableSpaceSet().createTableSpace();
                tablespace.setName(object.getName());
                setProperties(tablespace, resultSet);
                stampModelObject(tablespace, object);
              } else
              {
                LOGGER.error("Unable to find Storage Design!");
              }
            }
            resultSet.close();
          }
        } catch (Exception exception)
        {
          System.out.println("MOHTableSpaceOracle.generate(): " + exception.getMessage());
          LOGGER.error("MOHTableSpaceOracle.generate():", exception);
        }
        importLogger.incrementImportedStatements();
        addToHandledObjects(object);
      }
    }
    if (preparedStatement != null)
    {
      preparedStatement.close();
    }
  }
  
  /**
   * Copies one row onto the tablespace: extent sizes are read as longs, other counts as ints, and
   * text columns are trimmed. A null STATUS, CONTENTS, LOGGING, EXTENT_MANAGEMENT or
   * ALLOCATION_TYPE therefore throws out of this method to the catch in generate, leaving the
   * tablespace partly filled.
   */
  private void setProperties(TableSpaceOracle tableSpace, 
                             ResultSet resultSet) throws Exception
  {
    long initialExtent = resultSet.getLong("INITIAL_EXTENT");
    long nextExtent = resultSet.getLong("NEXT_EXTENT");
    // Integer.MAX_VALUE is kept only when reading the column throws; under JDBC, getInt returns 0
    // for a SQL NULL instead.
    int minExtents = Integer.MAX_VALUE;
    int maxExtents = Integer.MAX_VALUE;
    try
    {
      minExtents = resultSet.getInt("MIN_EXTENTS");
    } catch (Exception exception)
    {
      LOGGER.error("error in min_extent", exception);
    }
    try
    {
      //
      // MAX_EXTENTS can also be unlimited, so max extents is set
      // on the tablespace as a string
      //
      maxExtents = resultSet.getInt("MAX_EXTENTS"); 
    } catch (Exception exception)
    {
      LOGGER.error("error in max_extent", exception);
    }

    int pctIncrease = resultSet.getInt("PCT_INCREASE");
    int minExtLen = resultSet.getInt("MIN_EXTLEN");
    String status = resultSet.getString("STATUS");
    String contents = resultSet.getString("CONTENTS");
    String logging = resultSet.getString("LOGGING");
    String extentManagement = resultSet.getString("EXTENT_MANAGEMENT");
    String allocationType = resultSet.getString("ALLOCATION_TYPE");
    tableSpace.setDSInitialExtent(initialExtent);
    tableSpace.setDSNextExtent(nextExtent);
    tableSpace.setDSMinExtents(minExtents);
    // The max extents value is passed on as text, for example 505 becomes "505", or "2147483647"
    // when the read failed.
    tableSpace.setDSMaxExtents(String.valueOf(maxExtents));
    tableSpace.setDSPctIncrease(pctIncrease);
    tableSpace.setMinExtLen(minExtLen);
    tableSpace.setStatus(status.trim());
    tableSpace.setContents(contents.trim());
    tableSpace.setLogging(logging.trim());
    tableSpace.setExtentManagement(extentManagement.trim());
    // Only UNIFORM allocation sets a local subtype and a uniform size. The size reuses NEXT_EXTENT
    // read as an int, so NEXT_EXTENT 1048576 gives a uniform size of 1048576, and a read failure
    // is logged and leaves the size unset.
    if ("UNIFORM".equalsIgnoreCase(allocationType.trim()))
    {
      tableSpace.setEMLocalSubtype("UNIFORM");
      try
      {
        tableSpace.setEMUniformSize(resultSet.getInt("NEXT_EXTENT"));
      } catch (Exception exception)
      {
        LOGGER.error("error in next_extent", exception);
      }
    }
    //
    // Oracle V10G specifics
    //
    if (tableSpace instanceof TableSpaceOraclev10g)
    {
      TableSpaceOraclev10g tablespace10g = (TableSpaceOraclev10g) tableSpace;
      // BIGFILE YES maps to BIGFILE and NO to SMALLFILE; any other value, null included, leaves
      // the file type unset.
      String bigFile = resultSet.getString("BIGFILE");
      if ("YES".equals(bigFile))
      {
        tablespace10g.setFileType("BIGFILE");
      } else if ("NO".equals(bigFile))
      {
        tablespace10g.setFileType("SMALLFILE");
      }
      // ENABLED maps to COMPRESS and DISABLED to NOCOMPRESS; any other value leaves compression
      // unset.
      String tabCompresssion = resultSet.getString("DEF_TAB_COMPRESSION");
      if ("ENABLED".equals(tabCompresssion))
      {
        tablespace10g.setDSCompression("COMPRESS");
      } else if ("DISABLED".equals(tabCompresssion))
      {
        tablespace10g.setDSCompression("NOCOMPRESS");
      }
    }
  }
}
