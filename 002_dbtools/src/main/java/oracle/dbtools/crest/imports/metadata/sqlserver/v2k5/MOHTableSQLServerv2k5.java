/*
 * Imports SQL Server 2005 user tables over JDBC into the relational design and the SQL Server
 * storage design by querying the system catalogs. extract lists the user tables of each selected
 * schema user as TABLE objects. generate takes each selected TABLE object, reads its name, schema
 * and object id, and builds a Table. It fills the Table's columns, then its indexes, its check and
 * default constraints and its primary and unique keys, and then sets the table proxy's database,
 * schema, filegroups and triggers. Columns must come first: index and key columns are matched by
 * column name, and constraints find their column through a column-id map that initColumns fills
 * and initConstraints reads. Each query is built as SQL text from database names and ids; a
 * failing query is logged and yields no rows for that step.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.datatype.sqlserver.MDXMLTypeSqlServer;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SecondaryXmlIndexSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UniqueProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for the TABLE object type. The design, storage design, stamping and handled-object
 * bookkeeping it uses all come from the inherited handler.
 */
public class MOHTableSQLServerv2k5 extends MOHandlerSqlServer {
	

	/**
	 * Shared by all methods. SQLExceptions from query execution are logged here and not rethrown,
	 * so a failed query leaves its result set null and that step adds nothing.
	 */
	private static final Logger LOGGER = new Logger(MOHTableSQLServerv2k5.class);

	/**
	 * Passes the extraction handler and view to the base class unchanged; this class keeps no
	 * state of its own.
	 */
	public MOHTableSQLServerv2k5(AbstractDBMExtractionHandler h,
			ApplicationView view) {
		super(h,view);
	}

	/**
	 * Concatenates the table lists of all users, in the order of listDBUser. An entry contributes
	 * only when it is selected and is a DBUserSqlServer. Any other entry is skipped without a log
	 * entry, so an empty or unselected list returns an empty list.
	 */
	@Override
	public List extract(Connection dbConnection, List listDBUser)
			throws Exception {
		List list = new ArrayList();

		Iterator it = listDBUser.iterator();
		while (it.hasNext()) {
			DBObject dbObject = (DBObject) it.next();

			if (dbObject.isSelected() && dbObject instanceof DBUserSqlServer) {
				list.addAll(extractByUser(dbConnection,
						(DBUserSqlServer) dbObject));
			}
		}
		return list;
	}

    /**
     * Returns one TABLE object per user table owned by the given user in that user's database. It
     * holds no instance state, so it can be static.
     */
    private static List extractByUser(
            Connection dbConnection, DBUserSqlServer dbUser) throws Exception {
        List list = new ArrayList();
		// The uid is placed into the WHERE clause without quotes, so the query only parses when
		// the id is a bare number string.
		String uid = dbUser.getId();
		String db = dbUser.getDb();

        // The statement is created outside the try block, so a failure to create it propagates to
        // the caller as an Exception instead of being logged.
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
            // For db "Sales" and uid "5" this builds: SELECT NAME TABLENAME, ID, UID USERID FROM
            // Sales.dbo.sysobjects WHERE XTYPE = 'U' AND UID = 5. Only the first column, the table
            // name, is read below.
            sqlQuery.append("SELECT")
						.append(' ')
						.append("NAME")
						.append(' ')
						.append("TABLENAME")
						.append(',')
						.append(' ')
						.append("ID").append(',')
						.append(' ')
						.append("UID")
            			.append(' ')
						.append("USERID")
						.append(' ')
						.append("FROM")
						.append(' ')
            			.append(db)
            			.append('.')
            			.append("dbo.sysobjects")
            			.append(' ')
            			.append("WHERE")
            			.append(' ')
            			.append("XTYPE")
            			.append(' ')
            			.append('=')
            			.append(' ')
            			.append('\'')
            			.append("U")
            			.append('\'')
            			.append(' ')
            			.append("AND")
            			.append(' ')
            			.append("UID")
            			.append(' ')
						.append('=')
						.append(' ')
						.append(uid)
						.append(' ');
			 

            // A syntax or permission error lands in the catch block: it is logged, rs stays null,
            // and the method returns an empty list after closing the statement.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
			LOGGER.error("MOHTableSQLServerv2k5.extractByUser():", sqlex);
        }

