/*
 * Imports SQL Server user tables into the relational design by querying the database's system
 * catalog tables over a JDBC connection. extract expands each selected user into one TABLE entry
 * per user table (xtype 'U') owned by that uid, and records the database and schema on each entry.
 * generate then takes each TABLE entry, finds its catalog id and owner, and creates a Table. It
 * fills the Table in a fixed order: columns, indexes, check and default constraints, primary and
 * unique keys, then storage details and triggers. SQL Server-specific settings such as database,
 * owner, filegroups, identity, collation, clustering, fill factor and triggers go onto
 * storage-design proxies, which are looked up by the model object's id. When an SQLException is
 * thrown while running a catalog query, it is logged and that step adds nothing.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Generates Table model objects from SQL Server catalog entries (DBObject subtype).
 */
public class MOHTableSQLServer extends MOHandlerSqlServer
{
    /* OBJECT_TYPE - represents DBObject type managed by this MO handler */
    public static final String OBJECT_TYPE = "TABLE";
    protected static final String COL_OBJECT_TYPE = "COLUMN";
    /**
     * These are the keys under which a column's length and precision are stored as datatype
     * parameters. Scale is stored under the literal key "SCALE", which is written directly in
     * initColumns.
     */
    protected static final String SIZE = "size";
    protected static final String PRECISION = "precision";
    /* Logger */
    private static final Logger LOGGER =
        new Logger(MOHTableSQLServer.class);
    
 /*
  * Constructor
  */      
    public MOHTableSQLServer(AbstractDBMExtractionHandler dbmeHandler, 
                          ApplicationView design)
    {
        super(dbmeHandler, design); 
    }
                                            
  /*
   * Collects the tables of every selected user
   */      
    public List extract(Connection connection, List paramValues)
        throws Exception
    {           
        // The list collects tables across all users. If no entry is selected, or no entry is a
        // DBUserSqlServer, the method returns an empty list.
        List returnList = new ArrayList();
                
        Iterator iterator = paramValues.iterator();
        DBUserSqlServer dBUserSqlServer = null;
        Object object = null;   
        
        while (iterator.hasNext())
        {
            object = iterator.next();
            
            // Only selected entries are expanded. Entries of any other DBObject subtype are
            // ignored even when selected.
            if(((DBObject)object).isSelected())
            {              
              if (object instanceof DBUserSqlServer)
              {
                  dBUserSqlServer = (DBUserSqlServer)object;
                  returnList.addAll(extractByUser(connection, dBUserSqlServer));
              }
            }
        }                      
        return returnList;
    }           
  
 /*
  * Get Objects from database
  */      
    private static List extractByUser(Connection connection, DBUserSqlServer dBUserSqlServer)
        throws Exception
    {             
        List returnList = new ArrayList();
        // Both values are pasted into the SQL text. db qualifies the catalog table name, and uid
        // is compared to the UID column as a bare, unquoted token.
        String uid = dBUserSqlServer.getUid();   
        String db = dBUserSqlServer.getDb();
            
        // The statement is created outside the try, so a failure here propagates to the caller
        // instead of being logged.
        Statement statement = connection.createStatement();
      ResultSet resultSet = null;
        
        try
        {
          
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT").append(' ');
        sb.append("NAME").append(' ');
        sb.append("TABLENAME").append(',').append(' ');
        sb.append("ID").append(',').append(' ');
        sb.append("UID").append(' ');
        sb.append("USERID").append(' ');
        
        sb.append("FROM").append(' ');
        // Qualifying the catalog table with the database lets one connection read any database's
        // catalog. For example, db "sales" gives "sales.dbo.sysobjects".
        sb.append(db).append('.').append("dbo.sysobjects").append(' ');
        
        sb.append("WHERE").append(' ');
        sb.append("XTYPE").append(' ');
        sb.append('=').append(' ');
        // The filter xtype 'U' limits the rows to user tables. The query ends up as, for example,
        // "SELECT NAME TABLENAME, ID, UID USERID FROM sales.dbo.sysobjects WHERE XTYPE = 'U' AND
        // UID = 5 ".
        sb.append('\'').append("U").append('\'').append(' ');
        sb.append("AND").append(' ');
        sb.append("UID").append(' ');
        sb.append('=').append(' ');
        sb.append(uid).append(' ');
        
        resultSet = statement.executeQuery(sb.toString());

        }
        catch (SQLException exception)
        {
            // On failure, resultSet stays null, so this user contributes no tables. Processing
            // still goes on to the next user.
            LOGGER.error("MOHTableSQLServer.extractByUser():", exception);
        }
        
      if (resultSet != null)
      {
      
          while (resultSet.next())
          {
              // Only the name column is used. The ID and USERID columns are selected but never
              // read here.
              String name = resultSet.getString(1);
              
              // Each table becomes an entry of type TABLE. Its initial selected flag follows the
              // handler-wide all-selected setting. The database and the owning user's name are
              // stored on it because generate and the metadata getters read them back later.
              DBObjectSqlServer dBObject = new DBObjectSqlServer(
                AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, "");            
              dBObject.setDb(db);
              dBObject.setSchema(dBUserSqlServer.getName());
              returnList.add(dBObject);          
          }
      }
        
        if (statement != null)  
          statement.close();
        
        return returnList;
    }
    
 /*
  * Utilitary methods for getting result set
  */     
  protected ResultSet getTables(DatabaseMetaData metaData, DBObject dBObject, boolean selection)
        throws Exception
    {    
      // With selection true, the object's name is used as the catalog, and every table in it is
      // listed through the pattern "%". Otherwise, the object's own database is the catalog and
      // its name is the exact table pattern. The schema pattern is null in both cases, so it does
      // not narrow the result.
      DBObjectSqlServer dBObjectSqlServer = (DBObjectSqlServer)dBObject;
      if (selection)
        return metaData.getTables(dBObject.getName(), null, "%", new String[] {"TABLE"});
      else
        return metaData.getTables(dBObjectSqlServer.getDb(), null, dBObject.getName(), new String[] {"TABLE"});
    }
    

    protected ResultSet getColumns(DatabaseMetaData metaData, DBObject dBObject)
        throws Exception
    {    
      DBObjectSqlServer dBObjectSqlServer = (DBObjectSqlServer)dBObject;
        // This returns every column ("%") of the single table named by the object, within that
        // object's database.
        return metaData.getColumns(dBObjectSqlServer.getDb(), null, dBObject.getName(), "%");
    }


    protected ResultSet getPrimaryKeys(DatabaseMetaData metaData, DBObject dBObject)
        throws Exception
    {    
      DBObjectSqlServer dBObjectSqlServer = (DBObjectSqlServer)dBObject;
        // This returns the primary key columns of the named table in the object's database, with
        // no schema filter.
        return metaData.getPrimaryKeys(dBObjectSqlServer.getDb(), null, dBObject.getName());
    }
    
    
    protected ResultSet getIndexInfo(DatabaseMetaData metaData, DBObject dBObject)
        throws Exception
    {    
      DBObjectSqlServer dBObjectSqlServer = (DBObjectSqlServer)dBObject;
      // Passing unique=false asks JDBC for all indexes, not only unique ones. approximate=false
      // requests exact rather than cached statistics.
      return metaData.getIndexInfo(dBObjectSqlServer.getDb(), null, dBObject.getName(), false, false);
    }
 
