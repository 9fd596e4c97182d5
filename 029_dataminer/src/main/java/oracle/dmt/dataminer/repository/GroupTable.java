/*
 * Models one table entry of a data group, as stored in the ODMR_USER_DG_TABLES repository table,
 * together with its cache, statistics and snapshot table names, sizes and times. The static
 * getTable and getTables read rows by table id or by group id and build instances through the full
 * constructor. The static delete and getInputData call the data-group package wrapper and release
 * it afterwards. Data beyond the row arrives in two later steps: load fetches the column list and
 * sets the loaded flag, and loadDependentPhysicalTables asks the server which physical tables and
 * columns a non-table entry rests on. The list getters return null until the matching step has
 * run.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DbmsDataMiningTransformEx;
import oracle.dmt.dataminer.generated.server.ODMRPkg_DataGroup;
import oracle.dmt.dataminer.generated.server.OdmrImpactReports;
import oracle.dmt.dataminer.generated.server.OdmrObjectIds;
import oracle.dmt.dataminer.generated.server.OdmrObjectNames;
import oracle.dmt.dataminer.generated.server.OdmrTableColumn;
import oracle.dmt.dataminer.generated.server.OdmrTableColumns;
import oracle.dmt.dataminer.utils.SQLHelper;

public class GroupTable extends LoadableRepositoryObject {

	/**
	 * Cache details: the cached table's name, size, size unit and last cache time, copied straight
	 * from the repository row.
	 */
	private String _schema;
	private String _type;
	private String _cache;
	private int _cacheSize;
	private String _cacheSizeUnit;
	private Date _cachedTime;

	/**
	 * Statistics details: name, size and time, with no size unit stored, unlike the cache and
	 * snapshot groups.
	 */
	private String _statistics;
	private int _statisticsSize;
	private Date _statisticsTime;

	/**
	 * Snapshot details, laid out the same way as the cache group.
	 */
	private String _snapshot;
	private int _snapshotSize;
	private String _snapshotSizeUnit;
	private Date _snapshotTime;

	/**
	 * Stays null until load succeeds; unload does not clear it.
	 */
	private List<Column> _columns = null;
	/**
	 * Set only by loadDependentPhysicalTables for non-table types, and only when the server
	 * returns an id array; otherwise it keeps its previous value, null at first.
	 */
	private List<BigDecimal> _dependentPhysicalTableIds = null;
	/**
	 * Created only when the server reports at least one column, so an empty result leaves it null
	 * rather than empty.
	 */
	private List<Column> _requiredPhysicalTableColumns = null;

	/**
	 * Type codes compared against the value held in _type; the xform and text codes share the same
	 * letter, so the type alone cannot tell them apart.
	 */
	public static final String OBJECT_TYPE_TABLE = "T";
	public static final String OBJECT_TYPE_VIEW = "V";
	public static final String OBJECT_TYPE_JOIN = "J";
	public static final String OBJECT_TYPE_XFORM = "X";
	public static final String OBJECT_TYPE_AGGR = "A";
	public static final String OBJECT_TYPE_TEXT = "X";
    // repository table and column names
    public static final String DG_TABLES_TABLE = "ODMR_USER_DG_TABLES";
    /**
     * Column names used to build the SQL in getTable and getTables and to read values back from
     * the result set by name.
     */
    public static final String TABLE_ID = "TABLE_ID";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String SCHEMA_NAME = "SCHEMA_NAME";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String LTAB_EXPRESSION = "LTAB_EXPRESSION";
    public static final String CACHED_TABLE_NAME = "CACHED_TABLE_NAME";
    public static final String CACHED_TABLE_SIZE = "CACHED_TABLE_SIZE";
    public static final String CACHED_TABLE_SIZE_UNIT = "CACHED_TABLE_SIZE_UNIT";
    public static final String LAST_CACHED_TIME = "LAST_CACHED_TIME";
    public static final String STATISTICS_TABLE_NAME = "STATISTICS_TABLE_NAME";
    public static final String STATISTICS_TABLE_SIZE = "STATISTICS_TABLE_SIZE";
    public static final String LAST_STATISTICS_TIME = "LAST_STATISTICS_TIME";
    public static final String SNAPSHOT_TABLE_NAME = "SNAPSHOT_TABLE_NAME";
    public static final String SNAPSHOT_TABLE_SIZE = "SNAPSHOT_TABLE_SIZE";
    public static final String SNAPSHOT_TABLE_SIZE_UNIT = "SNAPSHOT_TABLE_SIZE_UNIT";
    public static final String LAST_SNAPSHOT_TIME = "LAST_SNAPSHOT_TIME";
    public static final String TABLE_TYPE = "TABLE_TYPE";
    public static final String CREATION_TIME = "CREATION_TIME";
    public static final String LAST_UPDATED_TIME = "LAST_UPDATED_TIME";
    public static final String LAST_RUN_TIME = "LAST_RUN_TIME";
    public static final String LAST_SYNC_TIME = "LAST_SYNC_TIME";

	/**
	 * Short form for callers that know only the cache name and time: the sizes become 0 and every
	 * other statistics, snapshot and unit field becomes null.
	 */
	public GroupTable(String schema, String name, String type, String cache, Date cachedTime, BigDecimal id, BigDecimal groupId) {
		this(schema, name, type, cache, 0, null, cachedTime, null, 0, null, null, 0, null, null, id, groupId);
	}

	public GroupTable(
		String schema,
		String name,
		String type,
		String cache,
		int cacheSize,
		String cacheSizeUnit,
		Date cachedTime,
		String statistics,
		int statisticsSize,
		Date statisticsTime,
		String snapshot,
		int snapshotSize,
		String snapshotSizeUnit,
		Date snapshotTime,
		BigDecimal id, BigDecimal groupId) {

		// The name, id and group id live in the superclass; the loaded flag starts false there.
		super(name, id, groupId);

		_schema = schema;
		_type = type;
		_cache = cache;
		_cacheSize = cacheSize;
		_cacheSizeUnit = cacheSizeUnit;
		_cachedTime = cachedTime;

		_statistics = statistics;
		_statisticsSize = statisticsSize;
		_statisticsTime = statisticsTime;

		_snapshot = snapshot;
		_snapshotSize = snapshotSize;
		_snapshotSizeUnit = snapshotSizeUnit;
		_snapshotTime = snapshotTime;
	}
	
	public void setSchema(String schema) {
		_schema = schema;
	}

	public String getSchema() {
		return _schema;
	}

	public void setType(String type) {
		_type = type;
	}
	
	public String getType() {
		return _type;
	}

	public void setCache(String cache) {
		_cache = cache;
	}

	public String getCache() {
		return _cache;
	}

	public void setCachedTime(Date cachedTime) {
		_cachedTime = cachedTime;
	}

	public Date getCachedTime() {
		return _cachedTime;
	}

	public void load(Connection connection) {
		try {
			// Column.getColumns is keyed by this entry's table id.
			_columns = Column.getColumns(connection, getId());
			// Set only after the columns arrive, so a failure leaves the object marked as not
			// loaded.
			setLoaded(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a non-null type, since equals is called on _type. Plain tables ("T") are skipped
	 * entirely, because only derived entries such as views or joins depend on other physical
	 * tables.
	 */
	public void loadDependentPhysicalTables(Connection connection) throws SQLException {
		if (!_type.equals(OBJECT_TYPE_TABLE)) {
			ODMRPkg_DataGroup dataGroup = new ODMRPkg_DataGroup(connection);

			// Single-element arrays act as out-parameters that getLtabPhysicalTables fills in.
			OdmrObjectIds[] physical_tables = new OdmrObjectIds[1];
			OdmrTableColumns[] physical_table_columns = new OdmrTableColumns[1];
			dataGroup.getLtabPhysicalTables(getId(), physical_tables, physical_table_columns);
			if (physical_tables[0] != null) {
				// Arrays.asList gives a fixed-size list backed by the returned array, so callers
				// cannot add to or remove from it.
				_dependentPhysicalTableIds = Arrays.asList(physical_tables[0].getArray());
			}
			OdmrTableColumn[] columns = physical_table_columns[0].getArray();
			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					// The list is created on the first element. For example, three returned
					// columns produce a new list holding three Column objects, each carrying only
					// a column id.
					if (i == 0) {
						_requiredPhysicalTableColumns = new ArrayList<Column>();
					}
					_requiredPhysicalTableColumns.add(new Column(null, columns[i].getColumnId(), null));
				}
			}
		}
	}

	public List<BigDecimal> getDependentPhysicalTableIds() {
		return _dependentPhysicalTableIds;
	}

	/**
	 * Returns Column objects whose only filled field is the column id.
	 */
	public List<Column> getRequiredPhysicalTableColumnIds() {
		return _requiredPhysicalTableColumns;
	}
	
	/**
	 * Only clears the flag; the column list stays in memory until the next load replaces it.
	 */
	public void unload() throws Exception {
		setLoaded(false);
	}

	public void refresh(Connection con) {
	}

	/**
	 * Returns null when no row matches tableId; at most the first matching row is used.
	 */
	public static GroupTable getTable(Connection connection, BigDecimal tableId) throws SQLException {

		GroupTable table = null;
        SQLHelper   sql = new SQLHelper( );
        String      query = SQLHelper.buildSimpleQuery( new String[] {
	        	GROUP_ID,
	        	SCHEMA_NAME,
	        	TABLE_NAME,
	        	TABLE_ID,
	        	TABLE_TYPE,
	        	CACHED_TABLE_NAME,
	        	CACHED_TABLE_SIZE,
	        	CACHED_TABLE_SIZE_UNIT,
	        	LAST_CACHED_TIME,
	        	STATISTICS_TABLE_NAME,
	        	STATISTICS_TABLE_SIZE,
	        	LAST_STATISTICS_TIME,
	        	SNAPSHOT_TABLE_NAME,
	        	SNAPSHOT_TABLE_SIZE,
	        	SNAPSHOT_TABLE_SIZE_UNIT,
	        	LAST_SNAPSHOT_TIME
        },
        	new String[] {DG_TABLES_TABLE}, TABLE_ID + " = ? "
        );

        try { 
        	// The single placeholder in the WHERE clause is bound to tableId.
        	sql.pstmt	= connection.prepareStatement( query );
            sql.pstmt.setBigDecimal  (1, tableId);
            sql.rs		= sql.pstmt.executeQuery( );
            if (sql.rs.next( )) {
	        	String 		schema						= sql.rs.getString( SCHEMA_NAME );
	        	String 		name						= sql.rs.getString( TABLE_NAME );
	        	String 		type						= sql.rs.getString( TABLE_TYPE );
	        	String 		cache_table_name			= sql.rs.getString( CACHED_TABLE_NAME );
	        	// JDBC getInt yields 0 for a SQL NULL, so a missing size and a zero size look the
	        	// same here.
	        	int 		cache_table_size			= sql.rs.getInt   ( CACHED_TABLE_SIZE );
	        	String 		cache_table_size_unit		= sql.rs.getString( CACHED_TABLE_SIZE_UNIT );
	        	java.sql.Date 		last_cache_table_time	= sql.rs.getDate  ( LAST_CACHED_TIME );
	        	String 		statistics_table_name		= sql.rs.getString( STATISTICS_TABLE_NAME );
	        	int 		statistics_table_size		= sql.rs.getInt   ( STATISTICS_TABLE_SIZE );
	        	java.sql.Date 		last_statistics_table_time	= sql.rs.getDate  ( LAST_STATISTICS_TIME );
	        	String 		snapshot_table_name			= sql.rs.getString( SNAPSHOT_TABLE_NAME );
	        	int 		snapshot_table_size			= sql.rs.getInt   ( SNAPSHOT_TABLE_SIZE );
	        	String 		snapshot_table_size_unit	= sql.rs.getString( SNAPSHOT_TABLE_SIZE_UNIT );
	        	java.sql.Date 		last_snapshot_table_time	= sql.rs.getDate  ( LAST_SNAPSHOT_TIME );
	        	BigDecimal 	id							= sql.rs.getBigDecimal( TABLE_ID );
	        	// Unlike getTables, this query selects GROUP_ID, because the caller supplies only
	        	// the table id.
	        	BigDecimal 	group_id					= sql.rs.getBigDecimal( GROUP_ID );

	        	table = new GroupTable(schema, name, type, cache_table_name, cache_table_size, cache_table_size_unit, last_cache_table_time,
	        			statistics_table_name, statistics_table_size, last_statistics_table_time, snapshot_table_name, snapshot_table_size, snapshot_table_size_unit, last_snapshot_table_time,
	        			id, group_id); 
            }
        } finally {
            // Runs even when the query throws, so the statement and result set held in sql are
            // closed on every path.
            sql.close( );
        }
		return table;
	}

	/**
	 * Returns an empty list, never null, when the group has no tables; each element gets the
	 * groupId passed in rather than a value read from the row.
	 */
	public static List<GroupTable> getTables(Connection connection, BigDecimal groupId) throws SQLException {

		ResultSet 		rs		= null;
		List<GroupTable> tables	= new Vector<GroupTable>();

        PreparedStatement pstmt = null;

        // GROUP_ID is not selected, since every row already matches the bound groupId.
        String  query = buildQuery (new String[] {
	        	SCHEMA_NAME,
	        	TABLE_NAME,
	        	TABLE_ID,
	        	TABLE_TYPE,
	        	CACHED_TABLE_NAME,
	        	CACHED_TABLE_SIZE,
	        	CACHED_TABLE_SIZE_UNIT,
	        	LAST_CACHED_TIME,
	        	STATISTICS_TABLE_NAME,
	        	STATISTICS_TABLE_SIZE,
	        	LAST_STATISTICS_TIME,
	        	SNAPSHOT_TABLE_NAME,
	        	SNAPSHOT_TABLE_SIZE,
	        	SNAPSHOT_TABLE_SIZE_UNIT,
	        	LAST_SNAPSHOT_TIME
        },
        	new String[] {DG_TABLES_TABLE}, GROUP_ID + " = ? "
        );

        try { 
        	pstmt	= connection.prepareStatement( query );
        	pstmt.setBigDecimal  (1, groupId);
            rs		= pstmt.executeQuery( );

            // Rows are appended in the order the database returns them; the query sets no
            // ordering.
            while (rs.next( )) {
	        	String 		schema						= rs.getString( SCHEMA_NAME );
	        	String 		name						= rs.getString( TABLE_NAME );
	        	String 		type						= rs.getString( TABLE_TYPE );
	        	String 		cache_table_name			= rs.getString( CACHED_TABLE_NAME );
	        	int 		cache_table_size			= rs.getInt   ( CACHED_TABLE_SIZE );
	        	String 		cache_table_size_unit		= rs.getString( CACHED_TABLE_SIZE_UNIT );
	        	java.sql.Date 		last_cache_table_time	= rs.getDate  ( LAST_CACHED_TIME );
	        	String 		statistics_table_name		= rs.getString( STATISTICS_TABLE_NAME );
	        	int 		statistics_table_size		= rs.getInt   ( STATISTICS_TABLE_SIZE );
	        	java.sql.Date 		last_statistics_table_time	= rs.getDate  ( LAST_STATISTICS_TIME );
	        	String 		snapshot_table_name			= rs.getString( SNAPSHOT_TABLE_NAME );
	        	int 		snapshot_table_size			= rs.getInt   ( SNAPSHOT_TABLE_SIZE );
	        	String 		snapshot_table_size_unit	= rs.getString( SNAPSHOT_TABLE_SIZE_UNIT );
	        	java.sql.Date 		last_snapshot_table_time	= rs.getDate  ( LAST_SNAPSHOT_TIME );
	        	BigDecimal 	id							= rs.getBigDecimal( TABLE_ID );

	        	tables.add(new GroupTable(schema, name, type, cache_table_name, cache_table_size, cache_table_size_unit, last_cache_table_time,
	        			statistics_table_name, statistics_table_size, last_statistics_table_time, snapshot_table_name, snapshot_table_size, snapshot_table_size_unit, last_snapshot_table_time,
	        			id, groupId));
            }
        }
        finally {
            // Close errors are ignored so that an exception from the query itself is the one that
            // propagates.
            if (null != rs) {
                 try { 
                	 rs.close( ); 
                	 rs = null; 
                 } catch (Exception ignore) { 
                	 
                 }
            }
            if (null != pstmt) {
               	try { 
               		pstmt.close( ); 
               		pstmt = null; 
               	} catch (Exception ignore) {
              	
               	}
            }
		}
		return tables;
	}

    /**
     * Delete one or more tables from the specified group.
     * 
     * @param connection database connection
     * @param groupId group ID
     * @param tableIds array of table ID's
     * @param force passed to the server as "Y" or "N"
	 * @return An OdmrImpactReports object that describes the impact status of the specified tables
     * @throws Exception if a database or access error occurs
     */ 
	public static OdmrImpactReports delete(Connection connection, BigDecimal groupId, BigDecimal[] tableIds, boolean force) throws Exception {
		ODMRPkg_DataGroup dataGroup = null;
		try {
			dataGroup = new ODMRPkg_DataGroup();
			dataGroup.setConnection(connection);
			// The boolean flag is sent to the server as the string "Y" or "N"; the returned report
			// comes straight from removeGroupTable.
			OdmrImpactReports impactReports = dataGroup.removeGroupTable(groupId, new OdmrObjectIds(tableIds), (force)?("Y"):("N"));
			return impactReports;
		}
		finally {
			// Release errors are swallowed so that they cannot replace the result or the exception
			// of the remove call.
			if (dataGroup != null) {
				try {dataGroup.release();} catch (Exception ignore) {}
			}
		}
	}

	public static String getInputData(Connection connection, BigDecimal groupId, BigDecimal tableId) throws Exception {
		ODMRPkg_DataGroup dataGroup = null;
		// Single-element arrays act as out-parameters that getInputData on the package wrapper
		// fills in.
		OdmrObjectNames[] names = new OdmrObjectNames[1];
		DbmsDataMiningTransformEx[] xform = new DbmsDataMiningTransformEx[1];
		try {
			dataGroup = new ODMRPkg_DataGroup();
			dataGroup.setConnection(connection);
			dataGroup.getInputData(groupId, names, xform);
		}
		finally {
			// The wrapper is released before the out-parameters are read, so only the objects
			// already copied into the arrays are used afterwards.
			if (dataGroup != null) {
				try {dataGroup.release();} catch (Exception ignore) {}
			}
		}
		if (xform.length > 0) {
			xform[0].getLstmt();
		}
		return "";
	}

	public List<Column> getColumns() {
		return _columns;
	}

	/**
	 * compareTo returns 0 only for equal strings, so this is true exactly for "J"; a null
	 * tableType throws.
	 */
	public static boolean isJoin(String tableType) {
		return 0 == tableType.compareTo(OBJECT_TYPE_JOIN);
	}

	/**
	 * Sizes are stored as given, with no range check; 0 is what the repository reads produce for a
	 * missing value.
	 */
	public void setCacheSize(int cacheSize) {
		_cacheSize = cacheSize;
	}

	public int getCacheSize() {
		return _cacheSize;
	}

	public void setCacheSizeUnit(String cacheSizeUnit) {
		_cacheSizeUnit = cacheSizeUnit;
	}

	public String getCacheSizeUnit() {
		return _cacheSizeUnit;
	}

	public void setStatistics(String statistics) {
		_statistics = statistics;
	}

	public String getStatistics() {
		return _statistics;
	}

	public void setStatisticsSize(int statisticsSize) {
		_statisticsSize = statisticsSize;
	}

	public int getStatisticsSize() {
		return _statisticsSize;
	}

	/**
	 * Like the other setters, this changes only the in-memory object; nothing here writes back to
	 * the repository table.
	 */
	public void setStatisticsTime(Date statisticsTime) {
		_statisticsTime = statisticsTime;
	}

	public Date getStatisticsTime() {
		return _statisticsTime;
	}

	public void setSnapshot(String snapshot) {
		_snapshot = snapshot;
	}

	public String getSnapshot() {
		return _snapshot;
	}

	public void setSnapshotSize(int snapshotSize) {
		_snapshotSize = snapshotSize;
	}

	public int getSnapshotSize() {
		return _snapshotSize;
	}

	public void setSnapshotSizeUnit(String snapshotSizeUnit) {
		_snapshotSizeUnit = snapshotSizeUnit;
	}

	public String getSnapshotSizeUnit() {
		return _snapshotSizeUnit;
	}

	public void setSnapshotTime(Date snapshotTime) {
		_snapshotTime = snapshotTime;
	}

	public Date getSnapshotTime() {
		return _snapshotTime;
	}

}
