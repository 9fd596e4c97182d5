/*
 * Imports SQL Server rules into the storage design in two passes. For each selected user, extract
 * queries the sysobjects rows of type R owned by that user's UID and returns one RULE placeholder
 * per rule, carrying its name, database, owner name as schema, and object ID. generate reads each
 * rule's text from syscomments by that ID and creates a model rule attached to the database and
 * schema. It then derives the expression from the text, binds the columns whose domain is the
 * rule, and links the rule to used user-defined data listed for it in the extraction handler's
 * rule map.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBMExtractionHandlerSQLServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for RULE object type
 *
 */
public class MOHRuleSqlServerv2k5 extends MOHandlerSqlServer {

    protected static final String OBJECT_TYPE = "RULE";

    private static final Logger LOGGER =
      new Logger(MOHRuleSqlServerv2k5.class);

    public MOHRuleSqlServerv2k5(AbstractDBMExtractionHandler aDbme, ApplicationView aView)
  {
    super(aDbme, aView);
  }

    @Override
    public String getType()
  {
    return OBJECT_TYPE;
  }


    /**
     * For each RULE placeholder, reads only the first syscomments row for the object ID and builds
     * a model rule from its text; the encrypted column is selected but never read. A new rule is
     * created every time rather than looked up by name. Whether or not a row was found, the
     * statement is closed and the object is counted and marked handled.
     */
    @Override
    public void generate(Connection con, List objList, ImportLogger aLogger) throws Exception
  {
    for (int i=0; i<objList.size();i++)
    {
      DBObjectSqlServer o = (DBObjectSqlServer)objList.get(i);
      String objName = o.getName();
      String dbName = o.getDb();
      String id = o.getId();
      if (OBJECT_TYPE.equalsIgnoreCase(o.getType()))
      {
        Statement st = con.createStatement();
        ResultSet rs = null;
        try
        {
          StringBuffer sqlBuff = new StringBuffer();
          // USE switches the connection's current database to dbName, which is why syscomments
          // needs no database prefix here; the switch also stays in effect for later statements on
          // this connection.
          sqlBuff.append("USE").append(' ');
          sqlBuff.append(dbName).append(' ');
          sqlBuff.append("SELECT").append(' ');
          sqlBuff.append(" text,encrypted ");
          sqlBuff.append("FROM").append(' ');
          sqlBuff.append("dbo.syscomments  ");
          sqlBuff.append("WHERE").append(' ');
          sqlBuff.append("ID").append(' ').append('=').append(' ').append(id);
          rs = st.executeQuery(sqlBuff.toString());
        }
        catch (SQLException ex)
        {
          LOGGER.error("MOHRuleSqlServer.generate():", ex);

        }
        if (rs != null && rs.next())
        {
          StorageDesign sDesign = getStorageDesign();
          if (sDesign !=null && sDesign instanceof StorageDesignSqlServer)
          {
            StorageDesignSqlServer sDesignSqlServer = (StorageDesignSqlServer)sDesign;
            DataBaseSqlServer aDb = (DataBaseSqlServer)sDesignSqlServer.getDataBaseSet().getByName(dbName);
            if (aDb == null)
            {
              aDb = sDesignSqlServer.getDataBaseSet().createDataBase();
              aDb.setName(dbName);
              stampModelObject(aDb,"",dbName);
            }
            RuleSqlServer aRule = sDesignSqlServer.getRuleSet().createRule();
            aRule.setName(objName);
            stampModelObject(aRule,o.getSchema(),objName);
            String value = rs.getString(1);
            // The database must be set before setSchema, which reaches the schemas through
            // aRule.getDatabase().
            aRule.setDatabase(aDb);
            setSchema(aRule,o.getSchema());
            setText(aRule,value);
            // id is the sysobjects ID stored by extractByUser; bindColumns concatenates it into
            // the syscolumns domain filter, as the query above does for syscomments.
            bindColumns(aRule,sDesignSqlServer,id,dbName,con);
            bindToUserDefinedTypes(aRule,sDesignSqlServer);
          }
          else
          {
            LOGGER.error("Unable to find Storage Design!");
          }
        }

        if (st != null) st.close();

        aLogger.incrementImportedStatements();
        addToHandledObjects(o);
      }
    }
  }


  /**
   * Looks up the rule's long name in the handler's rule map, casts its value to a list of
   * used-user-defined-data IDs, and sets this rule on each matching entry of the design's set. IDs
   * with no entry are skipped, and a rule absent from the map stays unlinked.
   */
  private void bindToUserDefinedTypes(RuleSqlServer aRule, StorageDesignSqlServer dSqlServer)
  {
    String ruleLongName = aRule.getLongName();
    if (((DBMExtractionHandlerSQLServer)this.getDbmeHandler()).getRuleMap().containsKey(ruleLongName))
    {
      for (Iterator<String> usedUserDefinedDataIter = ((List<String>)((DBMExtractionHandlerSQLServer)this.getDbmeHandler()).getRuleMap().get(ruleLongName)).iterator(); usedUserDefinedDataIter.hasNext();)
      {
        String usedUserDefinedDataId = usedUserDefinedDataIter.next();
        UsedUserDefinedDatav2k5 usedUserDefinedData = (UsedUserDefinedDatav2k5)dSqlServer.getUsedUserDefinedDataSet().getById(usedUserDefinedDataId);
        if (usedUserDefinedData != null)
        {
          usedUserDefinedData.setRuleObject(aRule);
        }
      }
    }
  }