  /*
   * Builds the table model objects for the extracted tables
   */  
    public void generate(Connection connection, List objects, ImportLogger logger)
        throws Exception
    {
        // This variable is reused for each entry. It still holds the last entry after the loop.
        DBObjectSqlServer dBObjectSqlServer = null;
        
    for (int i = 0; i < objects.size(); i++)
    {
        dBObjectSqlServer = (DBObjectSqlServer)objects.get(i);
        String name = dBObjectSqlServer.getName();
        String db = dBObjectSqlServer.getDb();
        
        // Entries of any other type are skipped entirely. They are not counted as imported
        // statements and are not marked as handled.
        if (!OBJECT_TYPE.equalsIgnoreCase(dBObjectSqlServer.getType()))
          continue;
        
        Statement statement = connection.createStatement();
      ResultSet resultSet = null;
        
        try
        {

        // This query joins sysobjects to sysusers on uid to get the owner's name, and filters to
        // user tables with exactly this name.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT").append(' ');
        sb.append("o").append('.').append("NAME").append(' ');
        sb.append("TABLENAME").append(' ');
        sb.append(',').append(' ');
        sb.append("u").append('.').append("NAME").append(' ');
        sb.append("USERNAME").append(' ');
        sb.append(',').append(' ');
        sb.append("o").append('.').append("ID").append(' ');
        sb.append("TABLEID").append(' ');
        
        sb.append("FROM").append(' ');
        sb.append(db).append('.').append("dbo.sysobjects o").append(' ');
        
        sb.append(',').append(' ');
        sb.append(db).append('.').append("dbo.sysusers u").append(' ');
        
        sb.append("WHERE").append(' ');
        sb.append("XTYPE").append(' ');
        sb.append('=').append(' ');
        sb.append('\'').append("U").append('\'').append(' ');
        sb.append("AND").append(' ');
        sb.append("o").append('.').append("UID").append(' ');
        sb.append('=').append(' ');
        sb.append("u").append('.').append("UID").append(' ');
        sb.append("AND").append(' ');
        sb.append("o").append('.').append("NAME").append(' ');
        sb.append('=').append(' ');
        // quotes inside the name are doubled for the string literal
        sb.append('\'').append(name == null ? null : name.replace("'", "''")).append('\'').append(' ');
        
                
        // The text sent reads, for example, "SELECT o.NAME TABLENAME , u.NAME USERNAME , o.ID
        // TABLEID FROM sales.dbo.sysobjects o , sales.dbo.sysusers u WHERE XTYPE = 'U' AND o.UID =
        // u.UID AND o.NAME = 'Orders' ".
        resultSet = statement.executeQuery(sb.toString());
                
        }
        catch (SQLException exception)
        {
            LOGGER.error("MOHTableSqlServer.extract():", exception);
        }
        
      if (resultSet != null)
      {        
        // The query filters by name only, not by owner. If several users own a table with this
        // name, each row produces its own Table, all with the entry's schema.
        while (resultSet.next())
        {
            String tableName = resultSet.getString(1);
          String userName = resultSet.getString(2);
          String tableID = resultSet.getString(3);
          
          // The SQL name filter follows the database collation. This Java check keeps only rows
          // whose name matches the entry's name exactly, including case.
          if (tableName.equals(name))  
          {          
            Table table = null;
            // The schema comes from the entry, which extract set to the owning user's name. The
            // USERNAME column is used only for the proxy's owner further down.
            table = getDesign().getRelationalDesign().createTable();
            table.setSchema(dBObjectSqlServer.getSchema());
            table.setName(tableName);
            // The init calls that follow depend on their order. Constraints and key columns look
            // up columns by name on this table, so they find nothing unless initColumns has
            // already run.
            stampModelObject(table, dBObjectSqlServer);
              
            // initializes columns
            initColumns(connection, table, tableID, db);
            
            // initializes indexes
            initIndexes(connection, table, tableID, db);
            
            // initializes constraints
            initConstraints(connection, table, tableID, db);
            
            // initializes unique keys
            initUniqueKeys(connection, table, tableID, db);
            
            // The table's proxy is found by the table's object id. If there is no SQL Server
            // storage design, or no proxy, an error is logged and the database, owner, filegroups
            // and triggers are all skipped.
            StorageDesign storageDesign = getStorageDesign();
        
            if (storageDesign != null && storageDesign instanceof StorageDesignSqlServer)
            {
              StorageDesignSqlServer storageDesignSqlServer = (StorageDesignSqlServer)storageDesign;
              TableProxySqlServer tableProxySqlServer = (TableProxySqlServer)storageDesignSqlServer.getTableProxySet().getProxy(table.getObjectID());
              
              if (tableProxySqlServer != null)
              {            
                // The database model object is looked up by name and created and stamped only on
                // first use. Every table, index and key from the same database therefore shares
                // one DataBaseSqlServer. The same find-or-create step appears again in initIndexes
                // and initUniqueKeys.
                DataBaseSqlServer dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().getByName(db);
                
                if (dataBaseSqlServer == null)
                {
                  dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().createDataBase();
                  dataBaseSqlServer.setName(db);
                  stampModelObject(dataBaseSqlServer, "", db);  
                }
                // The database is set first. Triggers are read last, once the proxy already has
                // its database, owner and filegroups.
                tableProxySqlServer.setDatabase(dataBaseSqlServer);
              
                // set user
                setUser(tableProxySqlServer, userName, dataBaseSqlServer);
                
                // set filegroup & textImage
                setFilegroups(tableProxySqlServer, tableID, storageDesignSqlServer, dataBaseSqlServer, connection);
              
              // initializes triggers
                initTriggers(connection, tableProxySqlServer, tableID, db);
              }
              else
              {
                LOGGER.error("Unable to find TableProxy for table ID: " + table.getObjectID());
              }
            }
            else
            {
              LOGGER.error("Unable to find Storage Design!");
            }   
          }
        }
      }
        
        // The outer statement stays open while the init methods run their own statements on the
        // same connection. It is closed only after every matching row has been processed.
        if (statement != null)  
          statement.close();
        
      // The import counter goes up once per TABLE entry. This happens even when the lookup query
      // failed or no row matched.
      logger.incrementImportedStatements();
      
      addToHandledObjects(dBObjectSqlServer);
    }  
    } 
 /*
  * Sets user to the table's proxy 
  */     
    private void setUser(TableProxySqlServer tableProxySqlServer, String user, DataBaseSqlServer dataBaseSqlServer)
    {
      // The owner is resolved by name among this database's users only. If no user matches,
      // nothing is created and the proxy's owner is left unchanged.
      UserSqlServer userSqlServer = (UserSqlServer)dataBaseSqlServer.getUsers().getByName(user);
      if (userSqlServer != null)
      {
        tableProxySqlServer.setUser(userSqlServer);
      }
    }
    
