/*
 * Holds a source table (schema and name), the table it is mapped to, and the column mappings added
 * through addColumnMapping. getOdmrTableMap turns that state into the generated OdmrTableMap: the
 * object id, the mapped schema and table, and each column mapping converted in list order. load
 * reads column metadata of the mapped table, groups the column names by data type and marks the
 * object loaded. refresh repeats load, and unload only clears the loaded flag. Every constructor
 * funnels into the six-argument one, leaving unspecified values null.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.OdmrTabColMap;
import oracle.dmt.dataminer.generated.server.OdmrTabColMaps;
import oracle.dmt.dataminer.generated.server.OdmrTableMap;

/**This object holds a table mapping and its column mappings.
 * It's also used to generate an OdmrTableMap from them.
 */
public class TableMapping extends LoadableRepositoryObject {
    private String _schemaName;
    private String _tableName;
    private String _mapSchemaName;
    private String _mapTableName;
    private List<ColumnMapping> _colMappingList = new ArrayList<ColumnMapping>();
    /**
     * Maps a data type name to the sorted column names of the mapped table. It is null until
     * loadDataTypeColsMap runs with a mapped table name, or until a map is set.
     */
    private Map<String,Set<String>> _dataTypeColsMap = null;
    
    
    public static final String ODMR_USER_DG_TABLE_MAP = "ODMR_USER_DG_TABLE_MAP";
    public static final String DG_TAB_MAP_ID           = "DG_TAB_MAP_ID";
    public static final String DG_TABLE_ID             = "DG_TABLE_ID";
    public static final String DG_SHEMA_NAME           = "DG_SHEMA_NAME";
    public static final String DG_TABLE_NAME           = "DG_TABLE_NAME";
    public static final String MAP_SCHEMA_NAME         = "MAP_SCHEMA_NAME";
    public static final String MAP_TABLE_NAME          = "MAP_TABLE_NAME";
    
    public TableMapping(BigDecimal id) {
        // Chains to the (id, projectId) constructor with no project id, so every name starts null.
        this(id, (BigDecimal)null);            
    }

    public TableMapping(BigDecimal id, String schemaName, String tableName) {
        this(id, (BigDecimal)null, schemaName, tableName, (String)null, (String)null);            
    }
    
    public TableMapping(BigDecimal id, BigDecimal projectId) {
        this(id, projectId, (String)null, (String)null, (String)null, (String)null);            
    }
    
    public TableMapping(BigDecimal id, BigDecimal projectId, String schemaName, String tableName, String mapSchema, String mapTable) {
        super(id, projectId); 
        this._schemaName = schemaName;
        this._tableName = tableName;
        this._mapSchemaName = mapSchema;
        this._mapTableName = mapTable;        
    }
    

    public void setSchemaName(String schemaName) {
        this._schemaName = schemaName;
    }
    
    public void setTableName(String tableName) {
        this._tableName = tableName;
    }
    
    public void setMapSchemaName(String mapSchemaName) {
        this._mapSchemaName = mapSchemaName;
    }
    
    public void setMapTableName(String mapTableName) {
        this._mapTableName = mapTableName;
    }
    
    public void addColumnMapping(ColumnMapping cMap) {
        _colMappingList.add(cMap);
    }
    
    public String getShemaName() {
        return _schemaName;
    }
    
    public String getTableName() {
        return _tableName;
    }
    
    public String getMapShemaName() {
        return _mapSchemaName;
    }
    
    public String getMapTableName() {
        return _mapTableName;
    }
    
    public List<ColumnMapping> getColumnMappings() {
        // Returns the live list, so changes made by the caller alter what getOdmrTableMap later
        // converts.
        return _colMappingList;
    }
    
    public Map<String, Set<String>> getDataTypeColsMap() {
        return _dataTypeColsMap;
    }
    
    public void setDataTypeColsMap(Map<String, Set<String>> dataTypeColsMap) {
        this._dataTypeColsMap = dataTypeColsMap;
    }
    
        
    public OdmrTableMap getOdmrTableMap() throws Exception{
        OdmrTabColMaps colMaps = new OdmrTabColMaps();
        // The array is sized from the list and filled in iteration order, so an empty list gives
        // an OdmrTabColMaps holding a zero-length array.
        OdmrTabColMap[] clMapArray = new OdmrTabColMap[_colMappingList.size()];
        int i=0;
        for (ColumnMapping colMapping : _colMappingList) {
            // An exception from any column conversion propagates, and no table map is built.
            clMapArray[i++] = colMapping.getOdmrTabColMap();
        }
        
        colMaps.setArray(clMapArray);
        // Only the mapped schema and table go into the result, along with getId(); the source
        // schema and table stay on this object.
        return new OdmrTableMap(getId(), this._mapSchemaName, this._mapTableName, colMaps);
    }

    
    //-----------------------------------------------------------------
    /** This method loads the data type to columns map of the mapped table
     *  and marks the object as loaded.
     * @throws java.lang.Exception
     *
     */
    @Override
    public void load(Connection connection) throws Exception {
        if (getParentId() == null) {//This is the root, nothing to do here
        }    
        // Loading runs whatever the parent id is. The loaded flag is set only if loading did not
        // throw.
        loadDataTypeColsMap(connection);
        setLoaded(true);
    }
    
    public void loadDataTypeColsMap(Connection connection) throws Exception{
        // With no mapped table name the existing map is left as it was, which may be null or the
        // result of an earlier load.
        if (_mapTableName != null) { //User may not specify a query for mapping
            Vector columnInfos = DatabaseMetadataUtils.getColumnDetails(connection, _mapSchemaName, _mapTableName);
            // Each load builds a new map in place of the old one, so types no longer present do
            // not linger.
            _dataTypeColsMap = new HashMap<String, Set<String>>();
            // each entry holds the column name and the type name
            for (Object oVect: columnInfos) {
                // Each entry is cast to a Vector holding the name at index 0 and the type at index
                // 1; any other shape throws ClassCastException or an index error.
                Vector vector = (Vector)oVect;
                String colName = (String)vector.get(0);
                String colDataType = (String)vector.get(1);
                // Entries missing a name or a type are skipped. For columns A NUMBER, B VARCHAR2
                // and C NUMBER the map becomes NUMBER to [A, C] and VARCHAR2 to [B]; the TreeSet
                // sorts names and drops repeats.
                if (colName!=null && colDataType!=null) {
                    Set<String> cols = _dataTypeColsMap.get(colDataType);
                    if (cols==null) {
                        cols = new TreeSet<String>();
                        _dataTypeColsMap.put(colDataType, cols);
                    }
                    cols.add(colName);
                }
            }            
        }
    }
    
    //-----------------------------------------------------------------
    /** This method reloads the object.
     * @param connection Database connection
     * @throws java.lang.Exception
     *
     */
    @Override
    public void refresh(Connection connection) throws Exception {
        load(connection);        
    }
    
    /** This method marks the object as not loaded.
     */
    @Override
    public void unload() {
        // The type map and column mappings are kept, and only the flag changes; a later load
        // rebuilds the map.
        setLoaded(false);
    }


}
