/*
 * Reads base-table metadata from the SYSCAT catalog views over a JDBC connection and rebuilds it
 * as a Table in the relational design, together with its v71 storage proxies. generate walks the
 * object list and queries one catalog row for each TABLE object. It creates the Table, then fills
 * its table proxy with tablespaces, schema, triggers and properties. After that it loads columns,
 * check constraints, primary and unique keys and indexes through the helper methods. Each helper
 * builds its own SQL text with values passed through quote, runs it on its own Statement, and if
 * the query fails it logs the error and carries on with no rows. The constraint, key and index
 * helpers find columns by name on the Table, so they rely on initColumns having created those
 * columns first.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.ColumnProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.IndexProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.SchemaUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableSpaceUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TriggerUDBv71;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Table import handler for the UDB storage model; it uses the inherited getDesign,
 * getStorageDesign, getDbmeHandler and addToHandledObjects to reach the model it fills.
 */
public class MOHTableUDB extends MOHTable
{
    /**
     * Receives every SQLException the query helpers catch, so a failed catalog query shows up only
     * in this log and never reaches the caller of generate.
     */
    private static final Logger LOGGER = new Logger(MOHTableUDB.class);
             String CWD_TS_TAB_META                        = "<cwd_ts_tab ";
             /**
              * Marker searched for in trigger bodies by initTriggerColumnTypeSubstitution. The
              * trailing space is part of the match, and its length is used to skip past the marker
              * before the tag attributes are parsed.
              */
             String CWD_TS_COLUMN_META                     = "<cwd_ts_column ";
             