 /*
  * Sets filegroup & textImage to the table's proxy 
  */     
    private void setFilegroups(TableProxySqlServer tableProxySqlServer, String tableID, 
      StorageDesignSqlServer storageDesignSqlServer, DataBaseSqlServer dataBaseSqlServer, Connection connection)
    {
         // The whole method sits in one try block. If any step throws an SQLException, it is
         // logged and the proxy keeps whatever filegroups it already had.
         try
         {  
            Statement statement = connection.createStatement();
            
            ResultSet resultSet = null;                        
            StringBuffer sb = new StringBuffer();
            
            sb.append("SELECT").append(' ');
            sb.append("s").append('.').append("GROUPNAME").append(' ');
            sb.append("filegroup").append(' ');
            sb.append(',').append(' ');
            sb.append("i").append('.').append("indid").append(' ');
           
            sb.append("FROM").append(' ');
            sb.append(dataBaseSqlServer.getName()).append('.').append("dbo.sysfilegroups s").append(' ');
            sb.append(',').append(' ');
            sb.append(dataBaseSqlServer.getName()).append('.').append("dbo.sysindexes i").append(' ');
            
            sb.append("WHERE").append(' ');
            sb.append("i").append('.').append("ID").append(' ');
            sb.append('=').append(' ');
            sb.append(tableID).append(' ');
            sb.append("AND").append(' ');
            // Only sysindexes rows with indid 0 or 255 for this table are read. They are joined to
            // sysfilegroups on groupid to get the filegroup name.
            sb.append("(i.indid =0 or i.indid = 255)").append(' ');
            sb.append("AND").append(' ');
            sb.append("i").append('.').append("GROUPID").append(' ');
            sb.append('=').append(' ');
            sb.append("s").append('.').append("GROUPID").append(' ');
            
            resultSet = statement.executeQuery(sb.toString());
            
            
            if (resultSet != null)
        {
          while (resultSet.next())
              {
                String groupName = resultSet.getString(1);
                int indid = resultSet.getInt(2);
              
                // A row with indid 0 sets the table's filegroup, and a row with indid 255 sets its
                // text/image filegroup. The WHERE clause allows no other values. Both branches
                // reuse a filegroup of this database found by name, or else create one in the
                // storage design and bind it to the database.
                if (indid == 0)
                {                
                  FileGroupSqlServer fileGroupSqlServer = (FileGroupSqlServer)dataBaseSqlServer.getFilegroups().getByName(groupName);
                  if (fileGroupSqlServer == null)
                  {
                    fileGroupSqlServer = (FileGroupSqlServer)storageDesignSqlServer.getFileGroupSet().createFileGroup();
                    fileGroupSqlServer.setName(groupName);
                    fileGroupSqlServer.setDataBase(dataBaseSqlServer);
                    stampModelObject(fileGroupSqlServer, tableProxySqlServer, groupName);  
                  }
                  
                  tableProxySqlServer.setFilegroup(fileGroupSqlServer);
                }
                else if (indid == 255)
                {
                  FileGroupSqlServer fileGroupSqlServer = (FileGroupSqlServer)dataBaseSqlServer.getFilegroups().getByName(groupName);
                  if (fileGroupSqlServer == null)
                  {
                    fileGroupSqlServer = (FileGroupSqlServer)storageDesignSqlServer.getFileGroupSet().createFileGroup();
                    fileGroupSqlServer.setName(groupName);
                    fileGroupSqlServer.setDataBase(dataBaseSqlServer);
                    stampModelObject(fileGroupSqlServer, tableProxySqlServer, groupName);  
                  }
                  
                  tableProxySqlServer.setTextImageFG(fileGroupSqlServer);
                }  
              }
        }
          
            if (statement != null)  statement.close();
        }
        catch(SQLException exception)
        {
          LOGGER.error("MOHTableSqlServer.initFilegroups():", exception);
        }
    }
    
 /*
  * Initializes table's columns 
  */     
    private void initColumns(Connection connection, Table table,
    String tableID, String db)
        throws Exception
    {          
        // This statement is opened outside the try, so failing to create it is not logged; it
        // propagates to generate and from there to its caller.
        Statement statement = connection.createStatement();
      ResultSet resultSet = null;
        
        try
        {   
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT").append(' ');
       
        sb.append("c").append('.');
        sb.append("NAME").append(' ');
        sb.append("colname").append(' ');
        sb.append(',').append(' ');
        
        sb.append("t").append('.');
        sb.append("NAME").append(' ');
        sb.append("typename").append(' ');
        sb.append(',').append(' ');
        
        sb.append("c").append('.');
        sb.append("colid").append(' ');
        sb.append(',').append(' ');
        
        sb.append("c").append('.');
        sb.append("length").append(' ');
        sb.append(',').append(' ');
        
        sb.append("c").append('.');
        sb.append("prec").append(' ');
        sb.append(',').append(' ');
        
        sb.append("c").append('.');
        sb.append("scale").append(' ');
        sb.append(',').append(' ');
        
        sb.append("c").append('.');
        sb.append("isnullable").append(' ');
        sb.append(',').append(' ');
        
        sb.append("c").append('.');
        sb.append("iscomputed").append(' ');
        sb.append(',').append(' ');
        
        // The computed expression comes from syscomments through a left outer join on id and
        // number = colid. Columns with no comment row keep their row and get null text.
        sb.append("computed_expr = com.text").append(' ');
        sb.append(',').append(' ');
        
        sb.append("c").append('.');
        sb.append("collation").append(' ');      
        sb.append(',').append(' ');
        
        // IDENTITYCOLUMN
        sb.append("identitycolumn = ");
        // Bit 1 of colstat is mapped to 'YES' or 'NO'. That text later drives the column proxy's
        // identity flag.
        sb.append("case c.colstat & 1 ");
        sb.append("when 1 then 'YES' ");
        sb.append("else 'NO' ");
        sb.append("end").append(' ');
        sb.append(',').append(' ');
        
        //ROWGUIDCOLL
        sb.append("ROWGUIDCOLL = ColumnProperty(c.id, c.name, 'IsRowGuidCol')").append(' ');           
        
        sb.append("FROM").append(' ');
        // The join to systypes on xusertype supplies the type name. For a user-defined type this
        // is its own name, which the distinct-type fallback below depends on.
        sb.append(db).append('.').append("dbo.systypes t").append(',');
        sb.append('(').append(' ').append(db).append('.');
        sb.append("dbo.syscolumns c Left Outer Join ");
        sb.append(db).append('.');
        sb.append("dbo.syscomments com ");
        sb.append("On com.id = c.id and com.number = c.colid)").append(' ');
        
        sb.append("WHERE").append(' ');        
        // The table id is appended as a bare token, so it must be the numeric id text returned by
        // the lookup in generate.
        sb.append("c.id ").append('=').append(tableID);
        sb.append("AND").append(' ');
        sb.append("c.xusertype ").append('=').append("t.xusertype").append(' '); 
        
        sb.append("ORDER BY").append(' ');        
        // Ordering by colid makes the columns get created in their catalog order.
        sb.append("c.colid");
        
        resultSet = statement.executeQuery(sb.toString());
                
        }
        catch (SQLException exception)
        {
            LOGGER.error("MOHTableSqlServer.initColumns():", exception);
        }
        
        if (resultSet != null)
        {
      
        // The result columns are: 1 name, 2 type name, 3 colid (not read; the ORDER BY already
        // fixes the order), 4 length, 5 precision, 6 scale, 7 isnullable, 8 iscomputed, 9 computed
        // text, 10 collation, 11 identity flag, 12 rowguid property.
        while (resultSet.next())
        {
            String colname = resultSet.getString(1);

          String typename = resultSet.getString(2);          
          int length = resultSet.getInt(4);
          int precision = resultSet.getInt(5);
          int scale = resultSet.getInt(6);
          int isNullable = resultSet.getInt(7);
          int isComputed = resultSet.getInt(8);
          String computedExpr = resultSet.getString(9);
          String collation = resultSet.getString(10);
          String identity = resultSet.getString(11);          
          // JDBC getInt returns 0 for SQL NULL. A null ColumnProperty result therefore counts as
          // "not a rowguid column", and a null isnullable counts as "not nullable".
          int rowGUIDColl = resultSet.getInt(12);                
                    
        Column column = table.createColumn(colname);
            stampModelObject(column, table.getName(), colname);

            // The catalog type name is first mapped to its used name. That name is then looked up
            // as a native type for the current RDBMS site type to find a logical datatype.
            String usedTypename = StandardDatatypeNames.getUsedDatatypeName(typename);
            LogicalDatatype inDataType = getDesign().getLogicalDatatypeSet()
          .getLogTypeByNativeType(usedTypename, getDbmeHandler().getRDBMSSite().getType().getName());

        // There are three outcomes. A found logical type (when the used name is not "UNKNOWN")
        // sets use 1 with size, precision and scale. Otherwise, a distinct type with the exact
        // catalog name sets use 2. Failing both, use 1 is set with whatever the lookup returned,
        // and a console message is printed. For example, a user type "phone" with no logical
        // mapping but a distinct type named "phone" takes the second path.
        if(inDataType != null && !"UNKNOWN".equalsIgnoreCase(usedTypename)) {
           column.setUse((short) 1); 
           column.setLogicalDatatype(inDataType);
        
           // All three parameters are stored for every type, whether or not the type uses them. A
           // length of 4 is stored as the string "4".
           column.setDataTypeParameter(SIZE,String.valueOf(length));
           column.setDataTypeParameter(PRECISION,String.valueOf(precision));           
               column.setDataTypeParameter("SCALE",String.valueOf(scale));
        }
        else
        {
            DistinctType distinctType = (DistinctType) getDesign().getDataTypesDesign().getDistinctTypeSet().getByName(typename);
          if (distinctType != null)
          {
              column.setUse((short) 2);
          column.setDistinctType(distinctType);
          }
          else
          {
              column.setUse((short) 1);
          column.setLogicalDatatype(inDataType);
              column.setDataTypeParameter("size",String.valueOf(length));
              column.setDataTypeParameter("precision",String.valueOf(precision));
              column.setDataTypeParameter("SCALE",String.valueOf(scale));

          System.out.println("Unable to find logical datatype for: " + typename);
        }
        }
          
          // Only isnullable equal to 1 allows nulls.
          column.setNullsAllowed(isNullable == 1);
          
          // Any non-zero iscomputed marks the column computed. Its formula is the joined comment
          // text, which can be null.
          if (isComputed != 0)
            {
                column.setComputed(true);
                column.setFormulaDesc(computedExpr);
            }
        
                StorageDesign storageDesign = getStorageDesign();
        
            if (storageDesign != null && storageDesign instanceof StorageDesignSqlServer)
            {
              StorageDesignSqlServer storageDesignSqlServer = (StorageDesignSqlServer)storageDesign;
                // The column's proxy is found by the column's object id. SQL Server-only settings
                // (rowguid, identity, collation) are stored there, not on the Column.
                ColumnProxySqlServer columnProxySqlServer = (ColumnProxySqlServer)storageDesignSqlServer.getColumnProxySet().getProxy(column.getObjectID());
              if (columnProxySqlServer != null)
              {
                // A rowguid value of 0 gives "NO", and any other value gives "YES".
                if (rowGUIDColl == 0)
                  columnProxySqlServer.setRowGuidCol("NO");
                else
                  columnProxySqlServer.setRowGuidCol("YES");
                
                // The identity text is compared ignoring case. A null value yields false.
                columnProxySqlServer.setAsIdentity("YES".equalsIgnoreCase(identity));
                columnProxySqlServer.setCollation(collation);
              }
              else
              {
                LOGGER.error("Unable to find ColumnProxy for table ID: " + table.getObjectID());
              }
            }
            else
            {
              LOGGER.error("Unable to find Storage Design!");
            }    
        }
      }
                
        if (statement != null)  
          statement.close();                   
    }

