/*
 * Imports standalone SQL Server default objects into the storage design and binds them to the
 * columns and alias types that use them. extract lists, for each selected user, sysobjects rows of
 * type 'D' that OBJECTPROPERTY reports as IsDefault, and keeps each object's own id. generate
 * reads the first syscomments text row for each one and creates a DefaultSqlServer under its
 * database, creating the database entry if it is missing. It takes the constant after AS as the
 * default's value. It then binds the default to every column whose cdefault is that id, and to the
 * type records that the datatype handler filed under the default's long name. Those type bindings
 * see only records already added to the handler's default map.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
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
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHDefaultSqlServerv2k5 extends MOHandlerSqlServer 
{
    private static final Logger LOGGER = new Logger(MOHDefaultSqlServerv2k5.class);

    /**
     * Type tag given to objects in extractByUser; generate skips entries of any other type.
     */
    protected static final String OBJECT_TYPE= "DEFAULT";

    /**
     * Ctor.
     *
     * @param dbmeHandler
     * @param applicationView
     */
    public MOHDefaultSqlServerv2k5(AbstractDBMExtractionHandler dbmeHandler,
                             ApplicationView applicationView)
    {
      super(dbmeHandler,applicationView);
    }

    public String getType()
    {
        return OBJECT_TYPE;
    }
    
    /**
     * In this handler the id is the default's own object id, used both for the syscomments lookup
     * and for matching column cdefault values. Every DEFAULT entry is counted and marked handled,
     * even if its query fails or returns no row.
     */
    public void generate(Connection connection,
                         List dbObjects,
                         ImportLogger importLogger)
        throws Exception
    {
        for(int i = 0;i < dbObjects.size(); i++)
        {
            DBObjectSqlServer rdbmsObject = (DBObjectSqlServer)dbObjects.get(i);
            String name = rdbmsObject.getName();
            String db = rdbmsObject.getDb();
            String id = rdbmsObject.getId();
            if(OBJECT_TYPE.equalsIgnoreCase(rdbmsObject.getType()))
            {
                Statement statement = connection.createStatement();
                ResultSet resultSet = null;
                try
                {
                    StringBuffer requestBuffer = new StringBuffer();
                    // USE and a semicolon start the batch, so the unqualified dbo.syscomments
                    // below is read from the object's database.
                    requestBuffer.append("USE").append(' ');
                    requestBuffer.append(db).append(' ').append("\n");
                    requestBuffer.append(';').append("\n").append("\n");
                    requestBuffer.append("SELECT").append(' ');
                    requestBuffer.append("text,encrypted ");
                    requestBuffer.append("FROM").append(' ');
                    requestBuffer.append("dbo.syscomments ").append(' ');
                    requestBuffer.append("WHERE").append(' ');
                    requestBuffer.append("ID").append(' ');
                    requestBuffer.append('=').append(' ');
                    requestBuffer.append(id);
                    resultSet = statement.executeQuery(requestBuffer.toString());
                }
                catch(SQLException sqle)
                {
                    LOGGER.error("MOHDefaultSqlServerv2k5.generate():",sqle);
                }
                // Only the first syscomments row is read, so sources holds either zero texts or
                // one; with zero, no default is created.
                List<String> sources = new ArrayList<String>();
                if (resultSet != null)
                if(resultSet.next())
                {
                    sources.add(resultSet.getString(1));
                }
                // The statement is closed before the model work because bindColumns opens its own
                // statement on the same connection.
                if (statement != null)
                {
                    statement.close();
                }
                for(String source:sources)
                {
                    StorageDesign storageDesign = getStorageDesign();
                    if(storageDesign != null && 
                       storageDesign instanceof StorageDesignSqlServer)
                    {
                        StorageDesignSqlServer storageDesignSqlServer = 
                            (StorageDesignSqlServer)storageDesign;
                        DataBaseSqlServer databaseSqlServer = 
                          (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().getByName(db);
                        // A missing database entry is created and stamped once, then reused
                        // through getByName by later objects in that database.
                        if(databaseSqlServer == null)
                        {
                          databaseSqlServer = storageDesignSqlServer.getDataBaseSet().createDataBase();
                          databaseSqlServer.setName(db);
                          stampModelObject(databaseSqlServer,
                                           "",
                                           db);
                        }
                        DefaultSqlServer defaultSqlServer = storageDesignSqlServer.getDefaultSet().createDefault();
                        defaultSqlServer.setName(name);
                        defaultSqlServer.setDataBase(databaseSqlServer);
                        // setSchema resolves the schema through getDataBase(), so setDataBase must
                        // run before it.
                        setSchema(defaultSqlServer,
                                  rdbmsObject.getSchema());
                        setText(defaultSqlServer,
                                source);
                        stampModelObject(defaultSqlServer,rdbmsObject.getSchema(),name);
                        // Column binding needs only the object id and database name, not the text,
                        // so it runs once for each created default.
                        bindColumns(defaultSqlServer,storageDesignSqlServer,id,db,connection);
                        bindToUserDefinedTypes(defaultSqlServer,storageDesignSqlServer);
                    }
                    else
                    {
                        LOGGER.error("Unable to find Storage Design!");                        
                    }
                }
                importLogger.incrementImportedStatements();
                addToHandledObjects(rdbmsObject);
            }
        }
    }

    /**
     * Looks up the default's long name in the map that the datatype handler filled, then sets this
     * default on each listed type record still found by id. For example, if the key "dbo.df_zero"
     * maps to two ids, both records get this default. A long name with no entry binds nothing.
     */
    private void bindToUserDefinedTypes(DefaultSqlServer defaultSqlServer,
        StorageDesignSqlServer   storageDesignSqlServer)
    {
      // check to which user types it is bound
      String objectName = defaultSqlServer.getLongName();
      if(((DBMExtractionHandlerSQLServer)getDbmeHandler()).getDefaultMap().containsKey(objectName))
      {
        List objectIDs = (List)((DBMExtractionHandlerSQLServer)getDbmeHandler()).getDefaultMap().get(objectName);
        for(String objectID:(List<String>)objectIDs)
        {
          UsedUserDefinedDatav2k5 usedUserDefinedDatav2k5 =
             (UsedUserDefinedDatav2k5)storageDesignSqlServer.getUsedUserDefinedDataSet().getById(objectID);
          if(usedUserDefinedDatav2k5 != null)
          {
            usedUserDefinedDatav2k5.setDefaultObject(defaultSqlServer);
          }
        }
      }
    }
    
    private void setSchema(DefaultSqlServer defaultSqlServer,
                           String              schemaName)
    {
        // the schema may be null --> the possibly existing schema must be resolved
        SchemaSqlServerv2k5 schemaSqlServer =
            (SchemaSqlServerv2k5)defaultSqlServer.getDataBase().getSchemas().getByName(schemaName);
        defaultSqlServer.setSchema(schemaSqlServer);
    }

    /**
     * Finds every column whose cdefault equals this default's id, along with its table name. It
     * marks each matching column proxy as defining a default and points it at this object. A
     * failed query is logged and leaves all columns unbound.
     */
    private void bindColumns(DefaultSqlServer        defaultSqlServer,
                             StorageDesignSqlServer storageDesignSqlServer,
                             String                 defaultId,
                             String                 db,
                             Connection             connection)
    {
        try
        {
            Statement statement = connection.createStatement();
            ResultSet resultSet = null;
            StringBuffer requestBuffer = new StringBuffer();
            requestBuffer.append("SELECT").append(' ');
            requestBuffer.append("col.name columnname").append(' ');
            requestBuffer.append(',').append(' ');
            requestBuffer.append("obj.name tablename").append(' ');
            requestBuffer.append("FROM").append(' ');
            // Both catalog tables are qualified with the database name, so the query does not
            // depend on the earlier USE.
            requestBuffer.append(db).append('.').append("dbo.syscolumns col").append(' ');
            requestBuffer.append(',').append(' ');
            requestBuffer.append(db).append('.').append("dbo.sysobjects obj").append(' ');
            requestBuffer.append("WHERE").append(' ');
            requestBuffer.append("col.cdefault").append(' ');
            requestBuffer.append('=').append(' ');
            requestBuffer.append(defaultId).append(' ');
            requestBuffer.append("AND").append(' ');
            requestBuffer.append("col").append('.').append("ID").append(' ');
            requestBuffer.append('=').append(' ');
            requestBuffer.append("obj").append('.').append("ID").append(' ');
            resultSet = statement.executeQuery(requestBuffer.toString());
            TableProxySetSqlServer tableProxySetSqlServer = 
              (TableProxySetSqlServer)storageDesignSqlServer.getTableProxySet();
            if (resultSet != null)
            while(resultSet.next())
            {
                String columnName = resultSet.getString(1);
                String tableName = resultSet.getString(2);
                // Tables are matched by name alone across the storage design's table proxies; rows
                // whose table or column has no proxy are skipped.
                TableProxySqlServer tableProxySqlServer = tableProxySetSqlServer.getByName(tableName);
                if(tableProxySqlServer != null)
                {
                    ColumnProxySqlServer columnProxySqlServer =
                        (ColumnProxySqlServer)tableProxySqlServer.getColumnProxyByName(columnName);
                    if(columnProxySqlServer != null)
                    {
                        // The flag and the object are set together, so a column never points to a
                        // default without its flag set.
                        columnProxySqlServer.setDefineDefault(true);
                        columnProxySqlServer.setDefaultObject(defaultSqlServer);
                    }
                }
            }
            if (statement != null)
            {
                statement.close();
            }
        }
        catch(SQLException sqle)
        {
            LOGGER.error("MOHRuleSqlServer.bindColumns():",sqle);
        }
    }

    private void setText(DefaultSqlServer defaultSqlServer,
                         String              source) throws Exception
    {
        // The stored constant is the trimmed result of Token.getValBetweenQuotes applied to the
        // text that Token.getStringAfterToken returns for "AS".
        defaultSqlServer.setConstant(
            Token.getValBetweenQuotes(Token.getStringAfterToken(source,"AS")).trim());
    }

    /**
     * Gathers default candidates for each selected SQL Server user, in list order. Unselected
     * entries and users of other classes are skipped.
     */
    public List extract(Connection connection,
                        List availableUsers)
       throws Exception
    {
        List<DBObject> extractedObjects = new ArrayList<DBObject>();
        for(DBObject dbUser:(List<DBObject>)availableUsers)
        {
            if(dbUser.isSelected() &&
               (dbUser instanceof DBUserSqlServer))
            {
                extractedObjects.addAll(
                    extractByUser(connection,(DBUserSqlServer)dbUser));
            }
        }
        return extractedObjects;
    }

    /**
     * Lists one user's defaults in that user's database. A failed query is logged and yields an
     * empty list for that user.
     */
    private List extractByUser(Connection connection,
                               DBUserSqlServer dbUserSqlServer)
        throws Exception
    {
        List<DBObject> extractedObjects = new ArrayList<DBObject>();
        String databaseName = dbUserSqlServer.getDb();
        String userId = dbUserSqlServer.getId();
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try
        {
            StringBuffer requestBuffer = new StringBuffer();
            requestBuffer.append("USE").append(' ');
            requestBuffer.append(databaseName).append(' ').append("\n");
            requestBuffer.append(';').append("\n").append("\n");
            requestBuffer.append("SELECT").append(' ');
            requestBuffer.append("NAME").append(' ');
            requestBuffer.append(',').append(' ');
            requestBuffer.append("ID").append(' ');
            requestBuffer.append(',').append(' ');
            requestBuffer.append("UID").append(' ');
            requestBuffer.append("FROM").append(' ');
            requestBuffer.append(databaseName).append('.').append("dbo.sysobjects s").append(' ');
            requestBuffer.append("WHERE").append(' ');
            requestBuffer.append("XTYPE").append(' ');
            requestBuffer.append('=').append(' ');
            // Type 'D' rows are further limited by the OBJECTPROPERTY check below to those the
            // server reports as IsDefault. Ownership is limited by the UID filter.
            requestBuffer.append('\'').append("D").append('\'').append(' ');
            requestBuffer.append("AND").append(' ');
            requestBuffer.append(1).append(' ');
            requestBuffer.append('=').append(' ');
            requestBuffer.append('(').append(' ');
            requestBuffer.append("SELECT").append(' ');
            requestBuffer.append("OBJECTPROPERTY ( s.id ,'IsDefault')").append(' ');
            requestBuffer.append(')').append(' ');
            requestBuffer.append("AND").append(' ');
            requestBuffer.append("UID").append(' ');
            requestBuffer.append('=').append(' ');
            requestBuffer.append(userId);
            resultSet = statement.executeQuery(requestBuffer.toString());
        }
        catch(SQLException sqle)
        {
            LOGGER.error("MOHDefaultSqlServerv2k5.extract():",sqle);
        }
        if (resultSet != null)
        while(resultSet.next())
        {
            String objectName = resultSet.getString(1);
            // Column 2 is the object id, stored as the object's Id. generate uses it for the
            // syscomments lookup and for column binding.
            String objectID = resultSet.getString(2);
            DBObjectSqlServer dbObject =
                    new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(),
                              objectName,OBJECT_TYPE,dbUserSqlServer.getName());
            dbObject.setDb(databaseName);
            dbObject.setId(objectID);
            extractedObjects.add(dbObject);
        }
        if (statement != null)
        {
            statement.close();
        }
        return extractedObjects;
    }
}
