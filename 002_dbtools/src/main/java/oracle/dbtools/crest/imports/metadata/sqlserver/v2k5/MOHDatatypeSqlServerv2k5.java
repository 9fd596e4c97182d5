/*
 * Imports SQL Server user-defined alias data types into the design model in two passes. extract
 * runs one query per selected SQL Server user against that database's systypes view and wraps each
 * user type found in a DATATYPE DBObjectSqlServer that holds the database name, the owner id and
 * the usertype id. generate then queries sys.types, joined with its default and rule objects, for
 * each such entry. It builds a DistinctType with size, precision, scale and logical type, and,
 * under a 2005 SQL Server storage design, a used-user-defined-data record linked to a database and
 * schema. The record's object id is filed on the extraction handler under the schema-qualified
 * default and rule names. The default handler reads that map, so it can bind only to types that
 * have already been generated.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBMExtractionHandlerSQLServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.storage.DistinctTypeProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DistinctTypeProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHDatatypeSqlServerv2k5 extends MOHandlerSqlServer 
{
    private static final Logger LOGGER = new Logger(MOHDatatypeSqlServerv2k5.class);

    /**
     * Type tag given to every object built in extractByUser; generate ignores list entries whose
     * type differs from it, ignoring case.
     */
    protected static final String OBJECT_TYPE= "DATATYPE";

    /**
     * Ctor.
     *
     * @param dbmeHandler
     * @param applicationView
     */
    public MOHDatatypeSqlServerv2k5(AbstractDBMExtractionHandler dbmeHandler,
                              ApplicationView applicationView)
    {
           super(dbmeHandler,applicationView);
    }

    public String getType()
    {
        return OBJECT_TYPE;
    }

    /**
     * Handles only DATATYPE entries, in list order, each with its own Statement and query. Whether
     * the query fails or returns no row, the entry is still counted in importLogger and added to
     * the handled objects.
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
            // Here id is the owning user's id that extractByUser stored, and the query below
            // matches it against st.schema_id; it is not the type's own object id.
            String id = rdbmsObject.getId();
            String user_type_id = rdbmsObject.getUsertypeId();
            String schemaName = rdbmsObject.getSchema();
            if(OBJECT_TYPE.equalsIgnoreCase(rdbmsObject.getType()))
            {
                Statement statement = connection.createStatement();
                ResultSet resultSet = null;
                try
                {
                	StringBuffer requestBuffer = new StringBuffer();
                    // USE switches the connection to the object's database, so the unqualified
                    // sys.types and sys.objects below read that database's catalog.
                    requestBuffer.append("USE").append(' ');
                    requestBuffer.append(db).append(' ');
                    requestBuffer.append("SELECT").append(' ');
                    requestBuffer.append("st").append('.');
                    requestBuffer.append("NAME").append(' ');
                    requestBuffer.append(" AS [Name]").append(' ');
                    requestBuffer.append(',').append(' ');
                    requestBuffer.append("st.user_type_id AS [ID]").append(' ');
                    requestBuffer.append(',').append(' ');
                    // Length halves max_length for nchar and nvarchar bases, because sys.types
                    // holds their size in bytes at two bytes per character; -1 (max) is kept. For
                    // example, an nvarchar(50) alias has max_length 100 and Length 50.
                    requestBuffer.append("CAST(CASE WHEN baset.name IN (N'nchar', N'nvarchar') ");
                    requestBuffer.append("AND st.max_length <> -1 THEN st.max_length/2 ");
                    requestBuffer.append("ELSE st.max_length END AS int) AS [Length], ");
                    requestBuffer.append("CAST(st.precision AS int) AS [NumericPrecision], ");
                    requestBuffer.append("CAST(st.scale AS int) AS [NumericScale], ");
                    requestBuffer.append("st.max_length AS [MaxLength],");
                    requestBuffer.append("st.is_nullable AS [Nullable], ");
                    // When no default or rule is bound (object id 0), these four columns return an
                    // empty string instead of NULL, which the qualified-name building below
                    // depends on.
                    requestBuffer.append("(case when st.default_object_id = 0 then N'' else def.name end) AS [Default],");
                    requestBuffer.append("(case when st.default_object_id = 0 then N'' else  ");
                    requestBuffer.append("schema_name(def.schema_id) end) AS [DefaultSchema], ");
                    requestBuffer.append("(case when st.rule_object_id = 0 then N'' else rul.name end) AS [Rule], ");
                    requestBuffer.append("(case when st.rule_object_id = 0 then N'' else ");
                    requestBuffer.append("schema_name(rul.schema_id) end) AS [RuleSchema], ");
                    requestBuffer.append("st.collation_name AS [Collation], ");
                    requestBuffer.append("baset.name AS [SystemType] ");
                    requestBuffer.append("FROM").append(' ');
                    requestBuffer.append("sys.types AS st ");
                    // This join keeps only rows where user_type_id equals system_type_id, so
                    // SystemType is the built-in type the alias is based on; if no match, it is
                    // NULL.
                    requestBuffer.append("LEFT OUTER JOIN sys.types AS baset ON baset.user_type_id = ");
                    requestBuffer.append("st.system_type_id and baset.user_type_id = baset.system_type_id ");
                    requestBuffer.append("LEFT OUTER JOIN sys.objects AS def ON def.object_id = "); 
                    requestBuffer.append("st.default_object_id ");
                    requestBuffer.append("LEFT OUTER JOIN sys.objects AS rul ON rul.object_id = st.rule_object_id ");
                    requestBuffer.append("WHERE").append(' ');
                    requestBuffer.append("st.schema_id = ").append(id).append(' ');
                    requestBuffer.append(" and st.user_type_id = ").append(user_type_id).append(' ');
                    // Along with the fixed schema and system-type exclusions, any row whose user
                    // type equals its system type is dropped, so built-in types never match.
                    requestBuffer.append("and (st.schema_id!=4 and st.system_type_id!=240 and st.user_type_id != st.system_type_id)");
                    resultSet = statement.executeQuery(requestBuffer.toString());
                }
                catch(SQLException sqle)
                {
                    LOGGER.error("MOHDatatypeSqlServerv2k5.generate():",sqle);
                }
                if (resultSet != null)
                if(resultSet.next())
                {
                    // These column positions follow the SELECT order: 7 Nullable, 8 Default, 9
                    // DefaultSchema, 10 Rule, 11 RuleSchema; reordering the select list breaks
                    // them.
                    String isNullable = resultSet.getString(7);
                    String defaultName = resultSet.getString(8);
                    String defaultSchemaNameInner = resultSet.getString(9);
                    String ruleName = resultSet.getString(10);
                    String ruleSchemaNameInner = resultSet.getString(11);
					
                    // The DistinctType is created in the data types design even when the
                    // storage-design branch below does not apply.
                    DistinctType distinctType = getDesign().getDataTypesDesign().createDistinctType();
                    distinctType.setName(name);
                    setProperties(distinctType,
                                  resultSet);
                    stampModelObject(distinctType,
                                     rdbmsObject);
                    StorageDesign storageDesign = getStorageDesign();
                    if(storageDesign != null &&
                        (storageDesign instanceof StorageDesignSqlServerv2k5))
                    {
                        StorageDesignSqlServerv2k5 storageDesignSqlServerv2k5 = 
                            ((StorageDesignSqlServerv2k5)storageDesign);
                        // If no 2005 proxy exists for the new type, nothing further is created and
                        // no default or rule mapping is recorded.
                        DistinctTypeProxySqlServerv2k5 distinctTypeProxySqlServerv2k5 = (DistinctTypeProxySqlServerv2k5)storageDesignSqlServerv2k5.getProxy(distinctType);
                        DataBaseSqlServerv2k5 databaseSqlServerv2k5 = 
                          (DataBaseSqlServerv2k5)storageDesignSqlServerv2k5.getDataBaseSet().getByName(db);
                        if(distinctTypeProxySqlServerv2k5 != null)
                        {
                            // The first type seen for a database creates its database entry; later
                            // types in the same database find it through getByName.
                            if(databaseSqlServerv2k5 == null)
                            {
                                databaseSqlServerv2k5 = 
                                  (DataBaseSqlServerv2k5)storageDesignSqlServerv2k5.getDataBaseSet().createDataBase();
                                databaseSqlServerv2k5.setName(db);
                                stampModelObject(databaseSqlServerv2k5,
                                                 "",
                                                 db);
                            }
                            UsedUserDefinedDatav2k5 usedUserDefinedDatav2k5 = 
                                (UsedUserDefinedDatav2k5)storageDesignSqlServerv2k5.getUsedUserDefinedDataSet().createUsedUserDefinedData();
                            usedUserDefinedDatav2k5.setName(name);
                            usedUserDefinedDatav2k5.setDatabase(databaseSqlServerv2k5);
                            usedUserDefinedDatav2k5.setDistinctTypeProxy(distinctTypeProxySqlServerv2k5);
                            stampModelObject(usedUserDefinedDatav2k5,
                                             rdbmsObject.getSchema(),
                                             name);
                            // The schema is resolved by the name taken from the extracted object;
                            // if it is not found, the record keeps no schema.
                            SchemaSqlServerv2k5 schemaSqlServer = 
                                (SchemaSqlServerv2k5)databaseSqlServerv2k5.getSchemas().getByName(schemaName);
                            if(schemaSqlServer != null)
                            {
                                usedUserDefinedDatav2k5.setSchema(schemaSqlServer);
                            }
                            // Only the exact string "1" selects NULL_STATES[0]; any other value,
                            // null included, selects NULL_STATES[1].
                            if("1".equals(isNullable))
                            {
                                distinctTypeProxySqlServerv2k5.setNullType(DistinctTypeProxy.NULL_STATES[0]);
                            }
                            else
                            {
                                distinctTypeProxySqlServerv2k5.setNullType(DistinctTypeProxy.NULL_STATES[1]);
                            }
                            // The qualified rule name is "schema.name" when a rule schema is
                            // present; for example, rule r_pos in schema dbo gives "dbo.r_pos".
                            // With no rule, both parts are empty.
                            String longRuleName = ruleName;
                            String ruleSchemaNamePostfix = "";
                            if (!ruleSchemaNameInner.equals(""))
                                ruleSchemaNamePostfix = ruleSchemaNameInner+".";
                            longRuleName = ruleSchemaNamePostfix+longRuleName;
                            
                            String longDefaultName = defaultName;
                            String defaultSchemaNamePostfix = "";
                            if (!defaultSchemaNameInner.equals(""))
                                defaultSchemaNamePostfix = defaultSchemaNameInner+".";
                            // Both qualified names are used as keys in the handler's default and
                            // rule maps, pointing to this record's object id. The default
                            // handler's bindToUserDefinedTypes later looks up its own long name
                            // there.
                            longDefaultName = defaultSchemaNamePostfix+longDefaultName;

                            ((DBMExtractionHandlerSQLServer)getDbmeHandler()).addToDefaultMap(longDefaultName,
                                                                                                 usedUserDefinedDatav2k5.getObjectID());
                            ((DBMExtractionHandlerSQLServer)getDbmeHandler()).addToRuleMap(longRuleName,
                                                                                                usedUserDefinedDatav2k5.getObjectID());

                        }
                    }
                    
                }
                // Closing the statement also closes its current result set under JDBC.
                if (statement != null)
                {
                    statement.close();
                }
                // Counted once for each DATATYPE entry, whether or not a model object was created.
                importLogger.incrementImportedStatements();
                addToHandledObjects(rdbmsObject);
            }
        }
    }
    
    /**
     * Maps one sys.types row onto the DistinctType. The logical type is first looked up in the
     * static name mapping for the site type, and then in the design's logical type set by native
     * name. If both lookups fail, nothing is set, including size, precision and scale.
     */
    private void setProperties(DistinctType distinctType,
                               ResultSet       resultSet) throws Exception
    {
        String systemTypeName = resultSet.getString(13);
        // Column 6 is the raw max_length in bytes, not the Length column, which is already halved;
        // that is why N-types are halved again below.
        String length = resultSet.getString(6); // max length
        
        String systemTypeName2Check = systemTypeName.toUpperCase();
        
        int precision = 0;
        int scale = 0;
        // If reading precision or scale throws, the value falls back to 0; under JDBC, getInt also
        // returns 0 for SQL NULL.
        try
        {
            precision = resultSet.getInt(4);   // precision
        }
        catch(Exception e)
        {
            precision = 0;
        }
        try
        {
            scale = resultSet.getInt(5);       // scale
        }
        catch(Exception e)
        {
            scale = 0;
        }
        String standardName = StandardDatatypeNames.getUsedDatatypeName(systemTypeName);
        LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                                                getDbmeHandler().getRDBMSSite().getType() ,
                                                standardName);
        if(logicalDatatype == null)
        {
            logicalDatatype =
                getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(standardName,
                                                                           getDbmeHandler().getRDBMSSite().getType().getName());
        }
        if(logicalDatatype != null)
        {
          distinctType.setLogicalDataType(logicalDatatype);
          // Any base name containing NCHAR (which also covers NVARCHAR) is sized in characters. A
          // max_length of 100 becomes size "50", "-1" is kept unchanged, and a length that
          // parseInt rejects is stored as is. Scale is halved too, using integer division.
          if (systemTypeName2Check.indexOf("NCHAR") > -1 ||
              systemTypeName2Check.indexOf("NVARCHAR") > -1)
          {
              try {
                  distinctType.setSize("-1".equals(length) ? length : String.valueOf((Integer.parseInt(length)/2)));
              } catch (RuntimeException re) {
                  distinctType.setSize(length);
              }
              distinctType.setScale(scale/2); //NOSONAR
          }
          else
          {
              // Other base types keep the byte length as their size; for example, a varchar(20)
              // alias has max_length 20, giving size "20".
              distinctType.setSize(length);
              distinctType.setScale(scale);
          }
          distinctType.setPrecision(precision);
        }
    }
    
    /**
     * Collects datatype candidates for each selected SQL Server user, in list order. Unselected
     * entries and users of other classes are skipped, and the result is empty when none qualify.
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
     * Finds one user's types through the systypes compatibility view, qualified with the database
     * name instead of USE. A failed query is logged and yields an empty list for that user.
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
            requestBuffer.append("SELECT").append(' ').
                          append("DISTINCT").append(' ');
            requestBuffer.append("t").append('.').
                          append("NAME").append(' ');
            requestBuffer.append("userdef_name").append(' ').append(',');
            requestBuffer.append("usertype ");
            requestBuffer.append("FROM").append(' ');
            // The database name is spliced into the query text and used as the first part of the
            // three-part name.
            requestBuffer.append(databaseName).append('.').append("dbo.systypes t").append(' ');
            requestBuffer.append(',').append(' ');
            // The derived table st repeats each xtype once per systypes row that shares it. The
            // join on XTYPE therefore multiplies rows, and DISTINCT above collapses them back to
            // one row per name and usertype.
            requestBuffer.append('(').append(' ');
            requestBuffer.append("SELECT").append(' ');
            requestBuffer.append("NAME").append(' ');
            requestBuffer.append(',').append(' ');
            requestBuffer.append("XTYPE").append(' ');
            requestBuffer.append("FROM").append(' ');
            requestBuffer.append(databaseName).append('.').append("dbo.systypes").append(' ');
            requestBuffer.append(')').append(' ');
            requestBuffer.append("st").append(' ');
            requestBuffer.append("WHERE").append(' ');
            // The first filter keeps types owned by this user. The second keeps only rows whose
            // xtype differs from xusertype, which excludes built-in types.
            requestBuffer.append("t").append('.').append("UID").append(' ');
            requestBuffer.append('=').append(' ');
            requestBuffer.append(userId).append(' ');
            requestBuffer.append("AND").append(' ');
            requestBuffer.append("t").append('.').append("XTYPE").append(' ');
            requestBuffer.append("<>").append(' ');
            requestBuffer.append("t").append('.').append("XUSERTYPE").append(' ');
            requestBuffer.append("AND").append(' ');
            requestBuffer.append("t").append('.').append("XTYPE").append(' ');
            requestBuffer.append('=').append(' ');
            requestBuffer.append("st").append('.').append("XTYPE").append(' ');
            resultSet = statement.executeQuery(requestBuffer.toString());
        }
        catch(SQLException sqle)
        {
            LOGGER.error("MOHDatatypeSqlServerv2k5.extract():",sqle);
        }
        if (resultSet != null)
        while(resultSet.next())
        {
            String objectName = resultSet.getString(1);
            String usertype = resultSet.getString(2);
            // Each object starts selected according to
            // AbstractDBMExtractionHandler.isAllSelected() and is owned by the user's name.
            DBObjectSqlServer dbObject =
                    new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(),
                              objectName,OBJECT_TYPE,dbUserSqlServer.getName());
            dbObject.setDb(databaseName);
            // The owner id goes into Id and the usertype into UsertypeId; generate reads them back
            // as schema_id and user_type_id.
            dbObject.setId(userId);
            dbObject.setUsertypeId(usertype);
            extractedObjects.add(dbObject);
        }
        if (statement != null)
        {
            statement.close();
        }
        return extractedObjects;
    }
}