 /*
  * Initializes table's indexes 
  */        
    private void initIndexes(Connection connection, Table table,
    String tableID, String db)
        throws Exception
    {          
        // As in initColumns, this statement is created outside the try, so a failure here
        // propagates to the caller.
        Statement statement = connection.createStatement();
      ResultSet resultSet = null;
        
        try
        { 
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT").append(' ');
        sb.append("i.name").append(' ');
        sb.append(',').append(' ');
        
        // Each status bit is turned into a 'YES' or 'NO' column named for it: 16 clustered, 2
        // unique, 16777216 statistics no-recompute, 1 ignore duplicate keys.
        sb.append("clustered_ind = ");
        sb.append("case when (i.status & 16)=16 ");
        sb.append("then 'YES' ");
        sb.append("else 'NO' ");
        sb.append("end").append(' ');
                       
        sb.append(',').append(' ');
        sb.append("f.groupname filegroup").append(' ');
            
        sb.append(',').append(' ');
        sb.append("i.origfillfactor fill_factor").append(' ');
            
        sb.append(',').append(' ');
        sb.append("i.indid").append(' ');
      
        sb.append(',').append(' ');
        sb.append("unique_ind = case when (i.status & 2)<>0 then 'YES' else 'NO' end").append(' ');
            
        sb.append(',').append(' ');
        sb.append("stats_no_recompute = case when (i.status & 16777216)<>0 then 'YES'  else 'NO' end").append(' ');
            
        sb.append(',').append(' ');
        sb.append("ignore_dup_keys = case when (i.status & 1)<>0 then 'YES'  else 'NO' end").append(' ');

        sb.append(',').append(' ');
        // INDEXPROPERTY's IsPadIndex result can come back null. It is defaulted to "0" when
        // buffered below.
        sb.append("is_pad_index = (select INDEXPROPERTY(i.id, i.name,'IsPadIndex'))").append(' ');
            
        sb.append("FROM").append(' ');
        sb.append(db).append('.').append("dbo.sysindexes i").append(' ');
                       
        sb.append(',').append(' ');
        sb.append(db).append('.').append("dbo.sysfilegroups f").append(' ');
            
        sb.append("WHERE").append(' ');
        sb.append("i.id ").append('=').append(tableID).append(' ');
            
        sb.append("AND").append(' ');
        // The inner join to sysfilegroups on groupid supplies each index's filegroup name.
        sb.append("f.groupid ").append('=').append("i.groupid").append(' ');
            
        sb.append("AND").append(' ');
        // The NOT EXISTS clause drops indexes whose name matches a PK or UQ object of the same
        // table. initUniqueKeys imports those, so without this clause each key index would be
        // created twice.
        sb.append("NOT").append(' ').append("EXISTS").append(' ');
        sb.append('(').append(' ');
        sb.append("select 1 from ");
        sb.append(db).append('.').append("dbo.sysobjects o ");
        sb.append(" where ");
        sb.append(" o.parent_obj = i.id and o.name = i.name and ");
        sb.append(" o.xtype in ('PK','UQ')").append(' ');
        sb.append(')').append(' ');
        
        resultSet = statement.executeQuery(sb.toString());
                
        }
        catch (SQLException exception)
        {
            LOGGER.error("MOHTableSqlServer.initIndexes():", exception);
        }
        
        // Rows are buffered into Properties objects, and the statement is closed before any index
        // is built. The per-index key-column queries in initKeyColumns therefore run with none of
        // this method's result sets still open.
        List indexList = new ArrayList();
        
           if (resultSet != null)
          {  
            while (resultSet.next())
            {
              String indexName = resultSet.getString(1);
              String clustered = resultSet.getString(2);
              String filegroup = resultSet.getString(3);
              int fillFactor = resultSet.getInt(4);
              String indid = resultSet.getString(5);
              String unique = resultSet.getString(6);
              String statsNoRecompute = resultSet.getString(7);
              String ignoreDupKeys = resultSet.getString(8);
                        String isPadIndex = resultSet.getString(9);
              
              // Rows with a null index name are skipped, so they create no Index.
              if (indexName != null)  
              {
                  Properties properties = new Properties();
                  properties.setProperty("name",indexName);
                  properties.setProperty("clustered",clustered);
                  properties.setProperty("filegroup", filegroup);
                    
                  // Properties holds only strings, so the fill factor is stored as text. It is
                  // parsed back to an int below, for example "90" back to 90.
                  Integer fill = new Integer(fillFactor);
                    properties.setProperty("fillFactor", fill.toString());
                  properties.setProperty("indId", indid);
                  properties.setProperty("unique", unique);
                  properties.setProperty("statsNoRecompute", statsNoRecompute);
                  properties.setProperty("ignoreDupKeys", ignoreDupKeys);             
                          // The default is needed because Properties, being a Hashtable, rejects
                          // null values. A null pad-index result therefore ends up as "NO" on the
                          // proxy.
                          properties.setProperty("isPadIndex", isPadIndex == null ? "0" : isPadIndex);
                
                indexList.add(properties);
            }
          }
        }
           
        if (statement != null)  statement.close();
        

        for (int i = 0; i < indexList.size(); i++)
        {   
          // create the index object            
        Properties properties = (Properties)indexList.get(i);
            String indexName = properties.getProperty("name");
            String clustered = properties.getProperty("clustered");
            String filegroup = properties.getProperty("filegroup");
            Integer fillAsObj = new Integer(properties.getProperty("fillFactor"));
            int fillFactor = fillAsObj.intValue();
            String indid = properties.getProperty("indId");
          String unique = properties.getProperty("unique");
          String statsNoRecompute = properties.getProperty("statsNoRecompute");
        String ignoreDupKeys = properties.getProperty("ignoreDupKeys");
        String isPadIndex = properties.getProperty("isPadIndex"); 
            
          // Each buffered row becomes a new Index on the table, with its key columns added by
          // initKeyColumns before the proxy is configured.
          Index index = table.createIndex(); 
            index.setName(indexName);   
            stampModelObject(index, table.getSchema(), indexName);      
        
      // Only a unique flag of YES sets an index state. Any other value leaves whatever state
      // createIndex gave the index.
      if("YES".equalsIgnoreCase(unique)) 
        index.setIndexState("Unique Plain Index");     
          
          // init index's key's columns    
        initKeyColumns(index, table, tableID, indid, db, connection);  
            
            StorageDesign storageDesign = getStorageDesign();
        
          StorageDesignSqlServer storageDesignSqlServer = null;
            if (storageDesign != null && storageDesign instanceof StorageDesignSqlServer)
            {
              storageDesignSqlServer = (StorageDesignSqlServer)storageDesign;
            }
          
          if (storageDesignSqlServer != null)
            {                 
              IndexProxySqlServer indexProxySqlServer = null;
                // The proxy is found by the new index's object id. If it is missing, the
                // clustered, fill factor, statistics, pad and filegroup settings are not applied.
                indexProxySqlServer = (IndexProxySqlServer)storageDesignSqlServer.getIndexProxySet().getProxy(index.getObjectID());
              if (indexProxySqlServer != null)                
                {
                if ("YES".equalsIgnoreCase(clustered))
                    indexProxySqlServer.setClustered(true);
                else
                    indexProxySqlServer.setClustered(false);
                
                indexProxySqlServer.setFillFactor(fillFactor);
            
            // The flag is inverted when stored. A "no recompute" value of YES stores recompute
            // "NO", and anything else stores "AUTO".
            if ("YES".equalsIgnoreCase(statsNoRecompute))
                    indexProxySqlServer.setRecomputeStatistics("NO");
            else
                    indexProxySqlServer.setRecomputeStatistics("AUTO");
          
            // The ignore-duplicate-keys value is passed on as the query's 'YES' or 'NO' text.
            indexProxySqlServer.setIgnoreDupKey(ignoreDupKeys);
            // Only an IsPadIndex value of "1" gives "YES". "0", including the defaulted null,
            // gives "NO".
            if ("1".equalsIgnoreCase(isPadIndex))
            indexProxySqlServer.setPadIndex("YES");
                else
            indexProxySqlServer.setPadIndex("NO");
            
            // set index filegroup
                DataBaseSqlServer dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().getByName(db);
                if (dataBaseSqlServer == null)
                {
                  dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().createDataBase();
                  dataBaseSqlServer.setName(db);
                  stampModelObject(dataBaseSqlServer, "", db);  
                }
                // The index's filegroup is looked up by name within this database, and created and
                // bound to it when absent.
                FileGroupSqlServer fileGroupSqlServer = (FileGroupSqlServer)dataBaseSqlServer.getFilegroups().getByName(filegroup);
                if (fileGroupSqlServer == null)
                {
                  fileGroupSqlServer = (FileGroupSqlServer)storageDesignSqlServer.getFileGroupSet().createFileGroup();
                  fileGroupSqlServer.setName(filegroup);
                  fileGroupSqlServer.setDataBase(dataBaseSqlServer);
                  stampModelObject(fileGroupSqlServer, indexProxySqlServer, filegroup);  
                }
                indexProxySqlServer.setFilegroup(fileGroupSqlServer);
                }
                else
                {
                    LOGGER.error("Unable to find IndexProxy for table ID: " + table.getObjectID());
                }
            }
            else
            {
              LOGGER.error("Unable to find Storage Design!");
            } 
      }
    }

