/*
 * Reads Oracle sequence metadata in two passes. extract lists the sequence names owned by each
 * selected user. generate looks up each listed sequence's settings and builds a SequenceOracle in
 * the current storage design. The dbaUser flag, fixed at construction, picks the dictionary view
 * that both queries read. Each pass prepares one statement when first needed, reuses it for later
 * objects and closes it at the end, while setProperties maps one result row onto the new sequence.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

public class MOHSequenceOracle extends AbstractMOHandler 
{
  public static final String OBJECT_TYPE = "SEQUENCE";
  private static final Logger LOGGER = new Logger(MOHSequenceOracle.class);
  /**
   * When true, both queries read dba_sequences instead of all_sequences; the two-argument
   * constructor leaves it false.
   */
  protected boolean dbaUser;
  
  public MOHSequenceOracle(AbstractDBMExtractionHandler extractionHandler, 
                           ApplicationView applicationView)
  {
    super(extractionHandler, applicationView);
    dbaUser = false;
  }
  
  public MOHSequenceOracle(AbstractDBMExtractionHandler extractionHandler, 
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
   * Returns one DBObject per sequence owned by each selected entry of usersList, in user order and
   * by sequence name within a user. Unselected entries are skipped, and with no selected entry no
   * statement is prepared and the list is empty.
   */
  public List extract(Connection connection, 
                      List usersList) throws Exception
  {
    PreparedStatement preparedStatement = null;
    List<DBObject> tables = new ArrayList<DBObject>();
    Iterator<DBObject> objects = usersList.iterator();
    while (objects.hasNext())
    {
      DBObject object = objects.next();
      if (object.isSelected())
      {
        // The statement is built once, for the first selected user, and rebound for each later
        // one; it is closed after the loop.
        if (preparedStatement == null)
        {
          StringBuffer myQuery = new StringBuffer();
          myQuery.append("SELECT").append(' ');
          myQuery.append("SEQUENCE_NAME").append(' ');
          myQuery.append("FROM").append(' ');
          myQuery.append((dbaUser ? "dba_sequences" : "all_sequences")).append(' ');
          myQuery.append("WHERE").append(' ');
          myQuery.append("SEQUENCE_OWNER").append('=').append(' ').append('?').append(' ');
          myQuery.append("ORDER BY").append(' ');
          myQuery.append("SEQUENCE_NAME");
          preparedStatement = connection.prepareStatement(myQuery.toString());
        }
        // A failure to run the query for one user is printed and logged, leaving resultSet null,
        // so that user adds nothing and the loop goes on to the next.
        ResultSet resultSet = null;
        try
        {
          preparedStatement.setString(1, object.getName());
          resultSet = preparedStatement.executeQuery();
        } catch (Exception exception)
        {
          System.out.println("MOHSequenceOracle.extract(): " + exception.getMessage());
          LOGGER.error("MOHSequenceOracle.extract():", exception);
        }
        if (resultSet != null)
        {
          while (resultSet.next())
          {
            String name = resultSet.getString(1);
            // The selected user's name is passed as the fourth argument, so each entry records the
            // owner the sequence was listed under.
            tables.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), 
                                    name, 
                                    MOHSequenceOracle.OBJECT_TYPE, 
                                    object.getName()));
          }
          resultSet.close();
        }
      }
    }
    if (preparedStatement != null)
    {
      preparedStatement.close();
    }
    return tables;
  }
  
  /**
   * For every entry whose type matches SEQUENCE case-insensitively, queries its settings by
   * getSchema owner and name. If a row comes back and the storage design is an Oracle one, it
   * creates and fills a sequence; entries of other types are ignored.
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
        ResultSet resultSet = null;
        try
        {
          if (preparedStatement == null)
          {
            StringBuffer myQuery = new StringBuffer();
            myQuery.append("SELECT").append(' ');
            myQuery.append("MIN_VALUE").append(',');
            myQuery.append("MAX_VALUE").append(',');
            myQuery.append("INCREMENT_BY").append(',');
            myQuery.append("CYCLE_FLAG").append(',');
            myQuery.append("ORDER_FLAG").append(',');
            myQuery.append("CACHE_SIZE").append(' ');
            myQuery.append("FROM").append(' ');
            myQuery.append((dbaUser ? "dba_sequences" : "all_sequences")).append(' ');
            myQuery.append("WHERE").append(' ');
            myQuery.append("SEQUENCE_OWNER").append('=').append('?').append(' ');
            myQuery.append("AND").append(' ');
            myQuery.append("SEQUENCE_NAME").append('=').append('?');
            preparedStatement = connection.prepareStatement(myQuery.toString());
          }
          preparedStatement.setString(1, object.getSchema());//schema
          preparedStatement.setString(2, object.getName());//sequence name
          resultSet = preparedStatement.executeQuery();
        } catch (Exception exception)
        {
          System.out.println("MOHSequenceOracle.generate(): " + exception.getMessage());
          LOGGER.error("MOHSequenceOracle.generate():", exception);
        }
        if (resultSet != null)
        {
          // Only the first row is used; with no row no sequence is created, but the entry is still
          // counted and marked handled below.
          if (resultSet.next())
          {
            StorageDesign storageDesign = getStorageDesign();
            if (storageDesign != null && 
                storageDesign instanceof StorageDesignOracle)
            {
              SequenceOracle sequence = ((StorageDesignOracle) storageDesign).getSequenceSet().createSequence();
              sequence.setName(object.getName());
              setUser(sequence, (StorageDesignOracle) storageDesign, object.getSchema());
              setProperties(sequence, resultSet);
              stampModelObject(sequence, object);              
            } else
            {
              LOGGER.error("Unable to find Storage Design!");
            }
          }
          resultSet.close();
        }
        // Runs for each matching entry, whether or not the query succeeded or a sequence was
        // created.
        importLogger.incrementImportedStatements();
        addToHandledObjects(object);
      }
    }
    if (preparedStatement != null)
    {
      preparedStatement.close();
    }
  }
  
  private void setUser(SequenceOracle sequence, 
                       StorageDesignOracle storageDesign,
                       String user)
  {
    // Assigns whatever the design's user set returns for that name; no user is created here when
    // none matches.
    sequence.setUser((UserOracle) storageDesign.getUserSet().getByName(user));
  }
  
  /**
   * Copies one row onto the sequence: min, max and increment are set as trimmed strings, the cycle
   * and order flags become YES only for a Y value and NO otherwise, and the cache size decides
   * between cache and NOCACHE. Any exception, such as a null column reaching trim or a non-numeric
   * cache size, is logged here, and the properties after the failing step stay unset.
   */
  private void setProperties(SequenceOracle sequence, 
                             ResultSet resultSet) throws Exception
  {
    try
    {
      String minValue = resultSet.getString("MIN_VALUE");
      String maxValue = resultSet.getString("MAX_VALUE");
      String incrementBy = resultSet.getString("INCREMENT_BY");
      String cycleFlag = resultSet.getString("CYCLE_FLAG");
      String orderFlag = resultSet.getString("ORDER_FLAG");
      String cacheSize = resultSet.getString("CACHE_SIZE");
      sequence.setMinValue(minValue.trim());
      sequence.setMaxValue(maxValue.trim());
      sequence.setIncrementBy(incrementBy.trim());
      if ("Y".equalsIgnoreCase(cycleFlag.trim()))
      {
        sequence.setCycle("YES");
      } else
      {
        sequence.setCycle("NO");
      }
      if ("Y".equalsIgnoreCase(orderFlag.trim()))
      {
        sequence.setOrder("YES");
      } else
      {
        sequence.setOrder("NO");
      }
      // Example: CACHE_SIZE "20" parses to 20 and is set as the cache, while "0", null or empty
      // leaves cache at 0 and sets NOCACHE instead.
      int cache = 0;
      if (StringUtilities.isNotEmpty(cacheSize))
      {
        cache = Integer.parseInt(cacheSize);
      }
      if (cache > 0)
      {
        sequence.setCache(cacheSize);
      } else
      {
        sequence.setNoCache("YES");
      }
    } catch (Exception exception)
    {
      LOGGER.error("MOHSequenceOracle.setProperties()", exception);
    }
  }
}
