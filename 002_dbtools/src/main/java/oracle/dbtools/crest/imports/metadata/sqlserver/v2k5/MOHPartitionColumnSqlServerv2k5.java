/*
 * Finds which columns partition each table and index in the live SQL Server catalogs, and attaches
 * them to table, index, primary-key and unique-key proxies already in the storage design. generate
 * stores each non-null database in the database field before calling the two init methods, tables
 * first and then indexes. Those methods and getTableByNameAndSchemaName read that field, so they
 * depend on generate having set it. Each query starts with a USE of the database name so the sys
 * views it reads belong to that catalog. A SQLException from a query is logged, and that step then
 * processes no rows.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UniqueProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHPartitionColumnSqlServerv2k5 extends MOHandlerSqlServer {

	public MOHPartitionColumnSqlServerv2k5(AbstractDBMExtractionHandler metadataExtractionHandler,
		ApplicationView applicationView) {
		super(metadataExtractionHandler, applicationView);
	}

	/**
	 * Returned by getType.
	 */
	public static final String OBJECT_TYPE = "Partition";

	private static final Logger LOGGER =
		new Logger(MOHPartitionColumnSqlServerv2k5.class);

	/**
	 * Both fields are reassigned by generate; database is the database currently being imported,
	 * read by every helper.
	 */
	private StorageDesignSqlServerv2k5 storage;
	private DataBaseSqlServerv2k5 database;

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
	public void generate(Connection connection, List list,
						 ImportLogger importLogger) throws Exception {
		// Any other storage design type leaves the model untouched.
		if (getStorageDesign() instanceof StorageDesignSqlServerv2k5) {
			storage = (StorageDesignSqlServerv2k5)getStorageDesign();

			for (Iterator iter = storage.getDataBaseSet().iterator();
				 iter.hasNext(); ) {
				database = (DataBaseSqlServerv2k5)iter.next();
				// Null-instance placeholders have no catalog to query and are skipped.
				if (!database.isNullInstance()) {
					initPartitionColumnsForTables(connection, importLogger);
					initPartitionColumnsForIndexes(connection, importLogger);
				}
			}
		}
	}

	/**
       * init table partition columns.
       * @param connection
       * @throws Exception
       */
    private void initPartitionColumnsForTables(Connection connection, ImportLogger importLogger) throws Exception {
		TableProxySqlServerv2k5 table;
		Statement st;
		ResultSet rs = null;
		String use;
		// Created outside the try, so a failure to create the statement propagates to the caller
		// instead of being logged.
		st = connection.createStatement();
		String catalog = database.getName();
		try{
		StringBuffer sb = new StringBuffer();
		sb.append("USE").append(' ').append(catalog).append(' ');
		sb.append("SELECT").append(' ');
		sb.append("tab.name table_name, sch.name [schema], ");
		sb.append("cols.name [column], cols.column_id,partition_ordinal ");
		sb.append("FROM").append(' ');
		sb.append("sys.index_columns icols, sys.columns cols, ");
		sb.append("sys.tables tab, sys.schemas sch ");
		sb.append("WHERE").append(' ');
		// In sys.index_columns, partition_ordinal is 0 for columns not used in partitioning, so
		// only partitioning columns are kept.
		sb.append("partition_ordinal>0 ");
		sb.append("AND").append(' ');
		// Index ids 0 (heap) and 1 (clustered index) describe the table's own storage, so this
		// picks up the table's partitioning column rather than one from a nonclustered index.
		sb.append("icols.index_id < 2 ");
		sb.append("AND").append(' ');
		sb.append("icols.object_id = cols.object_id ");
		sb.append("AND").append(' ');
		sb.append("icols.column_id = cols.column_id ");
		sb.append("AND").append(' ');
		sb.append("tab.object_id = icols.object_id ");
		sb.append("AND").append(' ');
		sb.append("tab.schema_id = sch.schema_id ");
		sb.append("ORDER BY").append(' ');
		sb.append("table_name,partition_ordinal");
		use = sb.toString();
		rs = st.executeQuery(use);
	    }catch(SQLException e){
			LOGGER.error("MOHPartitionColumnSqlServerv2k5.generate():",e);
		}

			// rs stays null when the query failed, and the loop is skipped.
			if (rs != null) {

			    while (rs.next()) {
					String tabName = rs.getString(1);
					String schemaName = rs.getString(2);
					String colName = rs.getString(3);
					// Rows for tables not present in the model return null and are ignored.
					table = getTableByNameAndSchemaName(tabName, schemaName);
					if (table != null) {
					// The setter is called once per returned row, and rows for one table arrive in
					// partition_ordinal order.
					table.setPartitioningColumn((ColumnProxySqlServerv2k5)table.getColumnProxyByName(colName));

				}
			}
		}
		if(st != null) {
			st.close();
		}
	}

	/**
     * init partition columns for indexes.
     *
     * @param connection
     * @throws Exception
     */
    private void initPartitionColumnsForIndexes(Connection connection, ImportLogger importLogger) throws Exception {
		TableProxySqlServerv2k5 table;
		IndexProxySqlServerv2k5 index;
		PKProxySqlServerv2k5 pkey;
		UniqueProxySqlServerv2k5 ukey;
		Statement st;
		ResultSet rs = null;
		String use;
		st = connection.createStatement();
		String catalog = database.getName();
		try{
		StringBuffer sb = new StringBuffer();
		sb.append("USE").append(' ').append(catalog).append(' ');
		sb.append("SELECT").append(' ');
		sb.append("tab.name table_name, sch.name [schema], ");
		sb.append("ind.name index_name, cols.name [column], ");
		sb.append("cols.column_id,partition_ordinal, is_primary_key ");
		sb.append("FROM").append(' ');
		sb.append("sys.index_columns icols, sys.columns cols, ");
		sb.append("sys.tables tab, sys.schemas sch, sys.indexes ind ");
		sb.append("WHERE").append(' ');
		sb.append("partition_ordinal>0 ");
		sb.append("AND").append(' ');
		// Excludes the heap entry (0) but keeps the clustered index (1) along with the
		// nonclustered indexes.
		sb.append("icols.index_id > 0 ");
		sb.append("AND").append(' ');
		sb.append("icols.object_id = cols.object_id ");
		sb.append("AND").append(' ');
		sb.append("icols.column_id = cols.column_id ");
		sb.append("AND").append(' ');
		sb.append("tab.object_id = icols.object_id ");
		sb.append("AND").append(' ');
		sb.append("tab.schema_id = sch.schema_id ");
		sb.append("AND").append(' ');
		sb.append("ind.index_id = icols.index_id ");
		sb.append("AND").append(' ');
		sb.append("ind.object_id = icols.object_id ");
		sb.append("ORDER BY").append(' ');
		sb.append("table_name,partition_ordinal");
		use = sb.toString();
		rs = st.executeQuery(use);
	}catch(SQLException e){
			LOGGER.error("MOHPartitionColumnSqlServerv2k5.generate():",e);
		}

			if (rs != null) {
			while (rs.next()) {
				String tabName = rs.getString(1);
				String schemaName = rs.getString(2);
				String indexname = rs.getString(3);
				String colName = rs.getString(4);
				// Column 7 is is_primary_key, read as text; "1" marks an index that backs a
				// primary key.
				String colcnt = rs.getString(7);
				table = getTableByNameAndSchemaName(tabName, schemaName);
				if (table != null) {
					//set the partition column on index.
					index =
							(IndexProxySqlServerv2k5)table.getIndexes().getByName(indexname);
					ColumnProxySqlServerv2k5 colProxy =
						(ColumnProxySqlServerv2k5)table.getColumnProxyByName(colName); if (index != null) {
						index.setPartitioningColumn(colProxy);
					} else {
						// Now it may be a pkey.
						if ("1".equals(colcnt)) {
							pkey =
									(PKProxySqlServerv2k5)table.getPkeys().getByName(indexname);
							if (pkey != null) {
								pkey.setPartitioningColumn(colProxy);
							}
						} else {
							// Must be a ukey.
							ukey =
									(UniqueProxySqlServerv2k5)table.getUkeys().getByName(indexname);
							if (ukey != null) {
								ukey.setPartitioningColumn(colProxy);
							}
						}
					}
				}

			}
			}

		if(st != null) {
				st.close();
			}
	}

	/**
	 * Linear scan of the current database's table placeholders. It returns the first table whose
	 * name and schema name both match exactly, using equals, or null. Tables without a schema
	 * never match.
	 */
	public TableProxySqlServerv2k5
	getTableByNameAndSchemaName(String tabName, String schemaName) {
		TableProxySqlServerv2k5 matchTable = null;
		for (Iterator it = database.getTables().iterator();
			 it.hasNext(); ) {
			StorageObjectPlaceHolder sophr =
				(StorageObjectPlaceHolder)it.next();
			TableProxySqlServerv2k5 tproxy =
				(TableProxySqlServerv2k5)sophr.getObject();
			if (tproxy.getName().equals(tabName) &&
				tproxy.getSchema() != null &&
				tproxy.getSchema().getName().equals(schemaName)) {
				matchTable = tproxy;
				break;
			}
		}
		return matchTable;
	}
}