 /*
  * Initializes table's constraints
  */     
  private void initConstraints(Connection connection, Table table, String tableID, String db)
        throws Exception
   { 
    
      // This statement is opened outside the try, like the others, so failing to create it
      // propagates.
      Statement statement = connection.createStatement();
      ResultSet resultSet = null;
      
    try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT").append(' ');
        sb.append("o").append('.');
        sb.append("ID").append(' ');
        sb.append(',').append(' ');
        
        sb.append("o").append('.');
        sb.append("NAME").append(' ');
        sb.append(',').append(' ');
        
        sb.append("o").append('.');
        sb.append("XTYPE").append(' ');
        sb.append(',').append(' ');
        
        // o.info is passed to col_name as the column id. When it is 0, the constraint is flagged
        // as table level; otherwise col_name returns the name of the column it belongs to.
        sb.append("table_constraint = ");
        sb.append(" case ");
        sb.append("  when o.info = 0 then 'YES' ");
        sb.append(" else 'NO' ");
        sb.append(" end").append(' ');
        sb.append(',').append(' ');
        
        sb.append("column_name ").append('=').append(' ');
        sb.append("col_name").append(' ');
        sb.append('(').append(' ');
        sb.append(tableID).append(' ');
        sb.append(',').append(' ');
        sb.append("o.info").append(' ');
        sb.append(')').append(' ');
        sb.append(',').append(' ');
        
        sb.append("c.text constr_text").append(' ');
        
        sb.append("FROM").append(' ');
        sb.append(db).append('.').append("dbo.sysobjects o").append(' ');
        sb.append(',').append(' ');
        sb.append(db).append('.').append("dbo.syscomments c").append(' ');
        
        sb.append("WHERE").append(' ');
        sb.append("o.parent_obj").append(' ').append('=').append(' ').append(tableID).append(' ');
        sb.append("AND").append(' ');
        // sysobjects.xtype is a fixed-width char, hence 'C ' with its padding here and the trim()
        // applied before comparing it below.
        sb.append("o.xtype in ('C ','D')").append(' ');
        sb.append("AND").append(' ');
        // Joining to syscomments on id supplies the constraint's text in the constr_text column.
        sb.append("o.id = c.id").append(' ');
        
        resultSet = statement.executeQuery(sb.toString());
                
        }
        catch (SQLException exception)
        {
            LOGGER.error("MOHTableSqlServer.initConstraints():", exception);
        }
        