        if (rs != null) {
            while (rs.next()) {
                String name = rs.getString(1);
                // The new object is selected or not according to the handler-wide "select all"
                // flag. Its type is the literal "TABLE", which equals OBJECT_TYPE, so generate
                // will later accept it.
                DBObjectSqlServer dbObject =
					new DBObjectSqlServer(
							AbstractDBMExtractionHandler.isAllSelected(),
							name, "TABLE","");
				// Database and schema are stored on the object because generate reads them back
				// through getDb and getSchema to locate the table again.
				dbObject.setDb(db);
                dbObject.setSchema(dbUser.getName());
                list.add(dbObject);
            }
        }
        // squery is never null at this point, because createStatement either returned a statement
        // or threw. Under JDBC, closing the statement also closes its open result set.
        if (squery != null) {
            squery.close();
        }
        return list;
    }

	/**
	 * Returns the JDBC table metadata for TABLE objects. When isqn is true, the object's name is
	 * used as the catalog and every table name matches "%". Otherwise the catalog is the object's
	 * database and the name is used as the table pattern. A null schema argument means the schema
	 * does not narrow the search.
	 */
	protected ResultSet getTables(DatabaseMetaData dbMetaData,
			DBObject dbObject, boolean isqn) throws Exception {
		// The cast requires the object to be a DBObjectSqlServer; any other DBObject raises
		// ClassCastException here.
		DBObjectSqlServer dbo = (DBObjectSqlServer) dbObject;
		if (isqn) {
			return dbMetaData.getTables(dbObject.getName(), null, "%",
					new String[] { OBJECT_TYPE });
		} else {
			return dbMetaData.getTables(dbo.getDb(), null, dbObject.getName(),
					new String[] { OBJECT_TYPE });
		}
	}

	/**
	 * Returns metadata for all columns of the named table in the object's database; the "%"
	 * pattern matches every column name.
	 */
	protected ResultSet getColumns(DatabaseMetaData dbMetaData,
			DBObject dbObject) throws Exception {
		DBObjectSqlServer dbo = (DBObjectSqlServer) dbObject;
		return dbMetaData.getColumns(dbo.getDb()
				, null
				, dbObject.getName()
                , "%");
	}

	/**
	 * Returns the primary key columns of the named table, with the object's database as catalog
	 * and no schema filter.
	 */
	protected ResultSet getPrimaryKeys(DatabaseMetaData dbMetaData,
			DBObject dbObject) throws Exception {
		DBObjectSqlServer dbo = (DBObjectSqlServer) dbObject;
		return dbMetaData.getPrimaryKeys(dbo.getDb()
				, null
				, dbObject.getName());
	}

	/**
	 * Returns the index metadata of the named table. unique=false includes non-unique indexes, and
	 * approximate=false asks the driver for exact values.
	 */
	protected ResultSet getIndexInfo(DatabaseMetaData dbMetaData,
			DBObject dbObject) throws Exception {
		DBObjectSqlServer dbo = (DBObjectSqlServer) dbObject;
		return dbMetaData.getIndexInfo(dbo.getDb()
				, null
				, dbObject.getName(), false, false);
	}

	/**
	 * Doubles single quotes so the value can be embedded in a quoted SQL string literal.
	 */
	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote, so a name such as a'b becomes a''b and stays one string
		// literal when wrapped in quotes. A null value stays null, and the caller then appends the
		// text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * For each selected TABLE object this re-reads its row from the catalogs and builds the model
	 * table and its storage objects. Order matters: initColumns must run before initIndexes,
	 * initConstraints and initUniqueKeys, and the table proxy must exist before filegroups and
	 * triggers are set. TimeLog marks the start and end of the pass.
	 */
	@Override
	public void generate(Connection dbConnection, List selectedObjects, ImportLogger importLogger) throws Exception {
		TimeLog.log("Start Tables");
		// The size is read once. The loop does not change the list, but entries of other types are
		// skipped inside it.
		for (int i = 0, iend = selectedObjects.size(); i < iend; i++) {
			DBObjectSqlServer dbo = (DBObjectSqlServer) selectedObjects.get(i);
            String name = dbo.getName();
            String db = dbo.getDb();
            // Objects whose type is not TABLE, in any letter case, are skipped entirely: they are
            // not counted in importLogger and not added to the handled objects.
            if (OBJECT_TYPE.equalsIgnoreCase(((DBObject)dbo).getType())) {
                Statement squery = dbConnection.createStatement();
                ResultSet rs = null;
                try {
                    StringBuffer sqlQuery = new StringBuffer();
                    // For name "Orders", schema "sales" and db "Shop" the filter is: XTYPE = 'U'
                    // AND o.UID = u.schema_id AND o.NAME = 'Orders' AND u.NAME = 'sales'. The
                    // columns are the table name, the schema name and the object id. Name and
                    // schema go through escapeSqlLiteral because they are embedded inside quotes;
                    // db is not quoted.
                    sqlQuery.append("SELECT")
								.append(' ')
                            	.append("o")
								.append('.')
								.append("NAME")
								.append(' ')
                    			.append("TABLENAME")
								.append(' ')
                    			.append(',')
								.append(' ')
								.append("u")
								.append('.')
								.append("NAME")
								.append(' ')
								.append("schemaname")
                    			.append(' ')
								.append(',')
								.append(' ')
								.append("o")
								.append('.')
								.append("ID")
                    			.append(' ')
								.append("TABLEID")
                    			.append(' ')
                    			.append("FROM")
                            	.append(' ')
								.append(db)
                            	.append('.')
                          		.append("dbo.sysobjects o")
								.append(' ')
								.append(',')
								.append(' ')
								.append(db)
                            	.append('.')
								.append("sys.schemas u")
            					.append(' ')
								.append("WHERE")
								.append(' ')
								.append("XTYPE")
								.append(' ')
								.append('=')
								.append(' ')
								.append('\'')
								.append("U")
								.append('\'')
								.append(' ')
								.append("AND")
								.append(' ')
                    			.append("o")
								.append('.')
								.append("UID")
								.append(' ')
								.append('=')
								.append(' ')
								.append("u")
								.append('.')
								.append("schema_id")
                    			.append(' ')
								.append("AND")
								.append(' ')
								.append("o")
                    			.append('.')
								.append("NAME")
								.append(' ')
								.append('=')
								.append(' ')
								.append('\'')
								.append(escapeSqlLiteral(name))
								.append('\'')
								.append(' ')
								.append("AND")
								.append(' ')
								.append("u")
								.append('.')
								.append("NAME")
								.append(' ')
								.append('=')
								.append(' ')
								.append('\'')
								.append(escapeSqlLiteral(dbo.getSchema()))
								.append('\'')
					  			;
                    // The query is run on a fresh statement for each selected object, and that
                    // statement is closed after its rows are processed.
                    rs = squery.executeQuery(sqlQuery.toString());
                } catch (SQLException sqlex) {
                    // On failure rs stays null, no table is built, but the object is still counted
                    // and marked handled further down.
                    LOGGER.error("MOHTableSqlServer.extract():", sqlex);
                }
                if (rs != null) {
                    while (rs.next()) {
                        // The table id is read as a string because every later step pastes it
                        // straight into SQL text.
                        String tablename = rs.getString(1);
                        String schemaname = rs.getString(2);
                        String tableid = rs.getString(3);
                        // This Java check is case-sensitive. A row whose name differs from the
                        // selected name only in letter case creates no table.
                        if (tablename.equals(name)) {
                            // The table is created and named in the relational design before any
                            // of its parts, so columns, indexes and constraints attach to an
                            // existing object.
                            Table table = getDesign().getRelationalDesign().createTable();
                            table.setSchema(dbo.getSchema());
                            table.setName(tablename);
                            stampModelObject(table, dbo.getSchema(), tablename);
                            // Maps the column id string (syscolumns.colid) to its Column.
                            // initColumns fills it and initConstraints looks constraints up in it
                            // by parent column id. A TreeMap keyed by strings orders "10" before
                            // "2", but only lookups by key are done.
                            TreeMap constMap = new TreeMap();
                            //init columns for the table
                            initColumns(dbConnection, table
                                    , tableid
                                    , db
                                    , constMap);
                            //init indexes, database, filegroups ...
                            initIndexes(dbConnection, table, tableid
                            		, db);
                            //init constraints ...
                            initConstraints(dbConnection, table, tableid, db
                                    , constMap);
                            //init all unique keys ...
                            initUniqueKeys(dbConnection, table, tableid, db);

                            // This check runs after the logical table, columns, indexes and
                            // constraints are already built. If it fails, continue skips only the
                            // storage steps and triggers of this row; the table stays in the
                            // design.
                            StorageDesign sDesign = getStorageDesign();
                            if (sDesign == null || !(sDesign instanceof StorageDesignSqlServer)) {
                                LOGGER.error("Unable to find Storage Design!");
                                continue;
                            }
                            StorageDesignSqlServer sdSqlServer = (StorageDesignSqlServer) sDesign;
                            // The proxy is looked up by the logical table's object id. Without
                            // one, database, schema, filegroups and triggers are not set for this
                            // table.
                            TableProxySqlServer tableProxy = (TableProxySqlServer) sdSqlServer.
                            		getTableProxySet().getProxy(table.getObjectID());
                            if (tableProxy == null) {
                                LOGGER.error("Unable to find TableProxy for table ID: " + table.getObjectID());
                                continue;
                            }
                            // Database proxies are shared by name. The first table of a database
                            // creates and stamps the proxy, and later tables of the same database
                            // reuse it. initIndexes and initUniqueKeys use the same find-or-create
                            // step.
                            DataBaseSqlServer dbProxy = (DataBaseSqlServer) sdSqlServer.getDataBaseSet().getByName(db);
                            if (dbProxy == null) {
                                dbProxy = sdSqlServer.getDataBaseSet().createDataBase();
                                dbProxy.setName(db);
                                stampModelObject(dbProxy, "", db);
                            }
                            tableProxy.setDatabase(dbProxy);
                            //set schema and filegroup(s) info for table
                            setSchema(tableProxy , schemaname , dbProxy);
                            // Filegroups are first read from the sysindexes and sysfilegroups
                            // tables by setFilegroups. The next call reads sys.tables and data
                            // spaces and runs afterwards, so any filegroup it assigns is applied
                            // last.
                            setFilegroups(tableProxy, tableid, sdSqlServer, dbProxy, dbConnection);
                            // The cast requires the database proxy to be a DataBaseSqlServerv2k5;
                            // another DataBaseSqlServer subtype would raise ClassCastException
                            // here.
                            setFileGroupsOrPartitionSchema(tableProxy, tableid, sdSqlServer, (DataBaseSqlServerv2k5)dbProxy, dbConnection);
                            //init triggers ...
                            initTriggers(dbConnection, tableProxy, tableid, db);
                        }
                    }
                }
                if (squery != null) {
                    squery.close();
                }
                // Counting and marking happen once per selected TABLE object, whether zero, one or
                // more catalog rows matched.
                importLogger.incrementImportedStatements();
                addToHandledObjects(dbo);
            }
        }
		// Closes the timing section opened before the loop; it is reached only if no step threw.
		TimeLog.log("End Tables");
	}


	/**
	 * Assigns an existing schema proxy of this database, found by name, to the table. No schema is
	 * created: an unknown name leaves the table's schema as it was.
	 */
	private void setSchema(TableProxySqlServer tableProxy, String schemaname,
			DataBaseSqlServer dbProxy) {
		// The cast requires the database's schema entries to be SchemaSqlServerv2k5; a null result
		// from the lookup casts without error.
		SchemaSqlServerv2k5  sch = (SchemaSqlServerv2k5) dbProxy.getSchemas().getByName(schemaname);
		if (null!=sch)  tableProxy.setSchema(sch);
	}
	
	
	/**
	 * Reads the storage placement of one table from sys.tables joined to its heap or clustered
	 * index row (index_id < 2) and to the data spaces of the index and of the LOB data. It assigns
	 * the row filegroup and the text/image filegroup on the table proxy. Every SQLException
	 * inside, including one from createStatement, is logged and not rethrown.
	 */
	private void setFileGroupsOrPartitionSchema(TableProxySqlServer tableProxy, String tableid,
			StorageDesignSqlServer sdSqlServer, DataBaseSqlServerv2k5 dbProxy,
			Connection dbConnection) {
	       try {
	            Statement squery = dbConnection.createStatement();
	            ResultSet rs = null;
	            StringBuffer sqlQuery = new StringBuffer();
	            // The USE prefix switches the session's current database, so the unqualified sys
	            // views and the SCHEMA_NAME call resolve in that database. The switch stays in
	            // effect for later statements on the same connection.
	            sqlQuery.append("USE")
	                    .append(' ')
	                    .append(dbProxy)
	                    .append(' ')
	                	.append("SELECT")
	                	.append(' ')
	                	.append("tbl")
	                    .append('.')
	                	.append("NAME")
	                	.append(' ')
	                	.append("AS")
	                	.append(' ')
	                    .append("[")
	                    .append("NAME")
	                    .append("]")
	                    .append(',')
	                	.append("tbl")
	                    .append('.')
	                	.append("object_id")
	                	.append(' ')
	                	.append("AS")
	                	.append(' ')
		                .append("[")
		                .append("ID")
		                .append("]")
		                .append(',')
	                	.append("SCHEMA_NAME")
	                	.append('(')
	                	.append("tbl")
	                    .append('.')
	                	.append("schema_id")
	                	.append(')')
	                	.append(' ')
	                	.append("AS")
	                	.append(' ')
		                .append("[")
		                .append("SCHEMA")
		                .append("]")
	                	.append(',')
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id, N'HasAfterTrigger') AS bit) AS [HasAfterTrigger], ")
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id, N'HasInsertTrigger') AS bit) AS [HasInsertTrigger], ")
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id, N'HasDeleteTrigger') AS bit) AS [HasDeleteTrigger], ")
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id, N'HasInsteadOfTrigger') AS bit) AS [HasInsteadOfTrigger], ")
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id, N'HasUpdateTrigger') AS bit) AS [HasUpdateTrigger], ")
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id, N'IsIndexed') AS bit) AS [HasIndex], ")
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id, N'IsIndexable') AS bit) AS [IsIndexable], ")
	                	.append("CAST(CASE idx.index_id WHEN 1 THEN 1 ELSE 0 END AS bit) AS [HasClusteredIndex], ")
	                	.append("ISNULL(dstext.name,N'') AS [TextFileGroup],")
	                	.append("dstext.data_space_id AS [TextFileGroup_ID], ")
	                	.append("tbl.is_replicated AS [Replicated], ")
	                	.append("ISNULL( ( select sum (spart.rows) from sys.partitions spart where ")
	                	.append("spart.object_id = tbl.object_id and spart.index_id < 2), 0) AS [RowCount], ")
	                	.append("tbl.uses_ansi_nulls AS [AnsiNullsStatus], ")
	                	.append("CAST(OBJECTPROPERTY(tbl.object_id,N'IsQuotedIdentOn') AS bit) AS [QuotedIdentifierStatus], ")
	                	.append("CAST(0 AS bit) AS [FakeSystemTable], ")
	                	.append("CASE WHEN 'FG'=dsidx.type THEN dsidx.name ELSE N'' END AS [FileGroup], ")
	                	.append("CASE WHEN 'PS'=dsidx.type THEN dsidx.name ELSE N'' END AS [PartitionScheme], ")
	                	.append("CAST(CASE WHEN 'PS'=dsidx.type THEN 1 ELSE 0 END AS bit) AS [IsPartitioned], ")
	                	.append("dsidx.data_space_id AS [FG_PS_dataspace_id], ")
	                	.append("dstext.type as text_dataspace_type ")
	                	.append("FROM")
	                	.append(' ')
	                	.append("sys.tables")
	                	.append(' ')
	                	.append("AS")
	                	.append(' ')
	                	.append("tbl ")
	                	.append("INNER JOIN sys.indexes AS idx ON idx.object_id = tbl.object_id and idx.index_id < 2 ")
	                	.append("LEFT OUTER JOIN sys.data_spaces AS dstext  ON tbl.lob_data_space_id = dstext.data_space_id ")
	                	.append("LEFT OUTER JOIN sys.data_spaces AS dsidx ON dsidx.data_space_id = idx.data_space_id ")
	                	.append("WHERE")
	                	.append(' ')
	                	.append("tbl.object_id ")
	                	.append('=')
	                	.append(' ')
	                	.append(tableid);
	            // The WHERE clause matches one table id, and the INNER JOIN keeps only its index
	            // row with index_id below 2, so at most a small number of rows come back.
	            rs = squery.executeQuery(sqlQuery.toString());
	            if (rs != null) {
	                while (rs.next()) {
	                	// Of the 23 selected columns only four are read: TextFileGroup (12),
	                	// FileGroup (19), PartitionScheme (20) and text_dataspace_type (23).
	                	String textFilegroup = rs.getString(12);
	                	String filegroup = rs.getString(19);
	                	String partitionScheme = rs.getString(20);
	                	String textDSType =  rs.getString(23);

	                	// The CASE expressions return N'' instead of NULL, so FileGroup and
	                	// PartitionScheme are never null. FileGroup is non-empty only when the
	                	// index data space has type 'FG'; for example, a table on PRIMARY yields
	                	// "PRIMARY".
	                	if(!filegroup.equals("")){
	                		// Find-or-create: the filegroup is looked up by name in the database
	                		// proxy. When it is missing, it is created in the storage design's
	                		// filegroup set, named, tied to the database and stamped before being
	                		// assigned.
	                		FileGroupSqlServer fgproxy = (FileGroupSqlServer) dbProxy.getFilegroups().getByName(filegroup);
	                		if(fgproxy == null){
	                			fgproxy = sdSqlServer.getFileGroupSet().createFileGroup();
	                			fgproxy.setName(filegroup);
	         					fgproxy.setDataBase(dbProxy);
	                			stampModelObject(fgproxy, dbProxy, filegroup);
	                		}
	                		tableProxy.setFilegroup(fgproxy);
	                	}
	                	
	                	// TextFileGroup comes through ISNULL, so it is never null. When it is
	                	// empty the && stops before text_dataspace_type, which is null when the
	                	// LOB data space join finds nothing. A LOB data space of another type,
	                	// such as a partition scheme, is ignored.
	                	if(!textFilegroup.equals("") && textDSType.equalsIgnoreCase("FG")){
	                		FileGroupSqlServer fgproxy = (FileGroupSqlServer) dbProxy.getFilegroups().getByName(textFilegroup);
	                		if(fgproxy == null){
	                			fgproxy = sdSqlServer.getFileGroupSet().createFileGroup();
	                			fgproxy.setName(textFilegroup);
	         					fgproxy.setDataBase(dbProxy);
	                			// The stamp here receives the row filegroup name, not
	                			// textFilegroup, while setName above uses textFilegroup.
	                			stampModelObject(fgproxy, dbProxy, filegroup);
	                		}
	                		tableProxy.setTextImageFG(fgproxy);
	                	}

	                	if(!partitionScheme.equals("")){

	                	}

	                }
	            }
	            // Runs only when no exception was thrown; the catch block does not close the
	            // statement.
	            if (squery != null) {
	                squery.close();
	            }
	        } catch (SQLException sqlex) {
	            LOGGER.error("MOHTableSqlServer.setFileGroupsOrPartitionSchema():", sqlex);
	        }
	}

	/**
	 * Sets the table proxy's row and text/image filegroups from the sysindexes and sysfilegroups
	 * tables of the table's database. It is called just before setFileGroupsOrPartitionSchema,
	 * which can assign the same proxy fields again.
	 */
	private void setFilegroups(TableProxySqlServer tableProxy, String tableid,
			StorageDesignSqlServer sdSqlServer, DataBaseSqlServer dbProxy,
			Connection dbConnection) {
		 try {
	            Statement squery = dbConnection.createStatement();
	            ResultSet rs = null;
	            StringBuffer sqlQuery = new StringBuffer();
	            // For db "Shop" and table id 123 the filter reads: WHERE i.ID = 123 AND (i.indid
	            // =0 or i.indid = 255) AND i.GROUPID = s.GROUPID. Each row therefore carries a
	            // filegroup name and an indid of 0 or 255.
	            sqlQuery.append("SELECT")
	                    .append(' ')
	                    .append("s")
	                    .append('.')
	                    .append("GROUPNAME")
	                    .append(' ')
	                    .append("filegroup")
	                    .append(' ')
	                    .append(',')
	                    .append(' ')
	                    .append("i")
	                    .append('.')
	                    .append("indid")
	                    .append(' ')

	                    .append("FROM")
	                    .append(' ')
	                    .append(dbProxy.getName())
	                    .append('.')
	                    .append("dbo.sysfilegroups s")
	                    .append(' ')
	                    .append(',')
	                    .append(' ')
	                    .append(dbProxy.getName())
	                    .append('.')
	                    .append("dbo.sysindexes i")
	                    .append(' ')
	                    .append("WHERE")
	                    .append(' ')
	                    .append("i")
	                    .append('.')
	                    .append("ID")
	                    .append(' ')
	                    .append('=')
	                    .append(' ')
	                    .append(tableid)
	                    .append(' ')
	                    .append("AND")
	                    .append(' ')
	                    .append("(i.indid =0 or i.indid = 255)")
	                    .append(' ')
	                    .append("AND")
	                    .append(' ')
	                    .append("i")
	                    .append('.')
	                    .append("GROUPID")
	                    .append(' ')
	                    .append('=')
	                    .append(' ')
	                    .append("s")
	                    .append('.')
	                    .append("GROUPID")
	                    .append(' ');
	            // A failure here, or anywhere in the try block, is logged under the label
	            // initFilegroups and leaves the proxy unchanged.
	            rs = squery.executeQuery(sqlQuery.toString());
	            if (rs != null) {
	                while (rs.next()) {
	                    String filegroup = rs.getString(1);
	                    int indid = rs.getInt(2);
	                    // An indid 0 row sets the table's filegroup. An indid 255 row sets the
	                    // text/image filegroup, through the same find-or-create step on the
	                    // database proxy.
	                    if(indid == 0){
	                    	FileGroupSqlServer fgproxy = (FileGroupSqlServer) dbProxy.getFilegroups().getByName(filegroup);
	                		if(fgproxy == null){
	                			fgproxy = sdSqlServer.getFileGroupSet().createFileGroup();
	                			fgproxy.setName(filegroup);
	         					fgproxy.setDataBase(dbProxy);
	                			stampModelObject(fgproxy, dbProxy, filegroup);
	                		}
	                		tableProxy.setFilegroup(fgproxy);
	                    } else if(indid == 255){
	                    	FileGroupSqlServer fgproxy = (FileGroupSqlServer) dbProxy.getFilegroups().getByName(filegroup);
	                		if(fgproxy == null){
	                			fgproxy = sdSqlServer.getFileGroupSet().createFileGroup();
	                			fgproxy.setName(filegroup);
	         					fgproxy.setDataBase(dbProxy);
	                			stampModelObject(fgproxy, dbProxy, filegroup);
	                		}
	                		tableProxy.setTextImageFG(fgproxy);
	                    }
	                }
	            }
	            if (squery != null) {
	                squery.close();
	            }
	        } catch (SQLException sqlex) {
	            LOGGER.error("MOHTableSqlServer.initFilegroups():", sqlex);
	        }
	}

	/**
     * Initialize all columns for a table. Must be run before call to 'initIndexes'.
     *
     */
    private void initColumns(Connection dbConnection
    		, Table table
    		, String tableid
            , String db
            , Map constMap) throws Exception {
        // Builds one Column per row of syscolumns for the table, in colid order. It resolves each
        // column's type, nullability and computed formula, and records the column in constMap
        // under its colid. It then fills the column proxy's identity, rowguid and collation
        // settings and any XML schema collection.
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
            // Selects twelve columns, in order: name, type name, colid, length, prec, scale,
            // isnullable, iscomputed, the computed text, collation, identity flag and rowguid
            // flag. The identity flag is 'YES' when bit 1 of colstat is set. syscomments is
            // outer-joined on id and colid, so non-computed columns get a null expression instead
            // of being dropped.
            sqlQuery.append("SELECT")
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("NAME")
                        .append(' ')
                    .append("colname")
                        .append(' ')
						.append(',')
						.append(' ')
                        .append("t")
                        .append('.')
                        .append("NAME")
                        .append(' ')
                        .append("typename")
                        .append(' ')
                        .append(',')
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("colid")
                        .append(' ')
                        .append(',')
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("length")
                        .append(' ')
                        .append(',')
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("prec")
                        .append(' ')
                        .append(',')
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("scale")
                        .append(' ')
						.append(',')
						.append(' ')
						.append("c")
						.append('.')
						.append("isnullable")
						.append(' ')
						.append(',')
						.append(' ')
						.append("c")
						.append('.')
						.append("iscomputed")
                        .append(' ')
                        .append(',')
                        .append(' ')
                        .append("computed_expr = com.text")
                        .append(' ')
                        .append(',')
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("collation")
                        .append(' ')
                        .append(',')
                        .append(' ')
                        .append("identitycolumn = ")
                        .append("case c.colstat & 1 ")
                        	.append("when 1 then 'YES' ")
                            .append("else 'NO' ")
                        .append("end")
                        .append(' ')
						.append(',')
						.append(' ')
						.append("ROWGUIDCOLL = ColumnProperty(c.id, c.name, 'IsRowGuidCol')")
						.append(' ')
                        .append("FROM")
                        .append(' ')
                        .append(db)
                        .append('.')
                        .append("dbo.systypes t")
                        .append(',')
                        .append('(')
                        .append(' ')
                        .append(db)
                        .append('.')
                        .append("dbo.syscolumns c Left Outer Join ")
						.append(db)
						.append('.')
						.append("dbo.syscomments com ")
						.append("On com.id = c.id and com.number = c.colid)")
                        .append(' ')

                        .append("WHERE")
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("id")
                        .append(' ')
						.append('=')
						.append(tableid)
                        .append("AND")
                        .append(' ')
                        .append("c")
                        .append('.')
                        .append("xusertype")
                        .append(' ')
						.append('=')
						.append("t")
                        .append('.')
                        .append("xusertype")
                        .append(' ')
						.append("ORDER BY")
						.append(' ')
                        .append("c")
                        .append('.')
                        .append("colid");
            // A failure is logged and rs stays null, so the table keeps no columns and constMap
            // stays empty for the later steps.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initColumns():", sqlex);
        }

        // The RDBMS type is read once, before the loop, and used by every native-type lookup
        // below.
        RDBMSType rDBMSType = getStorageDesign().getRDBMSType();
        if (rs != null) {
            while (rs.next()) {
                String colname = rs.getString(1);
                String typename = rs.getString(2);
                String colid = rs.getString(3);
                int colsize = rs.getInt(4);
                int precision = rs.getInt(5);
                int scale = rs.getInt(6);
                int isnullable = rs.getInt(7);
                int iscomputed = rs.getInt(8);
                String computed_expr = rs.getString(9);
                String collation = rs.getString(10);
                String identity = rs.getString(11);
                int rowGuidCol = rs.getInt(12);

                // A varchar with stored length -1 is treated as varchar(max). For example, varchar
                // length -1 gets size "max", while varchar length 50 gets size "50". Other types,
                // such as nvarchar, are not checked here.
                boolean isVarcharMax = false;
                if (typename.equalsIgnoreCase("varchar") && colsize == -1) {
                	isVarcharMax = true;
                }
                // Every column is stored in the constraint map under its column id;
                // initConstraints looks columns up in this map by the constraint's parent column id.
                String key = colid;
                // Columns are created in colid order, so the model keeps the table's column order.
                Column column = table.createColumn(colname);
                stampModelObject(column, table.getName(), colname);

                // A column with a null colid is still created but is not put in the map, so no
                // constraint can attach to it.
                if (key != null) {
                    constMap.put(key, column);
                }

		        // The logical type is resolved by a cascade in which the first non-null result
		        // wins: the varchar(max) mapping, then the native type registered for this RDBMS,
		        // then the mapping by standardized type name, then the logical type set's lookup
		        // by native name. For example, a varchar with length 20 skips the first step.
		        LogicalDatatype ldt = null;
                String dataTypeName = StandardDatatypeNames.getUsedDatatypeName(typename);
                if(isVarcharMax) {
                	LogicalDatatype ldtVarcharMax = this.getDesign().getLogicalDatatypeSet().getLogTypeForVarcharMax(typename, getDbmeHandler().getRDBMSSite().getType().getName());
                	if(ldtVarcharMax != null) {
                		ldt = ldtVarcharMax;
                	}
                }
                NativeDBType ndt = null;
                if(ldt == null) {
                	ndt  = StandardDatatypeNames.getNativeDBType(rDBMSType, typename);
                	if(ndt != null) {
                		ldt = ndt.getLogicalDatatype();
                	}
                }
                if(ldt == null) {
                	ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), dataTypeName);
                }
                if(ldt == null) {
                	ldt = this.getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(typename, getDbmeHandler().getRDBMSSite().getType().getName());
                }
                // A type counts as resolved only when a logical type was found and the
                // standardized name is not "UNKNOWN". Use 1 marks a logical datatype with size,
                // precision and scale parameters.
                if (ldt != null && !"UNKNOWN".equalsIgnoreCase(dataTypeName)) {
                    column.setUse((short) 1);
                    column.setLogicalDatatype(ldt);
                    if(isVarcharMax) {
                    	column.setDataTypeParameter("size", "max");
                    } else {
                    	column.setDataTypeParameter("size", String.valueOf(colsize));
                    }
                    column.setDataTypeParameter("precision", String.valueOf(precision));
                    column.setDataTypeParameter("SCALE", String.valueOf(scale));

                } else {
                    // Unresolved types are then tried as distinct (user-defined) types by their
                    // exact type name. A match uses value 2 and takes no size parameters.
                    DistinctType dt
                            = (DistinctType) getDesign().getDataTypesDesign().
                            getDistinctTypeSet().getByName(typename);
                    if (dt != null) {
                        column.setUse((short) 2);
                        column.setDistinctType(dt);
                    } else {
                        // With neither a logical nor a distinct type, the column still gets use 1
                        // with whatever ldt holds, possibly null, plus the raw size, precision and
                        // scale. The failure goes to standard output, not to LOGGER.
                        column.setUse((short) 1);
                        column.setLogicalDatatype(ldt);
                        column.setDataTypeParameter("size", String.valueOf(colsize));
                        column.setDataTypeParameter("precision", String.valueOf(precision));
                        column.setDataTypeParameter("SCALE", String.valueOf(scale));
                        System.out.println("Unable to find logical datatype for: " + typename);
                    }
                }
                // isnullable is read as an int; only the value 1 allows nulls, and any other value
                // forbids them.
                column.setNullsAllowed(isnullable == 1);
                // Any non-zero iscomputed marks the column computed. The formula comes from the
                // syscomments join and may be null if that join found nothing.
                if (iscomputed != 0) {
                    column.setComputed(true);
                    column.setFormulaDesc(computed_expr);
                }

                // This check repeats for every column. On failure continue skips only that
                // column's proxy settings; the column itself and its map entry remain.
                StorageDesign sDesign = getStorageDesign();
                if (sDesign == null || !(sDesign instanceof StorageDesignSqlServer)) {
                    LOGGER.error("Unable to find Storage Design!");
                    continue;
                }
                StorageDesignSqlServer sdSqlServer = (StorageDesignSqlServer) sDesign;
                // The column proxy is found by the new column's object id in the storage design's
                // column proxy set.
                ColumnProxySqlServerv2k5 colProxy = (ColumnProxySqlServerv2k5) sdSqlServer.
                        getColumnProxySet().getProxy(column.getObjectID());
                //populate column proxies ...
                if (colProxy != null && colProxy instanceof ColumnProxySqlServerv2k5) {
                    ColumnProxySqlServerv2k5 colProxyMysql =
                            (ColumnProxySqlServerv2k5) colProxy;
			        // The rowguid flag comes from ColumnProperty: any non-zero value becomes "YES"
			        // and zero becomes "NO".
			        if (rowGuidCol != 0) {
				        colProxyMysql.setRowGuidCol("YES");
			        } else {
				        colProxyMysql.setRowGuidCol("NO");
			        }
        			// identity holds the query's 'YES' or 'NO', so the comparison yields true only
        			// for an identity column.
        			colProxyMysql.setAsIdentity("YES".equalsIgnoreCase(identity));
		        	colProxyMysql.setCollation(collation);
                	// An extra catalog query runs only for columns whose proxy data type is the
                	// SQL Server XML type. It runs while this method's result set is still open on
                	// the same connection.
                	if(colProxy.getDataType() instanceof MDXMLTypeSqlServer) {
			            initXMLSchemaCollection(dbConnection,
                                db,
                                tableid,
                                colid,
                                colProxyMysql, sdSqlServer);
                	}
                } else {
                    LOGGER.error("Unable to find ColumnProxy for table ID: " +
                            table.getObjectID());
                }
            }
            // The result set is closed explicitly here; the statement is closed next. Both run
            // only on the normal path, since an exception inside the loop propagates.
            rs.close();
        }
        if (squery != null) {
            squery.close();
        }
    }

    /**
     * Links an XML column proxy to an already imported XML schema collection. It reads the
     * collection name, the collection's schema name and the is_xml_document flag for one column,
     * found by table id and column id. It never creates a collection.
     */
    private void initXMLSchemaCollection(
            Connection dbConnection, String db, String tableid, String colid
            , ColumnProxySqlServerv2k5 colProxy
            , StorageDesignSqlServer sdSqlServer) throws Exception {
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
            // The query switches to the table's database with USE, so the sys.columns,
            // sys.xml_schema_collections and sys.schemas views are read from that database. Both
            // joins are LEFT joins, so a column without a collection still yields one row, with
            // null names.
            sqlQuery.append("USE")
                    .append(' ')
                    .append(db)
                    .append(' ')
                    .append("SELECT")
                    .append(' ')
                    .append("x.name xml_collection,s.name as [schema],x.schema_id, is_xml_document ")
                    .append("FROM")
                    .append(' ')
                    .append("SYS")
                    .append('.')
                    .append("columns c")
                    .append(' ')
					.append("Left Join sys.xml_schema_collections as x on c.xml_collection_id = x.xml_collection_id  ")
                    .append("Left Join sys.schemas as s on x.schema_id = s.schema_id ")
                    .append("WHERE")
                    .append(' ')
                    .append("c.object_id ")
                    .append(' ')
                    .append('=')
                    .append(' ')
                    .append(tableid)
                    .append(' ')
                    .append("AND")
                    .append(' ')
                    .append("c.column_id")
                    .append(' ')
                    .append('=')
                    .append(' ')
                    .append(colid)
                    .append(' ');
            // The column id passed in is the syscolumns colid read by initColumns, compared here
            // to sys.columns.column_id.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initXMLSchemaCollection():", sqlex);
        }

        if (rs != null) {
            while (rs.next()) {
                String xmlCollectionName = rs.getString(1);
                String schemaName = rs.getString(2);
                String isXMLDocument = rs.getString(4);

                // The key is "schema.collection", such as "dbo.OrderSchemas". When the column has
                // no collection, both names are null and string concatenation gives "null.null".
                XMLSchemaCollectionSqlServerv2k5 xmlColl = getXmlCollectionByNameAndSchema(schemaName + "." + xmlCollectionName, sdSqlServer);
                if (xmlColl != null) {
                    colProxy.setXmlSchemaCollection(xmlColl);
                    // Only a flag of "1" sets DOCUMENT; any other value leaves the proxy's
                    // collection type untouched.
                    if ("1".equals(isXMLDocument)){
                    	colProxy.setCollectionType("DOCUMENT");
                    }
                }

            }
        }
        if (squery != null) {
            squery.close();
        }
    }

    /**
     * Does a linear scan of the storage design's XML schema collections. It returns the first
     * whose long name equals fullName exactly, case included, or null. The cast requires the
     * storage design to be a StorageDesignSqlServerv2k5.
     */
    private XMLSchemaCollectionSqlServerv2k5 getXmlCollectionByNameAndSchema(String fullName,
    		StorageDesignSqlServer sdSqlServer) {
    	StorageDesignSqlServerv2k5 sdSqlServerv2k5 = (StorageDesignSqlServerv2k5)sdSqlServer;
    	for (Iterator iterator = sdSqlServerv2k5.getXmlSchemaCollectionSet().iterator(); iterator.hasNext();) {
			XMLSchemaCollectionSqlServerv2k5 xscsqlserv = (XMLSchemaCollectionSqlServerv2k5) iterator.next();
			if(xscsqlserv.getLongName().equals(fullName)){
				return xscsqlserv;
			}
		}
		return null;
	}

	/**
     * Initialize all indexes except UIndex and PKs for a table. Must be run
     * after call to 'initColumns'
     *
     */
    private void initIndexes(Connection dbConnection, Table table, String tableid, String db) throws Exception {
        // Two phases: all qualifying index rows are first copied into Properties and the statement
        // is closed; then each row becomes an Index with key columns, proxy settings, filegroup or
        // partition scheme, secondary XML indexes and included columns.
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
            // Takes the union of two branches with the same sixteen columns. The first branch
            // reads named ordinary indexes from sys.indexes, leaving out primary keys, unique
            // constraints and type 3. The second reads XML indexes whose using_xml_index_id is
            // null. UNION also removes duplicate rows.
            sqlQuery.append("USE")
                    .append(' ')
                    .append(db)
                    .append(' ')
                	.append("SELECT")
		                .append(' ')
		                .append("i.name, i.index_id, i.type,i.type_desc,i.is_primary_key, ")
		                .append("i.is_unique_constraint,i.is_unique, ")
		                .append("i.ignore_dup_key,i.fill_factor,i.is_padded,i.allow_row_locks, ")
		                .append("i.allow_page_locks,i.data_space_id,ds.name ds_name,ds.type ds_type, ")
		                .append("s.no_recompute AS [NoAutomaticRecomputation] ")
                	 .append("FROM")
                    .append(' ')
		                .append("sys.indexes i INNER Join sys.data_spaces as ds ON i.data_space_id = ds.data_space_id ")
		                .append("LEFT OUTER JOIN sys.stats AS s ON s.stats_id = i.index_id AND  ")
		                .append("s.object_id = i.object_id ")
        				.append("WHERE")
                        .append(' ')
                        .append("i.object_id")
                        .append(' ')
                        .append('=')
                        .append(' ')
                        .append(tableid)
                        .append(' ')
                        .append("AND")
                        .append(' ')
                        .append("i.is_primary_key")
                        .append(' ')
                        .append('=')
                        .append(' ')
                        .append("0")
                        .append(' ')
                        .append("AND")
                        .append(' ')
                        .append("i.is_unique_constraint")
                        .append(' ')
                        .append('=')
                        .append(' ')
                        .append("0")
                        .append(' ')
                        .append("AND")
                        .append(' ')
                        .append("i.type<>3 and i.name is not null ")
                    .append("union ")
		            .append("select i.name, i.index_id, ")
			        .append("i.type,i.type_desc,i.is_primary_key,i.is_unique_constraint,i.is_unique, ")
			        .append("i.ignore_dup_key,i.fill_factor,i.is_padded,i.allow_row_locks, i.allow_page_locks, ")
			        .append("i.data_space_id,ds.name ds_name,ds.type ds_type,s.no_recompute AS [NoAutomaticRecomputation]  ")
			        .append("from sys.xml_indexes i INNER Join sys.data_spaces as ds ON i.data_space_id = ds.data_space_id ")
			        .append("LEFT OUTER JOIN sys.stats AS s ON s.stats_id = i.index_id AND ")
			        .append("s.object_id = i.object_id ")
			        .append("where  i.object_id = ")
			        .append(tableid)
	                .append(' ')
		                .append("and i.is_primary_key = ").append("0")
		                .append(' ')
		                .append("and i.is_unique_constraint = ").append("0")
		                .append(' ')
		                .append("and i.using_xml_index_id is null ");
            // A failure is logged and rs stays null, so rowList stays empty and the table gets no
            // indexes from this step.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initIndexes():", sqlex);
        }

        // Rows are buffered so that this statement is closed before the per-index queries in
        // initKeyColumns, initSecondaryXMLIndex and initIncludeColumns run on the same connection.
        List rowList = new ArrayList();
        if (rs != null) {
            while (rs.next()) {
                String indexName = rs.getString(1);
                String indid = rs.getString(2);
                String clustered = rs.getString(4);
                String unique = rs.getString(7);
		        String ignoreDupKeys = rs.getString(8);
				int fillFactor = rs.getInt(9);
		        String isPadded = rs.getString(10);
		        String allowRowLocks = rs.getString(11);
		        String allowPageLocks = rs.getString(12);
		        String ds_name = rs.getString(14);
		        String ds_type = rs.getString(15);
				String statsNoRecompute = rs.getString(16);

                // Rows without an index name are skipped. The message logged for them reuses the
                // storage-design text.
                if (indexName != null){
                    // Properties rejects null values, so every value stored here, including
                    // statsNoRecompute from the outer join to sys.stats, must be non-null or
                    // setProperty throws.
                    Properties properties= new Properties();
                    properties.setProperty("name", indexName);
                    properties.setProperty("indId", indid);
                    properties.setProperty("clustered", clustered);
                    properties.setProperty("unique", unique);
                    properties.setProperty("ignoreDupKeys", ignoreDupKeys);
                    properties.setProperty("fillFactor", String.valueOf(fillFactor));
                    properties.setProperty("isPadIndex", isPadded);
                    properties.setProperty("allow_row_locks", allowRowLocks);
                    properties.setProperty("allow_page_locks", allowPageLocks);
                    properties.setProperty("ds_name", ds_name);
                    properties.setProperty("ds_type", ds_type);
                    properties.setProperty("statsNoRecompute", statsNoRecompute);
                    rowList.add(properties);
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                    continue;
                }
            }
        }

        if (squery != null) {
            squery.close();
        }
       // PROCESS
        for (Iterator iterator = rowList.iterator(); iterator.hasNext();) {
			Properties properties = (Properties) iterator.next();
			 String indexName = properties.getProperty("name");
		     String indid = properties.getProperty("indId");
		     String clustered = properties.getProperty("clustered");
		     String unique = properties.getProperty("unique");
		     String ignoreDupKeys = properties.getProperty("ignoreDupKeys");
			 // fillFactor makes a round trip through its string form. For example, 80 is stored as
			 // "80" and parsed back to 80; a stored 0 comes back as 0.
			 int fillFactor =  Integer.parseInt(properties.getProperty("fillFactor"));
		     String is_padded = properties.getProperty("isPadIndex");
		     String allow_row_locks = properties.getProperty("allow_row_locks");
		     String allow_page_locks = properties.getProperty("allow_page_locks");
		     String ds_name = properties.getProperty("ds_name");
		     String ds_type = properties.getProperty("ds_type");
             String statsNoRecompute =  properties.getProperty("statsNoRecompute");

			// The index is created, named and stamped before its proxy is looked up, so the proxy
			// lookup below can find it by object id.
			Index index = table.createIndex();
            index.setName(indexName);
            stampModelObject(index, table.getSchema(), indexName);
            // The unique flag is column 7 (is_unique). Only "1" changes the index state;
            // non-unique indexes keep their default state.
            if ("1".equalsIgnoreCase(unique)) {
                index.setIndexState("Unique Plain Index");
            }
            // Key columns are matched by name against the table's columns, so initColumns must
            // already have run.
            initKeyColumns(index, table, tableid, indid, db, dbConnection);

            StorageDesign sDesign = getStorageDesign();
            StorageDesignSqlServer sdSqlServer = null;
            if (sDesign != null && sDesign instanceof StorageDesignSqlServer) {
                sdSqlServer = (StorageDesignSqlServer) sDesign;
            }
            if (sdSqlServer != null) {
                IndexProxySqlServerv2k5 indProxy =
                        (IndexProxySqlServerv2k5) sdSqlServer.getIndexProxySet().
                        getProxy(index.getObjectID());
                if (indProxy != null) {
                    // clustered holds type_desc. Only "CLUSTERED" sets the flag; "NONCLUSTERED"
                    // and XML descriptions clear it.
                    if ("CLUSTERED".equalsIgnoreCase(clustered)) {
                        indProxy.setClustered(true);
                    } else {
                        indProxy.setClustered(false);
                    }
					indProxy.setFillFactor(fillFactor);
					// no_recompute "1" maps to RecomputeStatistics "ON" and anything else to
					// "OFF". initUniqueKeys maps this flag differently for key proxies.
					if("1".equalsIgnoreCase(statsNoRecompute)){
						indProxy.setRecomputeStatistics("ON");
					} else {
						indProxy.setRecomputeStatistics("OFF");
					}
					
					// The ignore_dup_key value is passed through as the raw string read from the
					// catalog, without conversion.
					indProxy.setIgnoreDupKey(ignoreDupKeys);
					
					if("1".equalsIgnoreCase(is_padded)){
						indProxy.setPadIndex("YES");
					} else {
						indProxy.setPadIndex("NO");
					}
					
					// The index's database proxy is found by name or created, with the same
					// find-or-create step generate uses.
					DataBaseSqlServer dbProxy = (DataBaseSqlServer) sdSqlServer.getDataBaseSet().getByName(db);
		            if (dbProxy == null) {
		                dbProxy = sdSqlServer.getDataBaseSet().createDataBase();
		                dbProxy.setName(db);
		                stampModelObject(dbProxy, "", db);
		            }
					// The data space type decides placement: "FG" assigns a filegroup found or
					// created by name, and the stamp references the index proxy. "PS" assigns a
					// partition scheme only if one with that name was already imported under the
					// database.
					if(ds_type.equalsIgnoreCase("FG")){
						FileGroupSqlServer fgproxy = (FileGroupSqlServer) dbProxy.getFilegroups().getByName(ds_name);
                		if(fgproxy == null){
                			fgproxy = sdSqlServer.getFileGroupSet().createFileGroup();
                			fgproxy.setName(ds_name);
         					fgproxy.setDataBase(dbProxy);
                			stampModelObject(fgproxy, indProxy, ds_name);
                		}
                		indProxy.setFilegroup(fgproxy);
					}
					
					if(ds_type.equalsIgnoreCase("PS")){
						PartitionSchemeSqlServerv2k5 partScheme = getPartitionSchemaByName(ds_name, dbProxy);
						if(partScheme != null){
							indProxy.setPartitionScheme(partScheme);
						}
					}
                    //init index properties
                    if (indProxy.isPrimaryXmlIndex()) {
                        initSecondaryXMLIndex(dbConnection, db, tableid, indid, indProxy);
                    }
                    // Lock options change only when the catalog says 0; otherwise the proxy keeps
                    // its default.
                    if ("0".equals(allow_page_locks)) {
                        indProxy.setAllowPageLocks("OFF");

                    }
                    if ("0".equals(allow_row_locks)) {
                        indProxy.setAllowRowLocks("OFF");

                    }
                    // INCLUDE COLUMNS
                    initIncludeColumns(dbConnection, db, tableid, indid, table, indProxy);
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                    continue;
                }
            } else {
                LOGGER.error("Unable to find IndexProxy for table ID: " +
                        table.getObjectID());
            }
		}
    }

	/**
	 * Reads the included (non-key) columns of one index and registers each column it finds on the
	 * index proxy by object id. Names are trimmed and matched against the table's elements;
	 * unmatched names are skipped.
	 */
	private void initIncludeColumns(Connection dbConnection, String db,
			String tableid, String indid, Table table, IndexProxySqlServerv2k5 indProxy) throws SQLException {
		
		Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        
        try {
			StringBuffer sqlQuery = new StringBuffer();
			sqlQuery.append("USE")
			.append(' ')
			.append(db)
			.append(' ')
			.append("SELECT")
			.append(' ')
			.append("c.name column_name, ic.column_id ")
			.append("FROM")
			.append(' ')
			.append("SYS")
			.append('.')
			.append("index_columns ic")
			.append(' ')
			.append(',')
			.append("SYS")
			.append('.')
			.append("columns c ")
			.append("WHERE")
			.append(' ')
			.append("ic.object_id")
			.append(' ')
			.append('=')
			.append(' ')
			.append(tableid)
			.append(' ')
			.append("AND")
			.append(' ')
			.append("is_included_column = 1")
			.append("AND")
			.append(' ')
			.append("c.object_id = ic.object_id ")
			.append("AND")
			.append(' ')
			.append("c.column_id = ic.column_id ")
			.append("AND")
			.append(' ')
			.append("index_id =  ")
			.append(indid);
			// The failure message names initSecondaryXMLIndex even though this is the
			// included-column query.
			rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initSecondaryXMLIndex():", sqlex);
        } 
        if (rs != null) {
			while (rs.next()) {
				// The catalog name is trimmed before the lookup, so trailing blanks do not prevent
				// a match.
				String columnname = rs.getString(1).trim();
				Column column = (Column) table.getElementByName(columnname);
				if(column != null){
					indProxy.setIncludeColumns(column.getObjectID());
				}
			}
		}
        if (squery != null) {
            squery.close();
        }
	}

	/**
	 * Creates one secondary XML index object for each XML index built on the given primary XML
	 * index, in the table's database. It does so only when the storage design is the SQL Server
	 * 2005 kind.
	 */
	private void initSecondaryXMLIndex(Connection dbConnection, String db,
			String tableid, String indid, IndexProxySqlServerv2k5 indProxy) throws Exception {
		Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
            sqlQuery.append("USE")
            		.append(' ')
					.append(db)
					.append(' ')
                    .append("SELECT")
	                	.append(' ')
	                	.append("i.name, i.secondary_type_desc ")
                    .append("FROM")
                    .append(' ')
                    .append("SYS")
                    .append('.')
                    .append("xml_indexes i")
                    .append(' ')
                    .append(',')
                    .append("SYS")
                    .append('.')
                    .append("data_spaces ds ")
                    .append("WHERE")
                    .append(' ')
                    .append("i.object_id")
                    .append(' ')
                    .append('=')
                    .append(' ')
                    .append(tableid)
                    .append(' ')
                    .append("AND")
                    .append(' ')
                    .append("i.data_space_id = ds.data_space_id ")
                    .append("AND")
                    .append(' ')
                    .append("i.is_primary_key = 0 ")
                    .append("AND")
                    .append(' ')
                    .append("i.is_unique_constraint = 0 ")
                    .append("AND")
                    .append(' ')
                    .append("i.using_xml_index_id is not null  ")
                    .append("AND")
                    .append(' ')
                    .append("i.using_xml_index_id = ")
                    .append(indid);
            // Rows are matched by object id and by using_xml_index_id equal to the primary index's
            // id, so secondary indexes of other primary XML indexes are not returned.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initSecondaryXMLIndex():", sqlex);
        }
        if (rs != null) {
            while (rs.next()) {
                String indName = rs.getString(1);
                String secondaryXmlType = rs.getString(2);
                StorageDesign sDesign = getStorageDesign();
                SecondaryXmlIndexSqlServerv2k5 xmlIndex = null;
                // With any other kind of storage design, the rows are read but nothing is created.
                if (sDesign != null && sDesign instanceof  StorageDesignSqlServerv2k5) {
					StorageDesignSqlServerv2k5 sdSqlServerv2k5 = (StorageDesignSqlServerv2k5) sDesign;
					xmlIndex = (SecondaryXmlIndexSqlServerv2k5) sdSqlServerv2k5.getSecondaryXmlIndexSetv2k5()
							.createXmlIndex();
					xmlIndex.setName(indName);
					xmlIndex.setPrimaryXmlIndex(indProxy);
					// The secondary type is normalized before it is stored: for example, "path "
					// becomes "PATH".
					xmlIndex.setIndexType(secondaryXmlType.trim().toUpperCase());
                    stampModelObject(xmlIndex, indProxy, indName);
                }
             
            }
        }
        if (squery != null) {
            squery.close();
        }
       
	}

	/**
	 * Searches the partition schemes under each partition function of the database proxy and
	 * returns the first whose name matches, or null if none does. The cast requires a
	 * DataBaseSqlServerv2k5.
	 */
	private PartitionSchemeSqlServerv2k5 getPartitionSchemaByName(
			String fName, DataBaseSqlServer dbProxy) {
		DataBaseSqlServerv2k5 dbProxysv2k5 = (DataBaseSqlServerv2k5)dbProxy;
		for (Iterator iterator = dbProxysv2k5.getPartitionFunction().iterator(); iterator.hasNext();) {
			PartitionFunctionSqlServerv2k5 pfun = (PartitionFunctionSqlServerv2k5) iterator.next();
			PartitionSchemeSqlServerv2k5 partitionScheme = (PartitionSchemeSqlServerv2k5) pfun.getPartitionScheme().getByName(fName);
			if(partitionScheme != null){
				return partitionScheme;
			}
		}
		 return null;
	}

	/**
	 * Reads the table's check and default constraints from one UNION query. A constraint whose
	 * parent column id is in columnsById becomes a column check or a column default. Any other row
	 * becomes a table-level check constraint.
	 */
	private void initConstraints(Connection dbConnection, Table table, String tableid, String db,
			Map columnsById) throws Exception {
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
        	StringBuilder sqlQuery = new StringBuilder();
        	// For table id 123 the query reads name, object_id, parent_column_id, type, definition
        	// and is_system_named from sys.check_constraints and sys.default_constraints, both
        	// WHERE parent_object_id = 123.
        	sqlQuery.append("select name, object_id,parent_column_id,type,definition,is_system_named from "
        				  + "sys.check_constraints "
        				  + " where parent_object_id = ")
        				  .append(tableid)
        				  .append(" union")
        				  .append(" select name, object_id,parent_column_id,type,definition,is_system_named from "
        				  		+ "sys.default_constraints ")
        				  .append(" where parent_object_id = ")
        				  .append(tableid);
            // A failure is logged and rs stays null, so the columns keep no checks or defaults
            // from this step.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initConstraints():", sqlex);
        }
        if (rs != null) {
            while (rs.next()) {
                String constrName = rs.getString(1);
                String constId = rs.getString(2);
                String parentColId = rs.getString(3);
                String cType_ = rs.getString(4);
                // The type code is trimmed before it is compared, so a padded value such as "C "
                // still matches "C".
                String cType = cType_.trim();
                String cDefinition = rs.getString(5);
                // The is_system_named value is read and discarded.
                rs.getString(6);
                // Lookup is by the constraint's parent column id; rows that find no column
                // become table-level check constraints.
                Column column = (Column) columnsById.get(parentColId);
                // Both branches below use this trimmed definition, never the raw text from the
                // catalog.
                String cDefinitionTrim = Token.getValBetweenBrackets(cDefinition);
                if (column != null) {
                	// A "C" row builds a CheckConstraint holding the definition under the SQL
                	// Server 2000 RDBMS key and sets it on the column, turning off the column's
                	// domain constraints. A "D" row sets the column's default value. Any other
                	// type on a known column is ignored.
                	if ("C".equalsIgnoreCase(cType)) {
                		CheckConstraint cCon = new CheckConstraint();
                		cCon.setName(constrName);
                		cCon.add(StorageDesignSqlServerv2k.RDBMS_TYPE, cDefinitionTrim);
                		if (column != null) {
                			column.setUseDomainConstraints(false);
                			column.setCheck(cCon);
                		}
                	} else if ("D".equalsIgnoreCase(cType)){ // default values
                		if (column != null) {
                			column.setUsesDefaultValue(true);
                			column.setDefaultValue(cDefinitionTrim);
                		}
                	}
				
                } else {
                	// Every row whose parent column id is not in the map takes this branch,
                	// whatever its type code. A default constraint without a mapped column would
                	// therefore also become a table-level check.
                	TableLevelConstraint cCon = table.createCheckConstraint(constrName,cDefinitionTrim);
                	table.addCheckConstraint(cCon);
                    stampModelObject(cCon, table.getSchema(), constrName);
                }
            }
        }
        if (squery != null) {
            squery.close();
        }
    }

    /**
     * initialize all unique keys for a table Must be run after call
     * to 'initColumns'
     *
     */

    private void initUniqueKeys(Connection dbConnection, Table table, String tableid, String db) throws Exception {
        // Builds primary key and unique constraint indexes. Rows are first buffered as Properties,
        // then each becomes an Index with its key columns. Column 5 (is_primary_key) chooses
        // between a PK proxy and a unique proxy, and the chosen proxy receives its clustering,
        // fill factor, placement and options.
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
            // The query switches to the table's database and reads sixteen columns from
            // sys.indexes, joined to data spaces and outer-joined to sys.stats. It keeps only rows
            // with is_primary_key = 1 or is_unique_constraint = 1.
            sqlQuery.append("USE")
                    	.append(' ')
                    	.append(db)
                        .append(' ')
	                	.append("SELECT")
	                	.append(' ')
	                	.append("i")
	                    .append('.')
	                	.append("NAME")
	                	.append(' ')
	                	.append(',')
	                	.append(' ')
			            .append("index_id ")
	                	.append(',')
	                	.append(' ')
	                	.append("i")
	                    .append('.')
	                	.append("TYPE")
	                	.append(' ')
	                	.append(',')
	                	.append(' ')
						.append("i.type_desc,is_primary_key,is_unique_constraint,is_unique, ")
						.append("ignore_dup_key,fill_factor,is_padded,allow_row_locks,allow_page_locks, ")
						.append("i.data_space_id,ds.name ds_name,ds.type ds_type,s.no_recompute AS [NoAutomaticRecomputation] ")
		                .append("FROM")
		                .append(' ')
		                .append("SYS")
		                .append('.')
		                .append("indexes i")
		                .append(' ')
						.append("INNER Join sys.data_spaces as ds ON i.data_space_id = ds.data_space_id ")
						.append(' ')
						.append("LEFT OUTER JOIN sys.stats AS s ON s.stats_id = i.index_id AND ")
						.append("s.object_id = i.object_id ")
		                .append("WHERE")
		                .append(' ')
		                .append("i.object_id")
		                .append(' ')
		                .append('=')
		                .append(' ')
		                .append(tableid)
		                .append(' ')
		                .append("AND")
		                .append(' ')
		                .append("(is_primary_key = 1 or is_unique_constraint = 1)");
	        // A failure is logged and rs stays null, so no key is created in this step.
	        rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initUniqueKeys():", sqlex);
        }
        
		// Rows are buffered so this statement's rows are fully read before initKeyColumns issues
		// its own query for each key.
		List rowList = new ArrayList();
		
        if (rs != null) {
            while (rs.next()) {
                String idxName = rs.getString(1);
                String idxId = rs.getString(2);
                String clustered = rs.getString(4);
                // Column 5 is is_primary_key and is stored under "xtype". "1" marks a primary key;
                // anything else marks a unique constraint.
                String isUnique = rs.getString(5);
                
                int fillFactor = rs.getInt(9);
                String is_padded = rs.getString(10);
		        String allow_row_locks = rs.getString(11);
		        String allow_page_locks = rs.getString(12);
		        
		        String ds_name = rs.getString(14);
		        String ds_type = rs.getString(15);
                String statsNoRecompute = rs.getString(16);
                
                // As in initIndexes, every value stored here must be non-null, because Properties
                // rejects null values.
                Properties properties = new Properties();
                properties.setProperty("name", idxName);
                properties.setProperty("indId", idxId);
                properties.setProperty("clustered", clustered);
                properties.setProperty("xtype", isUnique);
                properties.setProperty("fillFactor", String.valueOf(fillFactor));
                properties.setProperty("is_padded", is_padded);
                properties.setProperty("allow_row_locks", allow_row_locks);
                properties.setProperty("allow_page_locks", allow_page_locks);
                properties.setProperty("ds_name", ds_name);
                properties.setProperty("ds_type", ds_type);
                properties.setProperty("StatRecompute", statsNoRecompute);
                rowList.add(properties);
			}
        }
        for (Iterator iterator = rowList.iterator(); iterator.hasNext();) {
        	Properties properties = (Properties) iterator.next();
        	String indexName = properties.getProperty("name");
        	String indid = properties.getProperty("indId");
        	String clustered = properties.getProperty("clustered");
        	String xtype = properties.getProperty("xtype");
        	int fillFactor =  Integer.parseInt(properties.getProperty("fillFactor"));
        	String is_padded = properties.getProperty("is_padded");
        	String allow_row_locks = properties.getProperty("allow_row_locks");
        	String allow_page_locks = properties.getProperty("allow_page_locks");
        	String ds_name = properties.getProperty("ds_name");
        	String ds_type= properties.getProperty("ds_type");
        	String statRecompute = properties.getProperty("StatRecompute");

        	// Each key is created and stamped as an Index first; the proxy sets are then searched
        	// by that index's object id.
        	Index index = table.createIndex();
        	index.setName(indexName);
        	stampModelObject(index, table.getSchema(), indexName);

        	initKeyColumns(index, table, tableid, indid, db, dbConnection);

        	StorageDesign sDesign = getStorageDesign();
        	StorageDesignSqlServer sdSqlServer = null;
        	if (sDesign != null && sDesign instanceof StorageDesignSqlServer) {
        		sdSqlServer = (StorageDesignSqlServer) sDesign;
        	}
        	// For example, a row with is_primary_key "1" gets state "Primary Constraint" and a PK
        	// proxy, while a row with "0" gets "Unique Constraint" and a unique proxy.
        	if ("1".equalsIgnoreCase(xtype)) {
        		index.setIndexState("Primary Constraint");

                if (sdSqlServer != null) {
                    PKProxySqlServerv2k5 pkProxy = (PKProxySqlServerv2k5) sdSqlServer.
                            getPKProxySet().getProxy(index.getObjectID());
                    if (pkProxy != null) {
                        if ("CLUSTERED".equalsIgnoreCase(clustered)) {
                            pkProxy.setClustered(true);
                        } else {
                            pkProxy.setClustered(false);
                        }
        				// The fill factor is set as read; a catalog value of 0 is passed on
        				// unchanged.
        				pkProxy.setFillFactor(fillFactor);

            			// The database proxy is found by name or created, as in generate.
            			DataBaseSqlServer dbProxy = (DataBaseSqlServer) sdSqlServer.getDataBaseSet().getByName(db);
                        if (dbProxy == null) {
                            dbProxy = sdSqlServer.getDataBaseSet().createDataBase();
                            dbProxy.setName(db);
                            stampModelObject(dbProxy, "", db);
                        }
        				// An "FG" data space assigns a found-or-created filegroup, and the stamp
        				// references the PK proxy. A "PS" data space assigns a partition scheme
        				// only if one was already imported.
        				if(ds_type.equalsIgnoreCase("FG")){
        					FileGroupSqlServer fgproxy = (FileGroupSqlServer) dbProxy.getFilegroups().getByName(ds_name);
                    		if(fgproxy == null){
                    			fgproxy = sdSqlServer.getFileGroupSet().createFileGroup();
                    			fgproxy.setName(ds_name);
            					fgproxy.setDataBase(dbProxy);
                    			stampModelObject(fgproxy, pkProxy, ds_name);
                    		}
                    		pkProxy.setFilegroup(fgproxy);
        				}
        				if(ds_type.equalsIgnoreCase("PS")){
        					PartitionSchemeSqlServerv2k5 partScheme = getPartitionSchemaByName(ds_name, dbProxy);
        					if(partScheme != null){
        						pkProxy.setPartitionScheme(partScheme);
        					}
        				}
        				
        				// Options change only on the marked values: lock flags "0" turn locking
        				// OFF, is_padded "1" turns padding on, and no_recompute "0" sets
        				// RecomputeStatistics to "NO". Other values leave the proxy defaults.
        				if ("0".equals(allow_page_locks)) {
        					pkProxy.setAllowPageLocks("OFF");

        				}
        				if ("0".equals(allow_row_locks)) {
        					pkProxy.setAllowRowLocks("OFF");

        				}
        				if ("1".equals(is_padded)) {
        					pkProxy.setPadIndex("YES");

        				}
        				if ("0".equals(statRecompute)) {
        					pkProxy.setRecomputeStatistics("NO");

        				} 

                    } else {
                        LOGGER.error("Unable to find IndexProxy for table ID: " +
                                table.getObjectID());
                    }
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
            } else {
                // Every key that is not a primary key lands here, and its proxy comes from the
                // unique proxy set.
                index.setIndexState("Unique Constraint");
            
        if (sdSqlServer != null) {
            UniqueProxySqlServerv2k5 uniqueProxy = (UniqueProxySqlServerv2k5) sdSqlServer.getUniqueProxySet().
                    getProxy(index.getObjectID());
                if (uniqueProxy != null) {
                    if ("CLUSTERED".equalsIgnoreCase(clustered)) {
            			uniqueProxy.setClustered(true);
            		} else {
            			uniqueProxy.setClustered(false);
            		}
                    // The unique proxy gets the same settings as the PK branch above: clustering,
                    // fill factor, filegroup or partition scheme, lock, padding and recompute
                    // options.
                    uniqueProxy.setFillFactor(fillFactor);
        			DataBaseSqlServer dbProxy = (DataBaseSqlServer) sdSqlServer.getDataBaseSet().getByName(db);
                    if (dbProxy == null) {
                        dbProxy = sdSqlServer.getDataBaseSet().createDataBase();
                        dbProxy.setName(db);
                        stampModelObject(dbProxy, "", db);
                    }
        			if(ds_type.equalsIgnoreCase("FG")){
        				FileGroupSqlServer fgproxy = (FileGroupSqlServer) dbProxy.getFilegroups().getByName(ds_name);
                		if(fgproxy == null){
                			fgproxy = sdSqlServer.getFileGroupSet().createFileGroup();
                			fgproxy.setName(ds_name);
        					fgproxy.setDataBase(dbProxy);
                			stampModelObject(fgproxy, uniqueProxy, ds_name);
                		}
                		uniqueProxy.setFilegroup(fgproxy);
        			}
        			if(ds_type.equalsIgnoreCase("PS")){
        				PartitionSchemeSqlServerv2k5 partScheme = getPartitionSchemaByName(ds_name, dbProxy);
        				if(partScheme != null){
        					uniqueProxy.setPartitionScheme(partScheme);
        				}
        			}
                    if ("0".equals(allow_page_locks)) {
                    	uniqueProxy.setAllowPageLocks("OFF");
        			}
        			if ("0".equals(allow_row_locks)) {
        				uniqueProxy.setAllowRowLocks("OFF");
        			}
        			if ("1".equals(is_padded)) {
        				uniqueProxy.setPadIndex("YES");
        			}
        			if ("0".equals(statRecompute)) {
        				uniqueProxy.setRecomputeStatistics("NO");
        			} 
                } else {
                    LOGGER.error("Unable to find IndexProxy for table ID: " +
                            table.getObjectID());
                }
            } else {
                LOGGER.error("Unable to find Storage Design!");
            }
        	}
		}
        if (squery != null) {
            squery.close();
        }
    }

    /**
     * Adds the key columns of an index, in key order, with their sort direction.
     */
    private void initKeyColumns(Index index, Table table, String tableid, String indid, String db, Connection dbConnection) throws Exception {
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
            sqlQuery.append("USE")
		                .append(' ')
		                .append(db)
		                .append(' ')
		        		.append("SELECT")
		                .append(' ')
		                .append("c.name column_name, ic.column_id ,ic.is_descending_key,ic.key_ordinal ")
		                .append("FROM")
		                .append(' ')
		                .append("SYS")
		                .append('.')
		                .append("index_columns ic")
		                .append(' ')
		                .append(',')
		                .append("SYS")
		                .append('.')
		                .append("columns c ")
		                .append("WHERE")
		                .append(' ')
		                .append("ic.object_id")
		                .append(' ')
		                .append('=')
		                .append(' ')
		                .append(tableid)
		                .append(' ')
		                .append("AND")
		                .append(' ')
		                .append("index_id")
		                .append(' ')
		                .append('=')
		                .append(' ')
		                .append(indid)
		                .append(' ')
		                .append("AND")
		                .append(' ')
		                .append("is_included_column = 0 ")
						  .append("AND")
						  .append(' ')
						  .append("c.object_id = ic.object_id  ")
						  .append("AND")
						  .append(' ')
						  .append("c.column_id = ic.column_id  ")
		                .append("ORDER BY")
		                .append(' ')
		                .append("ic.key_ordinal")
		                .append(' ');
		                
            // A failure is logged and the index keeps no columns.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initKeyColumns():", sqlex);
        }
        if (rs != null) {
            while (rs.next()) {
                String colname = rs.getString(1);
                int descending = rs.getInt(3);
                Column ccol = (Column) table.getElementByName(colname);
                if (ccol != null) {
                    index.add(ccol);
                    if (descending == 0) {
                        index.setColumnSortOrder(ccol, "ASC");
					} else {
                        index.setColumnSortOrder(ccol, "DESC");
					}
				}
			}
		}
        if (squery != null) {
            squery.close();
        }
    }

    /**
     * Initialize all triggers for a table.
     */
    private void initTriggers(Connection dbConnection, TableProxySqlServer table, String tableid, String db) throws Exception {
        // Builds a trigger object on the table proxy for each trigger of the table. A trigger's
        // text can span several syscomments rows; ordering by object id and then colid puts those
        // rows next to each other, and the loop joins them. For example, rows (101, "CREATE ..."),
        // (101, "...END") and (102, "...") give trigger 101 the two fragments concatenated and
        // trigger 102 a single fragment.
        Statement squery = dbConnection.createStatement();
        ResultSet rs = null;
        try {
            StringBuffer sqlQuery = new StringBuffer();
			// For each syscomments row of each trigger of the table, the query returns name, id,
			// owner, eleven ObjectProperty flags, the encrypted flag and the text fragment. The
			// trigger's rows are matched by parent_obj and type 'TR'.
			sqlQuery.append("USE")
			.append(' ')
			.append(db)
			.append(' ')
	    			.append("SELECT")
		    .append(' ')
            		.append("trigger_name")
								.append(' ')
								.append('=')
								.append(' ')
								.append("NAME")
								.append(' ')
								.append(',')
								.append(' ')
                                .append("o")
								.append('.')
								.append("ID")
								.append(' ')
								.append(',')
								.append(' ')
								.append("trigger_owner")
								.append(' ')
								.append('=')
								.append(' ')
								.append("user_name(uid)")
								.append(' ')
								.append(',')
								.append(' ')
									.append("isupdate = ObjectProperty( o.id, 'ExecIsUpdateTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isdelete = ObjectProperty( o.id, 'ExecIsDeleteTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isinsert = ObjectProperty( o.id, 'ExecIsInsertTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isafter = ObjectProperty( o.id, 'ExecIsAfterTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isinsteadof = ObjectProperty( o.id, 'ExecIsInsteadOfTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isfirstupdate = ObjectProperty( o.id, 'ExecIsFirstUpdateTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isfirstdelete = ObjectProperty( o.id, 'ExecIsFirstDeleteTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isfirstinsert = ObjectProperty( o.id, 'ExecIsFirstInsertTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isLastupdate = ObjectProperty( o.id, 'ExecIsLastUpdateTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isLastdelete = ObjectProperty( o.id, 'ExecIsLastDeleteTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
	    							.append("isLastinsert = ObjectProperty( o.id, 'ExecIsLastInsertTrigger')")
								.append(' ')
								.append(',')
								.append(' ')
                                .append("s.encrypted")
								.append(' ')
								.append(',')
								.append(' ')
                                .append("s.text trigger_definition")
								.append(' ')
								.append("FROM")
								.append(' ')
								.append(db)
								.append('.')
								.append("dbo.sysobjects o")
								.append(' ')
								.append(',')
								.append(' ')
								.append(db)
								.append('.')
								.append("dbo.syscomments s")
								.append(' ')
								.append("WHERE")
								.append(' ')
                                .append("parent_obj")
								.append(' ')
								.append('=')
								.append(' ')
								.append(tableid)
								.append(' ')
								.append("AND")
								.append(' ')
								.append("type = 'TR'")
								.append(' ')
								.append("AND")
								.append(' ')
								.append("o.id = s.id")
								.append(' ')
								.append("ORDER BY o.id, s.colid");
            // A failure is logged and rs stays null, so the table gets no triggers.
            rs = squery.executeQuery(sqlQuery.toString());
        } catch (SQLException sqlex) {
            LOGGER.error("MOHTableSqlServer.initTriggers():", sqlex);
        }
        if (rs != null) {
            // These three variables carry the trigger built from the last new id across loop
            // passes, so that continuation rows can append to its body.
            String prevId = null;
            TriggerSqlServer prevTrigger = null;
            String prevBody = null;
            while (rs.next()) {
                String triggerId = rs.getString(2);
                // A row with the same id as the previous row is a continuation: its fragment is
                // appended, with nulls treated as empty, and the whole body is set again. All
                // flags on such rows are ignored.
                if (triggerId != null && triggerId.equals(prevId)) {
                    String fragment = rs.getString(16);
                    prevBody = (prevBody == null ? "" : prevBody) + (fragment == null ? "" : fragment);
                    prevTrigger.setBody(prevBody);
                    continue;
                }
                String triggerName = rs.getString(1);
                String trigger_owned = rs.getString(3);
                int  isupdate = rs.getInt(4);
                int  isdelete= rs.getInt(5);
                int  isinsert = rs.getInt(6);
                int  isafter= rs.getInt(7);
                int  isinsteadof= rs.getInt(8);
                int  isfirstupdate= rs.getInt(9);
                int  isfirstdelete = rs.getInt(10);
                int   isfirstinsert= rs.getInt(11);
                int   isLastupdate= rs.getInt(12);
                int  isLastdelete = rs.getInt(13);
                int   isLastinsert= rs.getInt(14);
                int  encrypted= rs.getInt(15);
                String trigger_definition= rs.getString(16);                               

                // The storage design comes from the table proxy passed in, not from the handler's
                // getStorageDesign.
                StorageDesignSqlServer sdSqlServer = (StorageDesignSqlServer) table.getStorageDesign();
                TriggerSqlServer triggerPr = sdSqlServer.getTriggerSet().createTrigger();
                triggerPr.setName(triggerName);
                triggerPr.setTable(table);
                stampModelObject(triggerPr, table, triggerName);

                // The owner name from user_name(uid) is looked up in the storage design's schema
                // set. An unknown owner leaves the trigger's schema unset.
                SchemaSqlServerv2k5 sch = (SchemaSqlServerv2k5) sdSqlServer.getSchemaSet().getByName(trigger_owned);
                if (null!=sch) triggerPr.setSchema(sch);

                //actions for triggers ... 1 = true and 0 = false
                if (isupdate == 1 ) {
                	// setActions is called once for each flag equal to 1, in the order UPDATE,
                	// DELETE, INSERT.
                	triggerPr.setActions("UPDATE");
                } 
                if (isdelete == 1 ) {
                	triggerPr.setActions("DELETE");
                } 
                if (isinsert == 1 ) {
                	triggerPr.setActions("INSERT");
                } 
                //trigger time
                if (isafter == 1) {
                    triggerPr.setTriggerTime("AFTER");
                } else if (isinsteadof == 1) {
                    triggerPr.setTriggerTime("INSTEAD OF");
                }
                
                //execution order
                if (isfirstdelete == 1 || isfirstinsert == 1 || isfirstupdate == 1) {
                    triggerPr.setExecutionOrder("FIRST");
                } else if (isLastdelete == 1 || isLastinsert == 1 || isLastupdate == 1) {
                    triggerPr.setExecutionOrder("LAST");
                }
                // Only the first row of each trigger reaches this point. It records the trigger as
                // the target for continuation rows.
                prevId = triggerId;
                prevTrigger = triggerPr;
                prevBody = trigger_definition;
                // An encrypted flag of 1 gives "YES" and any other value gives "NO".
                if (encrypted == 1) {
                	triggerPr.setEncription("YES");
                } else {
                	triggerPr.setEncription("NO");
                }
                triggerPr.setBody(trigger_definition);                
            }
        }
        if (squery != null) {
            squery.close();
        }
    }

	/**
	 * Returns the object type this handler works on; it is the same constant that generate
	 * compares against.
	 */
	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

    /**
     * The type string that generate compares each selected object against, case-insensitively.
     * getTables also passes it as the JDBC table-type filter.
     */
    public static final String OBJECT_TYPE = "TABLE";
    protected static final String COL_OBJECT_TYPE = "COLUMN";
    protected static final String SIZE = "size";
    protected static final String PRECISION = "precision";
    

}
