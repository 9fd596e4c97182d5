/*
 * Reads Oracle synonym metadata in two passes. extract lists the synonyms owned by each selected
 * user or pointing at that user's objects, and generate turns each listed entry into a
 * SynonymOracle in the storage design. extract stores each synonym's target name, target owner and
 * database link in a DescSyn attached to its DBObject. generate reads those values back from there
 * instead of querying again, so it depends on entries produced by extract. Owners and target
 * owners not found in the design are created there, and the two static helpers expose the target
 * name and owner kept in DescSyn.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHSynonymOracle extends AbstractMOHandler
{
  public static final String OBJECT_TYPE = "SYNONYM";
  private static final Logger LOGGER = new Logger(MOHSynonymOracle.class);
  /**
   * When true, extract reads dba_synonyms instead of all_synonyms.
   */
  protected boolean dbaUser;
  
  public MOHSynonymOracle(AbstractDBMExtractionHandler extractionHandler, 
                          ApplicationView applicationView)
  {
    super(extractionHandler, applicationView);
    dbaUser = false;
  }
  
  public MOHSynonymOracle(AbstractDBMExtractionHandler extractionHandler, 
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
  
  public List extract(Connection connection, 
                      List usersList) throws Exception
  {
    PreparedStatement preparedStatement = null;
    List<DBObject> tables = new ArrayList<DBObject>();
    // Keyed by each new entry's toString text, this map drops rows already seen, for example one
    // synonym matching two selected users, since the query runs once per user; it is cleared
    // before returning.
    Map<String, DBObject> map = new TreeMap<String, DBObject>();
    ArrayList<DBObject> copyOfList = new ArrayList<DBObject>(usersList);
    Iterator<DBObject> objects = copyOfList.iterator();
    while (objects.hasNext())
    {
      DBObject object = objects.next();
      if (object.isSelected())
      {
        if (preparedStatement == null)
        {
          StringBuffer myQuery = new StringBuffer();
          myQuery.append("SELECT").append(' ');
          myQuery.append("SYNONYM_NAME").append(',').append(' ');
          myQuery.append("TABLE_OWNER").append(',').append(' ');
          myQuery.append("TABLE_NAME").append(',').append(' ');
          myQuery.append("DB_LINK").append(',').append(' ');
          myQuery.append("OWNER").append(' ');
          myQuery.append("FROM").append(' ');
          myQuery.append((dbaUser ? "dba_synonyms" : "all_synonyms")).append(' ');
          myQuery.append("WHERE").append(' ');
          myQuery.append("OWNER").append(' ');
          myQuery.append('=').append(' ');
          myQuery.append('?').append(' ');
          // A row matches when the user owns the synonym or owns its target, so synonyms in other
          // schemas that point at this user's objects are listed too; both placeholders get the
          // same user name below.
          myQuery.append("OR").append(' ');
          myQuery.append("TABLE_OWNER").append(' ');
          myQuery.append('=').append(' ');
          myQuery.append('?').append(' ');
          myQuery.append("ORDER BY").append(' ');
          myQuery.append("SYNONYM_NAME");
          preparedStatement = connection.prepareStatement(myQuery.toString());
        }
        ResultSet resultSet = null;
        try
        {
          preparedStatement.setString(1, object.getName());
          preparedStatement.setString(2, object.getName());
          resultSet = preparedStatement.executeQuery();
        } catch (Exception exception)
        {
          System.out.println("MOHSynonymOracle.extract(): " + exception.getMessage());
          LOGGER.error("MOHSynonymOracle.extract():", exception);
        }
        if (resultSet != null)
        {
          while (resultSet.next())
          {
            String name = resultSet.getString(1);
            String tableowner = resultSet.getString(2);
            String tablename = resultSet.getString(3);
            String dblink = resultSet.getString(4);
            // OWNER, not the selected user, becomes the entry's fourth argument, so a synonym
            // found through its target owner is recorded under its own owner, such as PUBLIC.
            String owner = resultSet.getString(5);
            DBObject obj = new DBObject(AbstractDBMExtractionHandler.isAllSelected(),
                                        name,
                                        MOHSynonymOracle.OBJECT_TYPE,
                                        owner);
            String key = obj.toString();
            if (map.get(key) == null)
            {
              map.put(key, obj);
              DescSyn desc = new DescSyn();
              desc.tablename = tablename;
              desc.tableowner = tableowner;
              desc.dblink = dblink;
              obj.setDescrptiveObject(desc);
              tables.add(obj);
            }
          }
          resultSet.close();
        }
      }
    }
    if (preparedStatement != null)
    {
      preparedStatement.close();
    }
    map.clear();
    return tables;
  }
  
  /**
   * Requires a StorageDesignOracle design, and the cast throws for any other kind. A null design
   * skips building but still counts and marks each SYNONYM entry.
   */
  public void generate(Connection connection, 
                       List objectsToGenerate,
                       ImportLogger importLogger) throws Exception
  {
    StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();
    TimeLog.log("Synonyms begin");
    for (int i = 0; i < objectsToGenerate.size(); i++)
    {
      DBObject object = (DBObject) objectsToGenerate.get(i);
      if (OBJECT_TYPE.equalsIgnoreCase(object.getType()))
      {
        if (storageDesign != null)
        {
          SynonymOracle synonym = storageDesign.getSynonymSet().createSynonym();
          synonym.setName(object.getName());
          String schema = object.getSchema();
          stampModelObject(synonym, object);
          // A PUBLIC owner marks the synonym public and sets no user; any other owner is looked
          // up, or created, through setUser.
          if ("PUBLIC".equalsIgnoreCase(schema))
          {
            synonym.setPublic("YES");
          } else
          {
            setUser(synonym, storageDesign, schema);
          }
          // The DescSyn attached by extract must be present; a null descriptor here ends the call
          // with an exception.
          DescSyn desc = (DescSyn) object.getDescrptiveObject();
          synonym.setDBLink(desc.dblink);
          synonym.setObject(desc.tablename);
          // The target owner is found or created the same way as in setUser before being set as
          // the synonym's object user.
          UserOracle objectUser = (UserOracle) storageDesign.getUserSet().getByName(desc.tableowner);
          if (objectUser == null)
          {
            objectUser = (UserOracle) storageDesign.getUserSet().createElement(null);
            objectUser.setName(desc.tableowner);
            stampModelObject(objectUser, "", desc.tableowner);
          }
          synonym.setObjectUser(objectUser);
          stampModelObject(synonym, object);
        }
        importLogger.incrementImportedStatements();
        addToHandledObjects(object);
      }
    }
    TimeLog.log("Synonyms end");
  }

  private void setUser(SynonymOracle synonym, 
                       StorageDesignOracle storageDesign,
                       String user)
  {
    //user may not exist in the model yet, so it is created
    UserOracle syuser = (UserOracle) storageDesign.getUserSet().getByName(user);
    if (syuser == null)
    {
      syuser = (UserOracle) storageDesign.getUserSet().createElement(null);
      syuser.setName(user);
      stampModelObject(syuser, "", user);
    }
    synonym.setUser(syuser);
  }
  
  /**
   * Returns the target object name stored by extract, or an empty string when the entry carries no
   * DescSyn.
   */
  public static String getSynonymObjectName(DBObject obj)
  {
    DescSyn desc = (DescSyn) obj.getDescrptiveObject();
    if (desc != null)
    {
      return desc.tablename;
    }
    return "";
  }
  
  /**
   * Same as getSynonymObjectName but for the target object's owner, again an empty string without
   * a DescSyn.
   */
  public static String getSynonymObjectOwner(DBObject obj)
  {
    DescSyn desc = (DescSyn) obj.getDescrptiveObject();
    if (desc != null)
    {
      return desc.tableowner;
    }
    return "";
  }
  
  
  //
  // Class for storing Synonym information
  //
  static class DescSyn
  {
    /**
     * All three fields are filled in extract from DB_LINK, TABLE_NAME and TABLE_OWNER and read
     * back in generate through the DBObject's descriptive object.
     */
    String dblink;
    String tablename;
    String tableowner;
    
  }
}