      if (resultSet != null)   
      {
        while (resultSet.next())
        {
          String constraintName = resultSet.getString(2);
          String xtype = resultSet.getString(3);
          String tableConstraint = resultSet.getString(4);
          String colName = resultSet.getString(5);
          String constrText = resultSet.getString(6);
          
          // For a column-level constraint, 'C' becomes a check on the named column and turns off
          // that column's domain constraints. Any other xtype, which given the filter is only 'D',
          // becomes the column's default value. If no column matches the name, the row is dropped.
          if ("NO".equalsIgnoreCase(tableConstraint))
          {
            if ("C".equalsIgnoreCase(xtype.trim()))
            {
              CheckConstraint check = new CheckConstraint();
              check.setName(constraintName);
              // The check text is stored under the SQL Server 2000 RDBMS type key from
              // StorageDesignSqlServerv2k.
              check.add(StorageDesignSqlServerv2k.RDBMS_TYPE, constrText);
              
              Column column = (Column)table.getElementByName(colName);
              if (column != null)
              {
                column.setUseDomainConstraints(false);
                column.setCheck(check);
              } 
          }
          else // "D" -> DEFAULT
          {
            Column column = (Column)table.getElementByName(colName);
            if (column != null)
              {
              column.setUsesDefaultValue(true);
              column.setDefaultValue(constrText);
            }
          }
          }
          else  // table level constraint
          {
            // A table-level row becomes a TableLevelConstraint with the catalog name and text,
            // whatever its xtype.
            TableLevelConstraint check = table.createCheckConstraint(constraintName, constrText);
            table.addCheckConstraint(check);  
          stampModelObject(check, table.getSchema(), constraintName);  
          }          
        }
      } 
      