  /**
   * Requires the rule's database to be set already, since getDatabase() is dereferenced directly;
   * a null from getByName passes through the cast and is set as the schema.
   */
  private void setSchema(RuleSqlServer aRule, String aSchemaName)
  {
    aRule.setSchema((SchemaSqlServerv2k5)aRule.getDatabase().getSchemas().getByName(aSchemaName));
  }

  /**
   * Lists every column whose domain equals the rule's object ID, together with its table name, and
   * adds the long name of each matching model column to the rule. Tables are matched by plain name
   * across the design's table proxy set, without schema or database. A missing table or column is
   * skipped. A SQLException is logged and ends the binding.
   */
  private void bindColumns(RuleSqlServer aRule, StorageDesignSqlServer sDesign, String aRuleId, String dbName, Connection con)
  {
    try
    {
      Statement st = con.createStatement();
      ResultSet rs = null;

      StringBuffer sqlBuff = new StringBuffer();
      sqlBuff.append("SELECT").append(' ');
      sqlBuff.append("col.name columnname").append(' ');
      sqlBuff.append(',').append(' ');
      sqlBuff.append("obj.name tablename").append(' ');
      sqlBuff.append("FROM").append(' ');
      sqlBuff.append(dbName).append('.').append("dbo.syscolumns col").append(' ');
      sqlBuff.append(',').append(' ');
      sqlBuff.append(dbName).append('.').append("dbo.sysobjects obj").append(' ');
      sqlBuff.append("WHERE").append(' ');
      sqlBuff.append("col.domain").append(' ').append('=').append(' ').append(aRuleId).append(' ');
      sqlBuff.append("AND").append(' ');
      sqlBuff.append("col").append('.').append("ID").append(' ').append('=').append(' ').append("obj").append('.').append("ID").append(' ');
      rs = st.executeQuery(sqlBuff.toString());


      TableProxySetSqlServer tSet = (TableProxySetSqlServer)sDesign.getTableProxySet();
      if (rs != null)
      {
        while (rs.next())
        {
          String aColName = rs.getString(1);
          String aTblName = rs.getString(2);
          TableProxySqlServer table = (TableProxySqlServer)tSet.getByName(aTblName);
          if (table!=null)
          {
            ColumnProxySqlServer col = (ColumnProxySqlServer)table.getColumnProxyByName(aColName);
            if (col != null)
            {
              aRule.setColumns(col.getLongName());
            }
          }
        }
      }

      if (st != null) st.close();
    }
    catch (SQLException ex)
    {
      LOGGER.error("MOHRuleSqlServer.bindColumns():", ex);
    }
  }

  /**
   * Line feeds become spaces, then the text Token.getStringAfterToken returns for the AS token is
   * trimmed and stored. Carriage returns are not replaced, though trim removes any at either end.
   */
  private void setText(RuleSqlServer aRule, String ddl) throws Exception
  {
    ddl = ddl.replaceAll("[\n]", " "); //$NON-NLS-1$ //$NON-NLS-2$

    String expression = Token.getStringAfterToken( ddl,"AS");
    expression = expression.trim();
   aRule.setExpression(expression);
  }

  /**
   * Unselected objects and objects that are not SQL Server users are ignored. Each user is queried
   * on its own UID, so results do not repeat across users.
   */
  @Override
    public List extract(Connection con, List selUsers) throws Exception
  {
    List rules = new ArrayList();
      for (Iterator iter = selUsers.iterator(); iter.hasNext();)
      {
        DBObject o = (DBObject)iter.next();
        if (o.isSelected() && o instanceof DBUserSqlServer)
        {
          rules.addAll(extractByUser(con, (DBUserSqlServer)o));
        }
      }
    return rules;
  }

  /**
   * A failed query is logged and yields an empty list, while a createStatement failure propagates.
   * Each placeholder keeps the rule's object ID, which generate uses as the syscomments ID and the
   * syscolumns domain, and it takes the user's name as its schema.
   */
  private List extractByUser(Connection con, DBUserSqlServer user) throws Exception
  {
    List retVal = new ArrayList();
    String dbName = user.getDb();
    String id = user.getId();
    Statement st = con.createStatement();
    ResultSet rs = null;

    try
    {
      StringBuffer sqlBuff = new StringBuffer();
      sqlBuff.append("SELECT").append(' ');
      sqlBuff.append("NAME").append(' ');
      sqlBuff.append(',').append(' ');
      sqlBuff.append("ID").append(' ');
      sqlBuff.append(',').append(' ');
      sqlBuff.append("UID").append(' ');
      sqlBuff.append("FROM").append(' ');
      sqlBuff.append(dbName).append('.').append("dbo.sysobjects s").append(' ');
      sqlBuff.append("WHERE").append(' ');
      sqlBuff.append("XTYPE").append(' ').append('=').append(' ').append('\'' + "R" + '\'').append(' ');
      sqlBuff.append("AND").append(' ');
      sqlBuff.append("UID").append(' ').append('=').append(' ').append(id);
      rs = st.executeQuery(sqlBuff.toString());
    }
    catch (SQLException ex)
    {
      LOGGER.error("MOHRuleSqlServer.extract():", ex);
    }

    if (rs != null)
    {
      while (rs.next())
      {
        String aRuleName = rs.getString(1);
        String aRuleId = rs.getString(2);
        // The UID column is selected but not read.
        DBObjectSqlServer ro = new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), aRuleName, OBJECT_TYPE, user.getName());
        ro.setDb(dbName);
        ro.setId(aRuleId);
        retVal.add(ro);
      }
    }

    if (st != null) st.close();

    return retVal;
  }

}