    /**
     * Passes the handler and view to the superclass unchanged; this class keeps no state of its
     * own besides the two marker strings.
     */
    public MOHTableUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view){
        super(dbmeHandler, view);
    }
    
    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String quote(Object value)
    {
        // String.valueOf turns a null value into the text null. Each single quote is doubled, so a
        // schema written A'B is placed in the query as 'A''B'.
        return String.valueOf(value).replace("'", "''");
    }
    
    @Override
    public void generate(Connection connection, List objectList, ImportLogger importLog)throws Exception{
    	
         // Objects whose type is not TABLE are skipped entirely: they are neither counted in the
         // import log nor added to the handled objects.
         for(int i=0; i < objectList.size(); i++)
         {
            DBObject dbObject = (DBObject) objectList.get(i);
            if("TABLE".equalsIgnoreCase(dbObject.getType()))
            {
                // One Statement for each table object; it stays open through all the nested helper
                // calls and is closed only after the result set.
                Statement stmt = connection.createStatement();
                ResultSet rset = null;
                try
                {
                    // The query asks for the single SYSCAT.TABLES row of this schema and name,
                    // limited to type T.
                    StringBuffer sb = new StringBuffer();
                    sb.append("SELECT").append(' ');
                    sb.append("TABSCHEMA").append(',');
                    sb.append("TABNAME").append(',');
                    sb.append("DEFINER").append(',');
                    sb.append("TYPE").append(',');
                    sb.append("ROWTYPESCHEMA").append(',');
                    sb.append("ROWTYPENAME").append(',');
                    sb.append("TABLEID").append(',');
                    sb.append("KEYINDEXID").append(',');
                    sb.append("TBSPACE").append(',');
                    sb.append("INDEX_TBSPACE").append(',');
                    sb.append("LONG_TBSPACE").append(',');
                    sb.append("PARTITION_MODE").append(',');
                    sb.append("DATACAPTURE").append(',');
                    sb.append("LOG_ATTRIBUTE").append(',');
                    sb.append("REMARKS").append(',');
                    sb.append("REFRESH").append(',');
                    sb.append("COMPRESSION").append(',');
                    sb.append("CLUSTERED").append(' ');
                    sb.append("FROM").append(' ');
                    sb.append("SYSCAT").append('.').append("TABLES").append(' ').append("t ");
                    sb.append("WHERE").append(' ');
                    sb.append("TABSCHEMA").append('=').append('\'');
                    // Schema and name are taken from the DBObject as given and pass through quote,
                    // so any embedded quote is doubled inside the literal.
                    sb.append(quote(dbObject.getSchema())).append('\'').append(' ');
                    sb.append("AND").append(' ');
                    sb.append("TABNAME").append('=').append('\'');
                    sb.append(quote(dbObject.getName())).append('\'').append(' ');
                    sb.append("AND").append(' ');
                    sb.append("TYPE").append('=').append('\'');
                    sb.append("T").append('\'').append(' ');
                    sb.append("AND").append(' ');
                    // The NOT EXISTS subquery drops the row when SYSCAT.VIEWS holds a view with
                    // the same name in the same schema, so only a name without a matching view
                    // yields a Table.
                    sb.append("NOT").append(' ').append("EXISTS");
                    sb.append('(').append("SELECT").append(' ').append("1").append(' ');
                    sb.append("FROM").append(' ');
                    sb.append("SYSCAT").append('.').append("VIEWS").append(' ').append("v ");
                    sb.append("WHERE").append(' ');
                    sb.append("v").append('.').append("VIEWNAME").append('=');
                    sb.append("t").append('.').append("TABNAME").append(' ');
                    sb.append("AND").append(' ');
                    sb.append("v").append('.').append("VIEWSCHEMA").append('=');
                    sb.append("t").append('.').append("TABSCHEMA").append(')');
                    // If the query throws, the catch below leaves rset null. The object is still
                    // counted and marked handled further down, but no Table is created.
                    rset = stmt.executeQuery(sb.toString());
                }catch(SQLException e){
                    LOGGER.error("MOHTableUDB.generate():",e);
                }
                // Declared outside the row branch and reset again at the start of each found row,
                // so no proxy or tablespace from an earlier object carries over.
                TableSpaceUDBv71 tbsUDB       = null;
                TableSpaceUDBv71 indexTbsUDB  = null;
                TableSpaceUDBv71 longTbsUDB   = null;
                TableProxyUDBv71 tabProxyUDB   = null;
                SchemaUDBv71     schemaUDB    = null;
                if(rset != null)
                {
                    // Only the first row is read. With no row, no Table is created, yet the object
                    // is still counted and marked handled.
                    if(rset.next())
                    {
                        // Create a new table and name it
                        Table table = getDesign().getRelationalDesign().createTable();
                        table.setSchema(dbObject.getSchema());
                        table.setName(dbObject.getName());
                                
                        // Any of these columns can be null; getTableSpace returns null for a null
                        // or empty name, so the matching setter below is skipped.
                        String tableSpace       = rset.getString("TBSPACE");
                        String tableSchema       = rset.getString("TABSCHEMA");
                        String indexTblSpace    = rset.getString("INDEX_TBSPACE");
                        String longTblSpace     = rset.getString("LONG_TBSPACE");
                        
                        tbsUDB        = null;
                        indexTbsUDB   = null;
                        longTbsUDB    = null;
                        tabProxyUDB   = null;
                        schemaUDB     = null;
                        StorageDesign sd = getStorageDesign();
                        // All the v71 casts below need this check; with any other storage design
                        // only the error is logged, and no columns are loaded because tabProxyUDB
                        // stays null.
                        if(sd != null && sd instanceof StorageDesignUDBv71)
                        {
                            // Fetch table proxy
                            StorageDesignUDBv71 stD = (StorageDesignUDBv71)sd;
                            // The proxy is expected to exist already for the just-created Table;
                            // if it doesn't, the table keeps no storage settings and gets no
                            // columns.
                            tabProxyUDB  = (TableProxyUDBv71)((StorageDesignUDBv71)sd).getTableProxySet().getProxy(table.getObjectID());
                            if(tabProxyUDB != null)
                            {
                                // The name has to be set before initTriggers, whose query filters
                                // on the proxy's name.
                                tabProxyUDB.setName(dbObject.getName());
                                tbsUDB            = getTableSpace(sd, tableSpace);
                                if(tbsUDB != null)
                                    tabProxyUDB.setTableSpace(tbsUDB);
                                indexTbsUDB       = getTableSpace(sd, indexTblSpace);
                                if(indexTbsUDB != null)
                                    tabProxyUDB.setIndexInTableSpace(indexTbsUDB);
                                longTbsUDB        = getTableSpace(sd, longTblSpace);
                                if(longTbsUDB != null)
                                    tabProxyUDB.setLongInTableSpace(longTbsUDB);
                                
                                // The catalog schema name is trimmed before the by-name lookup, so
                                // trailing blanks don't stop it from matching a schema in the
                                // storage design.
                                schemaUDB     = (SchemaUDBv71)((StorageDesignUDBv71)sd).getSchemaSet().getByName(tableSchema.trim());
                                if(schemaUDB != null)
                                {
                                    // Setting the schema here also has to come before
                                    // initTriggers, because its query filters on the proxy's
                                    // schema as well as its name.
                                    tabProxyUDB.setSchema(schemaUDB);
                                    tabProxyUDB.setOwner(schemaUDB.getOwner());
                                }
                                // Get Triggers
                                initTriggers(connection, tabProxyUDB);
                                
                                // Set Properties
                                setProperties(tabProxyUDB, stD, rset);                               
                            }else
                            {
                                LOGGER.error((new StringBuilder()).append("Unable to find TableProxy for table ID: ").append(table.getObjectID()).toString());
                            }
                            
                        }else
                        {
                            LOGGER.error("Unable to find Storage Design!");
                        }
                        
                        // Get columns
                        if(tabProxyUDB != null)
                            initColumns(connection, tabProxyUDB, dbObject);
                                                                                                               
                        // Get column constraints
                        initColumnConstraints(connection, table, tableSchema);
                        
                        // Get Check table constraints
                        initTableConstraints(connection, table, tableSchema);                        
                        
                       // Must follow initColumns: initKeyColumns adds only the key columns it can
                       // find on the table by name.
                       initUniqueConstraints(connection, table, tableSchema);
                       
                       // tableSchema is passed here without trimming; unlike the three calls
                       // above, initIndexes does not trim it inside.
                       initIndexes(connection, table, tableSchema);
                                                                                             
                    }
                    rset.close();
                }
                stmt.close();
                // Counted and marked handled whether or not a row was found, so each TABLE object
                // is reported once per generate call.
                importLog.incrementImportedStatements();
                addToHandledObjects(dbObject);
            }
         }// Loop        
    }
    
    /**
     * Returns null for a null or empty name instead of looking it up. The cast of sd assumes a
     * StorageDesignUDBv71, and generate calls this only inside its instanceof branch.
     */
    protected TableSpaceUDBv71 getTableSpace(StorageDesign sd, String tableSpaceName)
    {        
        if(tableSpaceName != null && !tableSpaceName.equalsIgnoreCase(""))
        {
            return (TableSpaceUDBv71)((StorageDesignUDBv71)sd).getTableSpaceSet().getByName(tableSpaceName);
        }else
        {
            return null;
        }
   }   
    
    /**
     * Maps catalog codes from the current row onto the proxy. Each setter runs only when its code
     * matches, so for any other code the proxy keeps whatever value it already held.
     */
    protected void setProperties(TableProxyUDBv71 tabProxyUDB, StorageDesignUDBv71 stD, ResultSet rSet)
    throws SQLException
    {
        String partition_mode = rSet.getString("PARTITION_MODE");
        String remarks        = rSet.getString("REMARKS");
        String logAttribute   = rSet.getString("LOG_ATTRIBUTE");
        String datacapture    = rSet.getString("DATACAPTURE");
        
        // Partition mode H, in either case, turns on key hashing; any other mode, null included,
        // leaves the flag alone.
        if("H".equalsIgnoreCase(partition_mode))
        {
            tabProxyUDB.setPartKeyHashing(true);
        }
        // A LOG_ATTRIBUTE of 1 turns initial logging off; other values don't touch it.
        if("1".equalsIgnoreCase(logAttribute))
        {
            tabProxyUDB.setInitialLogging(false);
        }
        // Any DATACAPTURE other than N selects entry 1 of the available values. A null also takes
        // this branch, because equalsIgnoreCase(null) is false.
        if(!"N".equalsIgnoreCase(datacapture))
        {
            tabProxyUDB.setDataCapture(TableProxyUDB.getAvailableDataCaptureValues()[1]);
        }
        // A null or empty remark is skipped. Otherwise the text is stored and flagged as changed.
        if(remarks != null && !"".equalsIgnoreCase(remarks))
        {
            tabProxyUDB.setCommentInRDBMS(remarks);
            tabProxyUDB.setCommentInRDBMSChanged(true);
        }
    }
    
    /**
     * Loads every SYSCAT.COLUMNS row of the table in COLNO order. It creates missing columns with
     * their type, nullability, default and partitioning key, and then sets the v71 column proxy
     * options for each row.
     */
    protected void initColumns(Connection connection, TableProxyUDBv71 tabProxyUDB, DBObject dbObject)
    throws Exception
    {
  
        Statement stmt = connection.createStatement();
        ResultSet rset = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("TABSCHEMA").append(',');
            sb.append("TABNAME").append(',');
            sb.append("COLNAME").append(',');
            sb.append("COLNO").append(',');
            sb.append("TYPESCHEMA").append(',');
            sb.append("TYPENAME").append(',');
            sb.append("LENGTH").append(',');
            sb.append("scale").append(',');
            sb.append("DEFAULT").append(',');
            sb.append("NULLS").append(',');
            sb.append("LOGGED").append(',');
            sb.append("COMPACT").append(',');
            sb.append("CODEPAGE").append(',');
            sb.append("TARGET_TYPESCHEMA").append(',');
            sb.append("SCOPE_TABSCHEMA").append(',');
            sb.append("SCOPE_TABNAME").append(',');
            sb.append("IDENTITY").append(',');
            sb.append("GENERATED").append(',');
            sb.append("TEXT").append(',');
            sb.append("REMARKS").append(',');
            sb.append("SPECIAL_PROPS").append(',');
            sb.append("DL_FEATURES").append(',');
            sb.append("PARTKEYSEQ").append(',');          
            sb.append("COMPRESS").append(' ');
            sb.append("FROM").append(' ');
            sb.append("SYSCAT").append('.').append("COLUMNS").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("TABSCHEMA").append('=');
            sb.append('\'').append(quote(dbObject.getSchema())).append('\'');
            sb.append("AND").append(' ');
            sb.append("TABNAME").append('=');
            sb.append('\'').append(quote(dbObject.getName())).append('\'');
            // Ordering by COLNO creates the columns in catalog order, and partitioning key calls
            // also happen in that order.
            sb.append("ORDER BY").append(' ').append("COLNO");
            rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initColumns():",e);
        }
        
        // The RDBMS type is fetched once and reused for the native-type lookup of every row.
        RDBMSType rdbmsType = getStorageDesign().getRDBMSType();
                
        if(rset != null)
        {
            while(rset.next())
            {            
                String columnName       = rset.getString("COLNAME");
                String typeName         = rset.getString("TYPENAME");
                // getInt returns 0 for SQL NULL, so a missing length or scale is stored as "0".
                int length              = rset.getInt("LENGTH");
                int scale               = rset.getInt("scale");
                // Read with getObject so a SQL NULL stays null instead of becoming 0; the cast
                // assumes the driver returns an Integer for this column.
                Integer partKeySeq      = (Integer)rset.getObject("PARTKEYSEQ");
                String nullsAllowed     = rset.getString("NULLS");
                String defaultValue     = rset.getString("DEFAULT");
                String logged           = rset.getString("LOGGED");
                String compact          = rset.getString("COMPACT");
                String identity         = rset.getString("IDENTITY");
                String generated        = rset.getString("GENERATED");
                String remarks          = rset.getString("REMARKS");
                String dlFeatures       = rset.getString("DL_FEATURES");                
                
                // Find the column object
                Table table             = (Table)tabProxyUDB.getObject();
                // A column already present under this name is reused as is: its type, nullability,
                // default and partitioning key are not touched, and only the proxy settings below
                // are applied.
                Column column           = (Column)table.getElementByName(columnName);
                if(column == null)
                {
                    // Create column
                    column = table.createColumn(columnName); 
                    // Find Logical data type
                    LogicalDatatype login    = null;
                    // The logical type comes from three lookups, and the first non-null one wins:
                    // the native DB type, then the name-to-logical mapping, then the design's
                    // logical types by native name and the site's type name.
                    String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(typeName);
                    NativeDBType    nativeDB = StandardDatatypeNames.getNativeDBType(rdbmsType, typeName);
                    if (nativeDB != null) {
                    	login = nativeDB.getLogicalDatatype();
                    }
                    if(login == null){
                    	login = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), usedDatatypeName);
                    }
                    if(login == null){
                    	login = getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(typeName, getDbmeHandler().getRDBMSSite().getType().getName());
                    }
                    
                    // The logical type is used only when one was found and the used datatype name
                    // is not UNKNOWN. Otherwise the name is tried as a structured type and then as
                    // a distinct type; if neither matches, the column gets no type.
                    if(login != null && !"UNKNOWN".equalsIgnoreCase(usedDatatypeName))
                    {
                        column.setUse((short) 1);
                        column.setLogicalDatatype(login);
                        // Size and scale are stored as text. LENGTH 10 and SCALE 2 give size "10"
                        // and scale "2", and a scale of 0 is stored as "0", not left empty.
                        column.setDataTypeParameter("size", String.valueOf(length));
                        column.setDataTypeParameter("scale", String.valueOf(scale));
                    }else
                    {
                        // Maybe we have a StructuredType or DistinctType - check
                        StructuredType stuT = (StructuredType)getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(typeName);
                        if(stuT != null)
                        {
                            column.setUse((short) 3);
                            column.setStructuredType(stuT);
                        }else
                        {
                            // DistinctType check
                            DistinctType dT = (DistinctType)getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(typeName);
                            if(dT != null)
                            {
                                column.setUse((short) 2);
                                column.setDistinctType(dT);
                            }
                        }
                    }
                                       
                    // Only Y, in either case, allows nulls; N, any other code and null all make
                    // the column NOT NULL.
                    if("Y".equalsIgnoreCase(nullsAllowed))
                    {
                        column.setNullsAllowed(true);
                    }else
                    {
                        column.setNullsAllowed(false);                        
                    }
                                                           
                    
                    // The catalog default text is stored verbatim and only when not null, so a
                    // column without a default keeps its previous value.
                    if(defaultValue != null)
                    {
                        column.setDefaultValue(defaultValue);
                    }
                    
                    // Each column with a positive PARTKEYSEQ triggers one setPartitioningKey call
                    // with its own name, so a key of three columns makes three calls in COLNO
                    // order.
                    if(partKeySeq != null && partKeySeq.intValue()>0)
                    {
                        tabProxyUDB.setPartitioningKey(column.getName());
                    }
                }
              
                // Fetch the Column Proxy for this column
                StorageDesign sd = getStorageDesign();
                // Proxy options are applied to new and reused columns alike, but only with a v71
                // storage design that has a proxy for the column's object ID.
                if(sd != null && sd instanceof StorageDesignUDBv71)
                {
                    ColumnProxyUDBv71 cP  = (ColumnProxyUDBv71)((StorageDesignUDBv71)sd).getColumnProxySet().getProxy(column.getObjectID());
                    if(cP != null)
                    {
                        if("Y".equalsIgnoreCase(logged))
                        {
                            cP.setLogging("LOGGED");
                        }
                        if("Y".equalsIgnoreCase(compact))
                        {
                            // A compact value of Y selects choice 0; other values leave the
                            // proxy's compact setting unchanged.
                            cP.setCompact(ColumnProxyUDB.getCompactChoices()[0]);
                        }
                        if("Y".equalsIgnoreCase(identity))
                        {
                            cP.setUseIdentity(true);
                            // Runs its own statement on the same connection while this result set
                            // is still open, reading the start and increment values for the proxy.
                            initIdentityColumn(connection, table, cP);
                            // The GENERATED code is checked only for identity columns; D selects
                            // generate value 1, and any other code keeps the existing value.
                            if("D".equalsIgnoreCase(generated))
                            {
                                cP.setGenerate(ColumnProxyUDB.getGenerateValues()[1]);                                
                            }
                        }
                        // Requiring more than 7 characters keeps charAt(7) in initDatalinkOptions
                        // within bounds; shorter or null strings skip datalink options.
                        if(dlFeatures != null && dlFeatures.length() > 7)
                        {
                            initDatalinkOptions(cP, dlFeatures);
                        }
                        // Unlike the table remarks in setProperties, the column comment is set and
                        // flagged as changed even when it is null or empty.
                        cP.setCommentInRDBMS(remarks);
                        cP.setCommentInRDBMSChanged(true);                        
                    }
                }                              
            }
            
            rset.close();
        }
        stmt.close();
    }
    
    /**
     * Reads the identity sequence through SYSDEPENDENCIES: the dependency names this table, and
     * the sequence row matching its base schema and name supplies increment and start values.
     */
    private void initIdentityColumn(Connection connection, Table table, ColumnProxyUDBv71 cP)
    throws Exception
    {
        Statement stmt = connection.createStatement();
        ResultSet rset = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("s").append('.').append("INCREMENT").append(',');
            sb.append("s").append('.').append("START").append(',');
            sb.append("s").append('.').append("MAXVALUE").append(',');
            sb.append("s").append('.').append("MINVALUE").append(',');
            sb.append("s").append('.').append("CYCLE").append(',');
            sb.append("s").append('.').append("CACHE").append(',');
            sb.append("s").append('.').append("ORDER").append(' ');
            sb.append("FROM").append(' ');
            // The two catalog tables are listed with a comma and joined only by the seqschema and
            // seqname conditions in the WHERE clause.
            sb.append("sysibm.SYSSEQUENCES s").append(',');
            sb.append("sysibm.SYSDEPENDENCIES d").append(' ');            
            sb.append("WHERE").append(' ');
            // The filter is on the table, not the column, so every identity sequence tied to the
            // table matches; when several rows return, the last one's values stay on the proxy.
            sb.append("d").append('.').append("dschema");
            sb.append('=').append('\'').append(quote(table.getSchema())).append('\'');
            sb.append(' ').append("AND").append(' ');
            sb.append("d").append('.').append("dname");
            sb.append('=').append('\'').append(quote(table.getName())).append('\'');
            sb.append(' ').append("AND").append(' ');
            sb.append("s").append('.').append("seqtype ");
            sb.append('=').append('\'').append("I").append('\'');            
            sb.append(' ').append("AND").append(' ');
            sb.append("s").append('.').append("seqschema");
            sb.append('=').append("d.bschema");            
            sb.append(' ').append("AND").append(' ');
            sb.append("s").append('.').append("seqname");
            sb.append('=').append("d.bname");            
            rset = stmt.executeQuery(sb.toString());
        }catch(Exception e){
            LOGGER.error("MOHTableUDB.initIdentityColumn():",e);
        }
        
        if(rset != null)
        {
            while(rset.next())
            {
                // Columns are read by position: 1 is INCREMENT and 2 is START. START is read as
                // text so its exact catalog form is kept; getInt turns a null increment into 0.
                int increment_by   = rset.getInt(1);
                String startWith   = rset.getString(2);
                
                cP.setIncrementBy(increment_by);
                cP.setStartWith(startWith);
            }
            
            rset.close();
        }
        stmt.close();
    }
    
    /**
     * Imports check constraints that cover exactly one column and attaches each to that column.
     * Checks on two or more columns are handled by initTableConstraints.
     */
    protected void initColumnConstraints(Connection connection, Table table, String tableSchema)
    throws Exception
    {
	    Statement stmt = connection.createStatement();
	    ResultSet rset = null;
		try
		{
            StringBuffer sb = new StringBuffer();
	        sb.append("select a.constname,a.definition, b.enforced, b.enablequeryopt,d.colname ");
	        sb.append("from (select c.constname,c.text definition,c.tabschema,c.tabname ");
	        // Only checks of type C are read; the count subquery keeps those with exactly one
	        // COLCHECKS row, and the outer join through colchecks supplies that single column's
	        // name.
	        sb.append("from syscat.CHECKS c where c.tabschema = '");
	        sb.append(quote(tableSchema.trim())).append("' and ");
	        sb.append("c.tabname = '");
	        sb.append(quote(table.getName())).append("' and c.type = 'C' and 1 = (select count(*) ");
	        sb.append("from syscat.COLCHECKS ch where c.constname = ch.constname and ");
	        sb.append("c.tabschema = ch.tabschema and c.tabname = ch.tabname))a, syscat.TABCONST b, syscat.colchecks d ");
	        sb.append("where a.tabname = b.tabname and a.tabschema = b.tabschema and a.constname = b.constname and ");
	        sb.append("a.tabname = d.tabname and a.tabschema = d.tabschema and a.constname = d.constname ");
            rset = stmt.executeQuery(sb.toString());
		}catch(SQLException e){
            LOGGER.error("MOHTableUDB.initColumnConstraints():",e);
        }
     
		if(rset != null)
		{
			while(rset.next())
			{
			    // Columns are read by position, 1, 2 and 5, matching the order of the select list:
			    // constraint name, definition text and column name.
			    String cName        = rset.getString(1);
	            String cDefinition  = rset.getString(2);
	            String columnName   = rset.getString(5);

	            // Create a CheckConstraint Object holder, assign the columns and definition text
	            CheckConstraint checkConstraint = new CheckConstraint();
	            checkConstraint.setDesign(table.getDesign());
	            checkConstraint.setName(cName);
	            // The definition text is stored under the v71 RDBMS type key, so it is tied to
	            // that storage type rather than given as plain text.
	            checkConstraint.add(StorageDesignUDBv71.RDBMS_TYPE, cDefinition);
	            // If the column isn't on the table, for example because initColumns never ran, the
	            // constraint object is built and then dropped.
	            Column checkCol = (Column)table.getElementByName(columnName);
	            // Assign constraint to the right column
	            if(checkCol != null)
	            {
	                // Domain constraints are switched off on the column before its own check is
	                // attached.
	                checkCol.setUseDomainConstraints(false);
	                checkCol.setCheck(checkConstraint);
	            }	            
			}
			rset.close();
		}
		stmt.close();	     
    }
    /**
     * Imports check constraints that reference two or more columns as table-level checks. For
     * example CHECK (A < B) has two COLCHECKS rows and lands here, while CHECK (A > 0) has one and
     * goes to initColumnConstraints.
     */
    protected void initTableConstraints(Connection connection, Table table, String tableSchema)
    throws Exception
    {
    	Statement stmt = connection.createStatement();
    	ResultSet rset = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("select a.constname,a.definition, b.enforced, b.enablequeryopt ");
            sb.append("from (select c.constname,c.text definition,c.tabschema,c.tabname ");
            sb.append("from syscat.CHECKS c where ");
            sb.append("c.tabschema =  '");
            sb.append(quote(tableSchema.trim())).append("' and ");
            sb.append("c.tabname = '");
            sb.append(quote(table.getName())).append("' and ");
            sb.append(" c.type = 'C' and ");
            // The strict 1 < count keeps this set apart from the exactly-one case; a check with no
            // COLCHECKS rows matches neither query.
            sb.append("1<( ");
            sb.append("select count(*) ");
            sb.append("from syscat.COLCHECKS ch  ");
            sb.append("where ");
            sb.append("c.constname = ch.constname and ");
            sb.append("c.tabschema = ch.tabschema and ");
            sb.append("c.tabname = ch.tabname)) a, syscat.TABCONST b ");
            sb.append("where ");
            sb.append("a.tabname = b.tabname and ");
            sb.append("a.tabschema = b.tabschema and ");
            sb.append("a.constname = b.constname ");
            rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initTableConstraints:",e);
        }
     
        if(rset != null)
        {
            while(rset.next())
            {                
                // Name and definition text, read by position 1 and 2, go straight into a new
                // table-level check constraint, and no columns are looked up.
                table.addCheckConstraint(table.createCheckConstraint(rset.getString(1),rset.getString(2)));
                 
            }
            rset.close();
        }
        stmt.close();

    }
    /**
     * Turns each primary or unique key from SYSCAT.TABCONST into an Index on the table, with its
     * key columns added in sequence order.
     */
    protected void initUniqueConstraints(Connection connection, Table table, String tableSchema)
    throws Exception
    {
    	Statement stmt = connection.createStatement();
    	ResultSet rset = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT  constname,type, enforced, ");
            sb.append("enablequeryopt, remarks comment ");
            sb.append("FROM  syscat.TABCONST ");
            sb.append("WHERE tabschema  = '");
            sb.append(quote(tableSchema.trim())).append("'");
            sb.append(" AND tabname  = '");
            sb.append(quote(table.getName())).append("'");
            sb.append(" AND type in ('P','U')");
            rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initUniqueConstraints():",e);
        }
     
        if(rset != null)
        {
            while(rset.next())
            {
                String constraint_name  = rset.getString(1);
                String type             = rset.getString(2);
                //Create a new index and set the object to the table
                Index index = table.createIndex();
                // The name must be set before initKeyColumns, because its query filters on
                // index.getName().
                index.setContainerObject(table);
                index.setName(constraint_name);
                initKeyColumns(connection, index,constraint_name,table);
                
                // U, in either case, marks the index as a unique constraint. P on a table where
                // isBST is false marks it as a primary constraint.
                if("U".equalsIgnoreCase(type))
                {
                	index.setIndexState("Unique Constraint");  
                }   
                else if("P".equalsIgnoreCase(type) && !table.isBST())
                {
                	index.setIndexState("Primary Constraint");                	
                }   
                else if("P".equalsIgnoreCase(type) && table.isBST())
                {
                	if (index.getElementsCollection().size() > 0) {
                		table.getOidPKColumns().addAll(index.getElementsCollection());
                		table.setOidIsPK(true);
                	}
                	index.remove();                
                	((Index)table.getPK()).setName(constraint_name);
                }   
            }
            rset.close();
        }
        stmt.close();

    }

    /**
     * Adds the key columns of one constraint to the index in COLSEQ order, skipping names that
     * aren't columns of the table.
     */
    private void initKeyColumns(Connection connection, Index index, String constraintName, Table table)
    throws Exception
    {
    	Statement stmt = connection.createStatement();
    	ResultSet rset = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT COLNAME, COLSEQ ");            
            sb.append("from syscat.keycoluse ");
            sb.append("WHERE tabschema  = '");
            // Uses the schema stored on the Table, which generate set from the DBObject, rather
            // than the trimmed catalog schema the callers use.
            sb.append(quote(table.getSchema())).append("'");
            sb.append(" AND tabname = '");
            sb.append(quote(table.getName())).append("' and ");
            sb.append("constname = '").append(quote(index.getName()));
            sb.append("' order by colseq");           
            rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initKeyColumns():",e);
        }
     
        if(rset != null)
        {
            while(rset.next())
            {
                Column column = (Column)table.getElementByName(rset.getString(1));
                if(column != null)
                {
                    index.add(column);                    
                }
            }
            rset.close();
        }
        stmt.close();

    }
    
    /**
     * Creates an Index for each SYSCAT.INDEXES row of the table except those with ENTRYTYPE H. It
     * sets each index's uniqueness state and, through its v71 proxy, its schema, owner, space,
     * cluster and reverse-scan options, privileges and columns.
     */
    protected void initIndexes(Connection connection, Table table, String tableSchema)
    throws Exception
    {
    	Statement stmt = connection.createStatement();
    	ResultSet rset = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT  indname,indschema,colnames, uniquerule, "); 
            sb.append("colcount,unique_colcount,indextype clust_reg, ");
            sb.append("pctfree,minpctused,reverse_scans,remarks comment ");
            sb.append("from syscat.indexes  ");
            sb.append("WHERE  tabname  =  '");
            sb.append(quote(table.getName())).append("'");
            sb.append(" AND tabschema  = '");
            sb.append(quote(tableSchema)).append("'");
            // The schema literal is built from tableSchema as passed, untrimmed, while the name
            // comes from the Table.
            sb.append(" AND entrytype <>'H' ");    
           rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initIndexes():",e);
        }
     
        if(rset != null)
        {
            while(rset.next())
            {
                // Positions follow the select list: 1 name, 2 schema, 4 unique rule, 7 the index
                // type under the alias clust_reg, 8 and 9 the space percentages, 10 reverse scans,
                // 11 the comment. Adding a column to the select shifts these positions.
                String indName      = rset.getString(1);
                String indSchema    = rset.getString(2);
                String uniqueRule   = rset.getString(4);
                String clusterReg   = rset.getString(7);
                int pctFree         = rset.getInt(8);
                int MinimumPCTUsed  = rset.getInt(9);
                String reverseScans = rset.getString(10);
                String comment      = rset.getString(11);
                
                //Create a new index and set the object to the table
                Index index = table.createIndex();
                index.setName(indName);
                index.setCommentInRDBMS(comment);
                // Both U and P on a table where isBST is false give the same Unique Plain Index
                // state; any other rule leaves the new index with no state set here.
                if("U".equalsIgnoreCase(uniqueRule))
                {
                	index.setIndexState("Unique Plain Index");  
                }                
                else if("P".equalsIgnoreCase(uniqueRule) && !table.isBST())
				{
                	index.setIndexState("Unique Plain Index");                	
				}
				else if("P".equalsIgnoreCase(uniqueRule) && table.isBST())
				{
	               	if (index.getElementsCollection().size() > 0) {
	               		table.getOidPKColumns().addAll(index.getElementsCollection());
	               		table.setOidIsPK(true);
	               	}
					index.remove();
	                ((Index)table.getPK()).setName(indName);
				}
                SchemaUDBv71        schemaUDB = null;
                StorageDesign sd = getStorageDesign();
                if(sd != null && sd instanceof StorageDesignUDBv71)
                {
                    StorageDesignUDBv71 stSign = (StorageDesignUDBv71)sd;
                    // The proxy is found by index name only; indSchema is used just to look up the
                    // schema that is assigned to it.
                    IndexProxyUDBv71 indProxy = (IndexProxyUDBv71)stSign.getIndexProxySet().getByName(indName);
                    if(indProxy != null)
                    {
                        schemaUDB  = (SchemaUDBv71)stSign.getSchemaSet().getByName(indSchema);
                        if(schemaUDB!=null)
                        {
                            indProxy.setSchema(schemaUDB);
                            indProxy.setOwner(schemaUDB.getOwner());
                        }
                        // getInt turns a null PCTFREE or MINPCTUSED into 0, and those values are
                        // stored as given.
                        indProxy.setPercentageFree(pctFree);
                        indProxy.setMinimumPercentageUsed(MinimumPCTUsed);
                        
                        // Only the index type CLUS sets clustering, and only Y sets reverse-scan
                        // support; other values leave both flags unchanged.
                        if("CLUS".equalsIgnoreCase(clusterReg))
                        {
                            indProxy.setCluster(true);
                        }
                        if("Y".equalsIgnoreCase(reverseScans))
                        {
                            indProxy.setReverseScanSupport(true);
                        }
                                              
                        // Get Index Authorization
                        initIndexPrivileges(connection, indProxy);
                        
                        // Get index columns
                        initIndexColumns(connection, indProxy,indName, indSchema, table);
                    }
                }                
            }
            rset.close();
        }
        stmt.close();

    }
    
    /**
     * Reads SYSCAT.INDEXAUTH rows for the proxy's index and records grantees who hold CONTROLAUTH
     * Y as users or groups.
     */
    private void initIndexPrivileges(Connection connection, IndexProxyUDBv71 indProxy)
    throws Exception
    {
        Statement stmt = connection.createStatement();
        ResultSet rset = null;
        try
        {
           StringBuffer sb = new StringBuffer();
           sb.append("SELECT grantee,granteetype,controlauth ");
           sb.append("from syscat.indexauth ");
           sb.append("WHERE INDNAME = '");
           sb.append(quote(indProxy.getName())).append("'");        
           sb.append(" AND INDSCHEMA = '");
           // quote goes through String.valueOf, so whatever getSchema returns is written into the
           // literal through its toString.
           sb.append(quote(indProxy.getSchema())).append("'");                   
           rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initIndexColumns():",e);
        }
        if(rset != null)
        {
            while(rset.next())
            {
                String name = rset.getString(1);
                String type = rset.getString(2);
                String priv = rset.getString(3);
                
                // Grantees without control authority are ignored. Type U is recorded as a user,
                // and every other grantee type as a group. Names are trimmed before they are
                // stored.
                if("Y".equalsIgnoreCase(priv)){
                	if("U".equalsIgnoreCase(type))
                	{
                		indProxy.setUsers(name.trim());
                	}else
                	{
                		indProxy.setGroups(name.trim());
                	}
                }
            }
            rset.close();
        }
        stmt.close();       
    }
    
    /**
     * Adds the columns of one catalog index to the proxy's index in COLSEQ order, with a sort
     * order for each column, and records each column name on the proxy.
     */
    private void initIndexColumns(Connection connection, IndexProxyUDBv71 indProxy, String indName, String indSchema, Table table)
    throws Exception
    {
        Statement stmt = connection.createStatement();
        ResultSet rset = null;
        try
        {
           StringBuffer sb = new StringBuffer();
           sb.append("SELECT colname, colseq, colorder ");
           sb.append("from syscat.INDEXCOLUSE ");
           sb.append("WHERE INDNAME = '");
           sb.append(quote(indName)).append("'"); 
           sb.append(" AND INDSCHEMA = '");
           sb.append(quote(indSchema)).append("'");
           sb.append(" ORDER BY COLSEQ ");                   
           rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initIndexColumns():",e);
        }
        if(rset != null)
        {
            while(rset.next())
            {
                String column    = rset.getString(1);
                String colOrder  = rset.getString(3);
                Column col = (Column)table.getElementByName(column);
               
                // The index is fetched from the proxy on every row; names that don't match a table
                // column are skipped.
                Index index = indProxy.getIndex();
                if(col != null){
                    index.add(col);
                    // Unlike the other code checks here, this one is case-sensitive: only an exact
                    // A gives ASC, and any other COLORDER value, null included, gives DESC.
                    if("A".equals(colOrder)){
                        index.setColumnSortOrder(col, "ASC");
                    }else{
                        index.setColumnSortOrder(col, "DESC");
                    }
                    // Called once per matched column with that single name, in COLSEQ order.
                    indProxy.setColumnList(col.getName());
                }                
            }
            rset.close();
        }
        stmt.close();
    }
    
    /**
     * Creates a v71 trigger for each SYSCAT.TRIGGERS row of the proxy's table. The rows are sorted
     * by event, time and creation time, so triggers are created in that sequence.
     */
    protected void initTriggers(Connection connection, TableProxyUDBv71 tabProxyUDB)
    throws Exception
    {
        Statement stmt = connection.createStatement();
        ResultSet rset = null;
        try
        {
           StringBuffer sb = new StringBuffer();
           sb.append("SELECT TRIGSCHEMA,TRIGNAME,TRIGTIME, ");
           sb.append("TRIGEVENT,GRANULARITY,TEXT definition,REMARKS comment ");
           sb.append("from syscat.triggers ");
           sb.append("WHERE tabname = '");
           // Filters on the proxy's name and schema, which generate sets just before calling this
           // method.
           sb.append(quote(tabProxyUDB.getName())).append("'");
           sb.append(" AND tabschema = '");
           sb.append(quote(tabProxyUDB.getSchema())).append("'");
           sb.append(" ORDER BY TRIGEVENT,TRIGTIME,create_time ");           
           rset = stmt.executeQuery(sb.toString());
        }catch(SQLException e){
            LOGGER.error("MOHTableUDB.initIndexColumns():",e);
        }
        if(rset != null)
        {
            while(rset.next())
            {
                String trigSchema   = rset.getString(1);
                String trigName     = rset.getString(2);
                String trigTime     = rset.getString(3);
                String trigEvent    = rset.getString(4);
                String trigScope    = rset.getString(5);
                String trigBody     = rset.getString(6);
                String comment      = rset.getString(7);
                
                TriggerUDBv71 trig    = null;
                SchemaUDBv71  schema  = null;
                StorageDesign sd = getStorageDesign();
                if(sd != null && sd instanceof StorageDesignUDBv71)
                {
                    StorageDesignUDBv71 stSign = (StorageDesignUDBv71)sd;
                    // Each row creates a new trigger in the storage design's trigger set; nothing
                    // checks for an existing trigger with the same name.
                    trig = (TriggerUDBv71)stSign.getTriggerSet().createTrigger();
                    trig.setName(trigName);
                    trig.setTable(tabProxyUDB);
                    schema = (SchemaUDBv71)stSign.getSchemaSet().getByName(trigSchema);
                    if(schema != null)
                    {
                        trig.setOwner(schema.getOwner());
                    }
                    
                    // Event U selects action 1 and D selects action 2; any other event code leaves
                    // the trigger's action unchanged.
                    if("U".equalsIgnoreCase(trigEvent))
                    {
                        trig.setActions(Trigger.ACTION_TYPES[1]);
                    }else if("D".equalsIgnoreCase(trigEvent))
                    {
                        trig.setActions(Trigger.ACTION_TYPES[2]);
                    }
                    // Time A selects trigger time 1 and B selects time 0; scope S selects scope 1;
                    // other codes keep the existing values.
                    if("A".equalsIgnoreCase(trigTime))
                    {
                        trig.setTriggerTime(TriggerUDB.TRIGGER_TIMES[1]);
                    }else if("B".equalsIgnoreCase(trigTime))
                    {
                        trig.setTriggerTime(TriggerUDB.TRIGGER_TIMES[0]);
                    }
                    if("S".equalsIgnoreCase(trigScope))
                    {
                        trig.setScope(TriggerUDB.SCOPE_TYPES[1]);
                    }
                    trig.setBody(trigBody);
                    trig.setCommentInRDBMS(comment);
                    // Scans the trigger body for column markers to set subtype substitution on the
                    // table's columns; columns not yet on the table are skipped.
                    initTriggerColumnTypeSubstitution(connection, (Table)tabProxyUDB.getObject(), trig, trigBody);
                }
            }
            rset.close();
        }
        stmt.close();
    }
    
    /**
     * Reads single characters at zero-based positions 2, 4, 5, 6 and 7; positions 0, 1 and 3 are
     * ignored. The caller only passes strings longer than 7 characters, so every index is valid.
     */
    private void initDatalinkOptions(ColumnProxyUDBv71 columnProxyUDB, String features)
    {
        String linkControl        = String.valueOf(features.charAt(2));
        String readPermission     = String.valueOf(features.charAt(4));
        String writePermission    = String.valueOf(features.charAt(5));
        String recovery           = String.valueOf(features.charAt(6));
        String onUnlink           = String.valueOf(features.charAt(7));
        
        // Each option takes entry 1 of its choice list only when its character matches, ignoring
        // case; otherwise that option keeps its existing value.
        if("F".equalsIgnoreCase(linkControl)){
            columnProxyUDB.setLinkControl(ColumnProxyUDB.getLinkControlChoices()[1]);
        }
        if("D".equalsIgnoreCase(readPermission)){
            columnProxyUDB.setReadPermission(ColumnProxyUDB.getReadPermissionChoices()[1]);
        }
        if("B".equalsIgnoreCase(writePermission)){
            columnProxyUDB.setWritePermission(ColumnProxyUDB.getWritePermissionChoices()[1]);
        }
        if("N".equalsIgnoreCase(recovery)){
            columnProxyUDB.setRecovery(ColumnProxyUDB.getRecoveryChoices()[1]);
        }
        if("D".equalsIgnoreCase(onUnlink)){
            columnProxyUDB.setOnUnlink(ColumnProxyUDB.getOnUnlinkChoices()[1]);
        }
    }
    
    private void initTriggerColumnTypeSubstitution(Connection connection, Table table, Trigger trig, String triggerBody)
    {
        
       // Works in two passes: it first collects column and type pairs from every marker in the
       // body, then applies them to the table's columns.
       List<Temp> list = new ArrayList<>();        
       String trigBody = triggerBody;       
       int tagLength      = CWD_TS_COLUMN_META.length();
       int firstIndexCol = trigBody.indexOf(CWD_TS_COLUMN_META);
       String column;
       String type;
       try
       {
           // Each pass cuts the body just after the marker found, so the next indexOf finds the
           // following marker, and the loop ends when none is left.
           for(; firstIndexCol > -1; firstIndexCol = trigBody.indexOf(CWD_TS_COLUMN_META))
           {
               trigBody = trigBody.substring(firstIndexCol + tagLength);
               // The column= and type= values are taken from the text after the current marker and
               // have their quotes removed before they are stored.
               column = Token.getFirstToken(Token.getStringAfter(trigBody, "column="));
               type   = Token.getFirstToken(Token.getStringAfter(trigBody, "type="));
               Temp temP = new Temp();
               temP.tableName = Token.removeQuotes(column);
               temP.typeName = Token.removeQuotes(type);
               list.add(temP);
           }
       }catch(RuntimeException e){
           LOGGER.error("MOHTableUDB.initTriggerColumnTypeSubstitution():",e);
       }
       
       for(Temp te: list)
       {
           Column c = (Column)table.getElementByName(te.tableName);
           if (c != null) {
        	   // A type name with a dot is resolved by schema and name through the storage design;
        	   // one without a dot is resolved by name in the design.
        	   StructuredType st = getStructuredType(te.typeName, table.getDesign(), trig.getStorageDesign());
               if(st != null)
               {
                   List subList = c.getPermittedSubTypes();
                   // The type is added to the column's permitted subtypes only once, so a column
                   // named in several markers for the same type doesn't get duplicates.
                   if (!subList.contains(st))
                   {
                       subList.add(st);
                   }
                   // Both flags are set only when the type resolved; an unknown type name leaves
                   // the column untouched.
                   c.setAllowSubtypeSubstitution(true);
                   c.setRestrictedTypeSubstitution(true);                       
               }
           }
       }
    }
    
    /**
     * Splits at the first dot. S.T gives schema S and name T, looked up through the UDB proxy set;
     * A.B.C gives schema A and name B.C. A name without a dot is looked up directly in the design.
     */
    private StructuredType getStructuredType(String name, Design design, StorageDesign sD)
    {
        StructuredType stuType = null;
        int beginIndex = name.indexOf('.');
        if (beginIndex > -1)
        {
            String schema = name.substring(0, beginIndex);
            String value = name.substring(beginIndex + 1);
            // The proxy set is cast to StructuredTypeProxySetUDB, and getBySchemaAndName takes the
            // type name first and the schema second.
            StructuredTypeProxy structP = ((StructuredTypeProxySetUDB)sD.getStructuredTypeProxySet()).getBySchemaAndName(value, schema);
            if(structP != null)
            {
                stuType = structP.getStructuredType();
            }
        }
        else
        {
           stuType = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(name);
        }
        return stuType;
    }
    

    /**
     * Holds one parsed marker from a trigger body; initTriggerColumnTypeSubstitution fills it in
     * the first pass and reads it in the second.
     */
    class Temp
    {
       /**
        * Receives the column= value of a marker and is used as a column name in getElementByName.
        */
       String tableName;
       /**
        * Receives the type= value, either qualified as schema.name or unqualified, and is resolved
        * by getStructuredType.
        */
       String typeName;
       String parenTypeName;
       StructuredType st;      
       StructuredType stPar;
    }

}