      if (statement != null)  statement.close();
   }
   
   
 /*
  * Initializes table's unique keys
  */     
  private void initUniqueKeys(Connection connection, Table table, String tableID, String db)
        throws Exception
   { 
    
      // This statement is created outside the try, so a failure here reaches the caller.
      Statement statement = connection.createStatement();
      ResultSet resultSet = null;
      
    try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT").append(' ');
        sb.append("o").append('.');
        sb.append("ID").append(' ');
        sb.append(',').append(' ');
        
        sb.append("o").append('.');
        sb.append("NAME").append(' ');
        sb.append(',').append(' ');
        
        sb.append("o").append('.');
        sb.append("XTYPE").append(' ');
        sb.append(',').append(' ');
        
        sb.append("clustered_ind = ");
        sb.append("case when (i.status & 16)=16 ");
        sb.append("then 'YES' ");
        sb.append("else 'NO' ");
        sb.append("end").append(' ');
                       
        sb.append(',').append(' ');
          sb.append("f.groupname filegroup").append(' ');
              
        sb.append(',').append(' ');
        sb.append("i.origfillfactor fill_factor").append(' ');
              
        sb.append(',').append(' ');
        sb.append("i.indid").append(' ');
        
        sb.append("FROM").append(' ');
        sb.append(db).append('.').append("dbo.sysobjects o").append(' ');
        sb.append(',').append(' ');
        sb.append(db).append('.').append("dbo.sysindexes i").append(' ');
              
      sb.append(',').append(' ');
          sb.append(db).append('.').append("dbo.sysfilegroups f").append(' ');
              
        sb.append("WHERE").append(' ');
        sb.append("o.parent_obj").append(' ').append('=').append(' ').append(tableID).append(' ');
        sb.append("AND").append(' ');
        // PK and UQ objects of this table are matched to the sysindexes row of the same name. That
        // index row supplies the clustered flag, fill factor, indid and, through groupid, the
        // filegroup.
        sb.append("o.xtype in ('PK','UQ')").append(' ');
        sb.append("AND").append(' ');
        sb.append("i.id").append(' ').append('=').append(' ').append(tableID).append(' ');
        sb.append("AND").append(' ');
        sb.append("o.name").append(' ').append('=').append(' ').append("i.name").append(' ');
        sb.append("AND").append(' ');
        sb.append("f.groupid").append(' ').append('=').append(' ').append("i.groupid").append(' '); 
        
        resultSet = statement.executeQuery(sb.toString());
                
        }
        catch (SQLException exception)
        {
            LOGGER.error("MOHTableSqlServer.initUniqueKeys():", exception);
        }
        
        // Keys are buffered and the statement is closed before initKeyColumns runs its own
        // queries, the same pattern used in initIndexes.
        List keysList = new ArrayList();
      if (resultSet != null)   
      {
        while (resultSet.next())
        {
          String name = resultSet.getString(2);
          String xtype = resultSet.getString(3);
          String clustered = resultSet.getString(4); 
          String filegroup = resultSet.getString(5); 
          int fillFactor = resultSet.getInt(6); 
          String indid = resultSet.getString(7);
          
          Properties properties = new Properties();
          properties.setProperty("name", name);
          properties.setProperty("xtype", xtype);
            properties.setProperty("clustered",clustered);
          properties.setProperty("filegroup", filegroup);
          
          Integer fill = new Integer(fillFactor);
            properties.setProperty("fillFactor", fill.toString());
          properties.setProperty("indId", indid);
          keysList.add(properties);
        }    
      }
      
      if (statement != null)  statement.close();

      // Each key becomes an Index whose columns come from sysindexkeys through the key's indid.
      // Its state and proxy depend on whether it is a PK or UQ.
      for (int i = 0; i < keysList.size(); i++)
        {
            Properties properties = (Properties)keysList.get(i);
            String keyName = properties.getProperty("name");
            String xtype = properties.getProperty("xtype");
          String clustered = properties.getProperty("clustered");
            String filegroup = properties.getProperty("filegroup");
            Integer fillAsObj = new Integer(properties.getProperty("fillFactor"));
            int fillFactor = fillAsObj.intValue();
            String indid = properties.getProperty("indId");
        
            Index index = table.createIndex(); 
            index.setName(keyName);
            stampModelObject(index, table.getSchema(), keyName);     
            initKeyColumns(index, table, tableID, indid, db, connection);
        
          StorageDesign storageDesign = getStorageDesign();
        
            StorageDesignSqlServer storageDesignSqlServer = null;
            if (storageDesign != null && storageDesign instanceof StorageDesignSqlServer)
            {
              storageDesignSqlServer = (StorageDesignSqlServer)storageDesign;
            }
          
            // "PK" gives "Primary Constraint" and a proxy from the PK proxy set. Every other
            // xtype, which given the filter is only "UQ", gives "Unique Constraint" and a proxy
            // from the unique proxy set. Both paths set clustered, fill factor and filegroup the
            // same way.
            if ("PK".equalsIgnoreCase(xtype))
            {
            // set index state
            index.setIndexState("Primary Constraint");
            
                if (storageDesignSqlServer != null)
                {
                  PKProxySqlServer pkProxySqlServer = (PKProxySqlServer)storageDesignSqlServer.getPKProxySet().getProxy(index.getObjectID());                                  
                  if (pkProxySqlServer != null)
                  {
            // set constraint type
            if ("YES".equalsIgnoreCase(clustered))
              pkProxySqlServer.setClustered(true);
            else
              pkProxySqlServer.setClustered(false);      
            
            // The fill factor comes from the backing index's origfillfactor.
            pkProxySqlServer.setFillFactor(fillFactor);
            
                // set index filegroup
                DataBaseSqlServer dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().getByName(db);
                if (dataBaseSqlServer == null)
                {
                  dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().createDataBase();
                  dataBaseSqlServer.setName(db);
                  stampModelObject(dataBaseSqlServer, "", db);  
                }
                FileGroupSqlServer fileGroupSqlServer = (FileGroupSqlServer)dataBaseSqlServer.getFilegroups().getByName(filegroup);
                if (fileGroupSqlServer == null)
                {
                  fileGroupSqlServer = (FileGroupSqlServer)storageDesignSqlServer.getFileGroupSet().createFileGroup();
                  fileGroupSqlServer.setName(filegroup);
                  fileGroupSqlServer.setDataBase(dataBaseSqlServer);
                  stampModelObject(fileGroupSqlServer, pkProxySqlServer, filegroup);  
                }
                // The filegroup is found by name in the key's database, or else created there and
                // bound to it.
                pkProxySqlServer.setFilegroup(fileGroupSqlServer);  
                  }
                  else
                  {
                    LOGGER.error("Unable to find IndexProxy for table ID: " + table.getObjectID());
                  }
                }
                else
                {
                  LOGGER.error("Unable to find Storage Design!");
                }
          
            }
            else
            {
            index.setIndexState("Unique Constraint");
          
                if (storageDesignSqlServer != null)
                {
                  UniqueProxySqlServer indexProxySqlServer = (UniqueProxySqlServer)storageDesignSqlServer.getUniqueProxySet().getProxy(index.getObjectID());                                  
                  if (indexProxySqlServer != null)
                  {
            // set constraint type
            if ("YES".equalsIgnoreCase(clustered))
              indexProxySqlServer.setClustered(true);
            else
              indexProxySqlServer.setClustered(false);      
            
            // This mirrors the primary key branch, but applies the settings to the
            // unique-constraint proxy.
            indexProxySqlServer.setFillFactor(fillFactor);
            
                // set index filegroup
                DataBaseSqlServer dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().getByName(db);
                if (dataBaseSqlServer == null)
                {
                  dataBaseSqlServer = (DataBaseSqlServer)storageDesignSqlServer.getDataBaseSet().createDataBase();
                  dataBaseSqlServer.setName(db);
                  stampModelObject(dataBaseSqlServer, "", db);  
                }
                FileGroupSqlServer fileGroupSqlServer = (FileGroupSqlServer)dataBaseSqlServer.getFilegroups().getByName(filegroup);
                if (fileGroupSqlServer == null)
                {
                  fileGroupSqlServer = (FileGroupSqlServer)storageDesignSqlServer.getFileGroupSet().createFileGroup();
                  fileGroupSqlServer.setName(filegroup);
                  fileGroupSqlServer.setDataBase(dataBaseSqlServer);
                  stampModelObject(fileGroupSqlServer, indexProxySqlServer, filegroup);  
                }
                indexProxySqlServer.setFilegroup(fileGroupSqlServer);      
                  }
                  else
                  {
                    LOGGER.error("Unable to find IndexProxy for table ID: " + table.getObjectID());
                  }
                }
                else
                {
                  LOGGER.error("Unable to find Storage Design!");
                }
            }
      } 
   }
   
   
 /*
  * Initializes keys' columns
  */    
    private void initKeyColumns(Index index, Table table, String tableID, String indID, String db, Connection connection)
        throws Exception
    {
        // This statement is created outside the try, so a creation failure propagates to the index
        // or key builder that called this method.
        Statement statement = connection.createStatement();
      ResultSet resultSet = null;
        
        try
        {
            StringBuffer sb = new StringBuffer();
            
            // The batch starts with USE db so that col_name and indexkey_property, which resolve
            // ids in the current database, look in the target database rather than the
            // connection's default one.
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
        
            sb.append("SELECT").append(' ');        
            sb.append("col_name(id,colid) columnname").append(' ');
            sb.append(',').append(' ');
            // indexkey_property with 'isdescending' gives each key column's direction.
            sb.append("sort_desc = indexkey_property(id, indid, keyno, 'isdescending')").append(' ');                    
                
            sb.append("FROM").append(' ');
            sb.append(db).append('.').append("dbo.sysindexkeys").append(' ');
            
            sb.append("WHERE").append(' ');
          sb.append("ID").append(' ').append('=').append(' ').append(tableID).append(' ');
          sb.append("AND").append(' ');
          sb.append("indid").append(' ').append('=').append(' ').append(indID).append(' ');
                
            sb.append("ORDER BY").append(' ');
            // Ordering by keyno adds the columns to the index in key order.
            sb.append("keyno").append(' ');
            
            resultSet = statement.executeQuery(sb.toString());
        }
        catch (SQLException exception)
        {
            LOGGER.error("MOHTableSqlServer.initKeyColumns():", exception);
        }
          
      if (resultSet != null)
      {
        while (resultSet.next())
          {
            String columnName = resultSet.getString(1);             
            int isDesending = resultSet.getInt(2);
        
            // Columns are matched by name on the table, so initColumns must have run first. For
            // example, a key (b DESC, a) adds b with "DESC" and then a with "ASC". Names with no
            // matching column are skipped.
            Column column = (Column)table.getElementByName(columnName);
            if (column != null)
            {           
              index.add(column);        
            // A value of 0 gives "ASC", and any other value gives "DESC". A null, which getInt
            // reads as 0, is treated as ascending.
            if (isDesending == 0)
              index.setColumnSortOrder(column, "ASC");
            else
              index.setColumnSortOrder(column, "DESC");
            }
          }
      }
            
        if (statement != null)  statement.close();
    } 
  
  
 /*
  * Initializes table level triggers
  */     
  private void initTriggers(Connection connection, TableProxySqlServer tableProxySqlServer,
     String tableID, String db)
        throws Exception
   { 
    
      // This statement is opened outside the try, so a failure here propagates to generate.
      Statement statement = connection.createStatement();
      ResultSet resultSet = null;
      
    try
      {
        StringBuffer sb = new StringBuffer();
        
        // As in initKeyColumns, the batch starts with USE db so that user_name(uid) and
        // ObjectProperty resolve against the target database.
        sb.append("USE").append(' ');
        sb.append(db).append(' ');
        sb.append("SELECT").append(' ');
        
        //trigger_name
        sb.append("trigger_name").append(' ');
        sb.append('=').append(' ');
        sb.append("NAME").append(' ');
        sb.append(',').append(' ');
        
        //trigger_id
        sb.append("o").append('.');
        sb.append("ID").append(' ');
        sb.append(',').append(' ');
        
        //trigger_owner
        sb.append("trigger_owner").append(' ');
        sb.append('=').append(' ');
        sb.append("user_name(uid)").append(' ');      
        sb.append(',').append(' ');
        
        //isupdate
        sb.append("isupdate = ObjectProperty( o.id, 'ExecIsUpdateTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //isdelete
        sb.append("isdelete = ObjectProperty( o.id, 'ExecIsDeleteTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //isinsert
        sb.append("isinsert = ObjectProperty( o.id, 'ExecIsInsertTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //isafter
        sb.append("isafter = ObjectProperty( o.id, 'ExecIsAfterTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //isinsteadof
        sb.append("isinsteadof = ObjectProperty( o.id, 'ExecIsInsteadOfTrigger')").append(' ');
        sb.append(',').append(' ');
        
        //isfirstupdate
        sb.append("isfirstupdate = ObjectProperty( o.id, 'ExecIsFirstUpdateTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //isfirstdelete
        sb.append("isfirstdelete = ObjectProperty( o.id, 'ExecIsFirstDeleteTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //isfirstinsert
        sb.append("isfirstinsert = ObjectProperty( o.id, 'ExecIsFirstInsertTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //islastupdate
        sb.append("isLastupdate = ObjectProperty( o.id, 'ExecIsLastUpdateTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //islastdelete
        sb.append("isLastdelete = ObjectProperty( o.id, 'ExecIsLastDeleteTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //islastinsert
        sb.append("isLastinsert = ObjectProperty( o.id, 'ExecIsLastInsertTrigger')").append(' ');      
        sb.append(',').append(' ');
        
        //encrypted
        sb.append("s.encrypted").append(' ');      
        sb.append(',').append(' ');
        
        //trigger_definition
        sb.append("s.text trigger_definition").append(' ');      
        
        sb.append("FROM").append(' ');
        sb.append(db).append('.').append("dbo.sysobjects o").append(' ');
        sb.append(',').append(' ');
        sb.append(db).append('.').append("dbo.syscomments s").append(' ');
        
        sb.append("WHERE").append(' ');
        // The rows are the objects of type 'TR' whose parent is this table, paired with each of
        // their syscomments text rows.
        sb.append("parent_obj").append(' ').append('=').append(' ').append(tableID).append(' ');
        sb.append("AND").append(' ');
        sb.append("type = 'TR'").append(' ');
        sb.append("AND").append(' ');
        // Each syscomments row is joined separately, so a trigger whose text spans several rows
        // comes back as several rows, in order, that are joined below into one body.
        sb.append("o.id = s.id").append(' ');
        sb.append("ORDER BY o.id, s.colid");
        
        resultSet = statement.executeQuery(sb.toString());
                
        }
        catch (SQLException exception)
        {
            LOGGER.error("MOHTableSqlServer.initTriggers():", exception);
        }
        
      if (resultSet != null)   
      {
        // These three variables hold the trigger created for the last new id, and its body so far.
        // A continuation row uses them to append its text instead of creating another trigger.
        String previousId = null;
        TriggerSqlServer previousTrigger = null;
        String previousBody = null;
        while (resultSet.next())
        {
          String name = resultSet.getString(1);
          // Column 2 (trigger id) tells the further text rows of the same trigger.
          String id = resultSet.getString(2);
          // For example, trigger id 77 with text rows colid 1 "CREATE TRIGGER t ..." and colid 2
          // "... END" first creates the trigger with the first fragment. The second row then sets
          // the body to both fragments joined. A null fragment adds nothing. Grouping works only
          // because of the ORDER BY o.id, s.colid.
          if (id != null && id.equals(previousId))
          {
            // Column 16 is s.text, one fragment of the trigger's definition.
            String fragment = resultSet.getString(16);
            previousBody = (previousBody == null ? "" : previousBody) + (fragment == null ? "" : fragment);
            previousTrigger.setBody(previousBody);
            continue;
          }
          String owner = resultSet.getString(3);
          
          int isUpdate = resultSet.getInt(4); 
          int isDelete = resultSet.getInt(5); 
          int isInsert = resultSet.getInt(6);
        
        int isAfter = resultSet.getInt(7);
        int isInsteadOf = resultSet.getInt(8); 
        
          int isFirstUpdate = resultSet.getInt(9); 
          int isFirstDelete = resultSet.getInt(10); 
          int isFirstInsert = resultSet.getInt(11);
        
          int isLastUpdate = resultSet.getInt(12); 
          int isLastDelete = resultSet.getInt(13); 
          int isLastInsert = resultSet.getInt(14);
          
          int encrypted = resultSet.getInt(15); 
          
        String definition = resultSet.getString(16);

          // The storage design is taken from the table proxy rather than from getStorageDesign, so
          // the trigger lands in the same design as its table.
          StorageDesignSqlServer storageDesignSqlServer = (StorageDesignSqlServer)tableProxySqlServer.getStorageDesign();
      TriggerSqlServer trigger = (TriggerSqlServer)storageDesignSqlServer.getTriggerSet().createTrigger();      
          trigger.setName(name);
          trigger.setTable(tableProxySqlServer); 
          stampModelObject(trigger, tableProxySqlServer.getSchema(), name);
          
          // The owner is looked up in the user set of the whole storage design, unlike setUser,
          // which searches only the table's database. If the name is not found, no owner is set.
          UserSqlServer ownerSqlServer = (UserSqlServer)storageDesignSqlServer.getUserSet().getByName(owner);
          if (ownerSqlServer != null)
            trigger.setOwner(ownerSqlServer);
          // Each event flag equal to 1 makes its own setActions call, in the order UPDATE, DELETE,
          // INSERT.
          if (isUpdate == 1)
          trigger.setActions("UPDATE");
          if (isDelete == 1)
          trigger.setActions("DELETE");
          if (isInsert == 1)
          trigger.setActions("INSERT");
        
          // AFTER takes precedence over INSTEAD OF. If neither flag is 1, the trigger time is not
          // set.
          if (isAfter == 1)
          trigger.setTriggerTime("AFTER");
        else if (isInsteadOf == 1)
          trigger.setTriggerTime("INSTEAD OF");
        
          // FIRST for any event takes precedence over LAST. If no first or last flag is 1, the
          // execution order is left unset.
          if ((isFirstDelete == 1) || (isFirstInsert == 1) || (isFirstUpdate == 1))
          trigger.setExecutionOrder("FIRST");
          else if ( (isLastDelete == 1) || (isLastInsert == 1) || (isLastUpdate == 1))
          trigger.setExecutionOrder("LAST");
          
        // Only an encrypted value of 1 gives "YES", and every other value gives "NO".
        if (encrypted == 1)
            trigger.setEncription("YES");
        else
            trigger.setEncription("NO"); 
        
          // This initial body is only the first text row. Later rows with the same id extend it
          // through the continuation branch above.
          trigger.setBody(definition); 
          previousId = id;
          previousTrigger = trigger;
          previousBody = definition;
        }
        // The result set is closed here, once all rows are read. The statement is closed just
        // after.
        resultSet.close();
      } 
      
      if (statement != null) statement.close();
   }
    
 /*
  * Returns the DBObject type handled here
  */     
    public String getType()
    {
        // This returns the type string that generate compares, ignoring case, against each entry's
        // type. It is also the type given to every entry that extractByUser creates.
        return OBJECT_TYPE;
    }
}
