/*
 * Holds one row of the ODMR_USER_DG_TAB_COL_MAP table: a mapping id, the map column name, and the
 * name, data type, type and alias of the DG table column. The shorter constructors chain into the
 * six-argument one and leave unsupplied fields null. getOdmrTabColMap turns the object into the
 * generated server type, carrying only the id and map column name. No database access happens
 * here; fields change only through the setters.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.SQLException;

import oracle.dmt.dataminer.generated.server.OdmrTabColMap;

/**
 * Mapping of a column.
 * 
 * ODMR_USER_DG_TAB_COL_MAP
 */
public class ColumnMapping extends RepositoryObject {
  
  /**
   * These describe the DG table column and stay null when the one- or two-argument constructor is
   * used.
   */
  private String _dgTabColName;
  private String _dgTabColDataType;
  private String _dgTabColType;
  private String _dgTabColAliasName;
  private String _mapColumnName;
  
  // constants
  public static final String ODMR_USER_DG_TAB_COL_MAP = "ODMR_USER_DG_TAB_COL_MAP";
  public static final String DG_TAB_COLUMN_ALIAS_NAME = "DG_TAB_COLUMN_ALIAS_NAME";
  public static final String MAP_COLUMN_NAME          = "MAP_COLUMN_NAME";
  public static final String DG_TAB_MAP_ID            = "DG_TAB_MAP_ID";
  public static final String DG_TAB_COL_ID            = "DG_TAB_COL_ID";
  public static final String DG_TABLE_NAME            = "DG_TABLE_NAME";
  public static final String DG_SCHEMA_NAME           = "DG_SCHEMA_NAME";
  public static final String DG_TAB_COLUMN_NAME       = "DG_TAB_COLUMN_NAME";  // actual column
  public static final String DG_TAB_COLUMN_DATA_TYPE  = "DG_TAB_COLUMN_DATA_TYPE";
  public static final String DG_TAB_COLUMN_TYPE       = "DG_TAB_COLUMN_TYPE";
   
  // constructor
  public ColumnMapping(BigDecimal tabColMapId) throws SQLException {
    // Delegates with a null map column name, so every descriptive field starts null.
    this(tabColMapId, null);
  }
  
  public ColumnMapping(BigDecimal tabColMapId, String mapColumnName) throws SQLException {
    this(tabColMapId, mapColumnName, null, null, null, null);
  }
  
  /**
   * Arguments are stored as given, without checks; any of the strings may be null.
   */
  public ColumnMapping(BigDecimal tabColMapId, 
                       String mapColumnName,
                       String dgTabColName, 
                       String dgTabColDataType, 
                       String dgTabColType, 
                       String dgTabColAliasName) throws SQLException {
    super(tabColMapId, null);
    _dgTabColName = dgTabColName;
    _dgTabColDataType = dgTabColDataType;
    _dgTabColType = dgTabColType;
    _dgTabColAliasName = dgTabColAliasName;
    _mapColumnName = mapColumnName;
  }
  
  public OdmrTabColMap getOdmrTabColMap() throws SQLException {
    // The id is narrowed through intValue, which drops any fractional part and keeps only the low
    // 32 bits, then rebuilt as a BigDecimal; for example id 12 gives 12. The middle argument is
    // passed as null.
    return new OdmrTabColMap(BigDecimal.valueOf(this.getId().intValue()), null, _mapColumnName);
  }
  
  // get methods
  public String getDgTabColName() {
    return _dgTabColName;
  }

  public String getDgTabColDataType() {
    return _dgTabColDataType;
  }

  public String getDgTabColType() {
    return _dgTabColType;
  }

  public String getDgTabColAliasName() {
    return _dgTabColAliasName;
  }

  public String getMapColumnName() {
    return _mapColumnName;
  }
  
  // set methods
  public void setDgTabColName(String dgTabColName) {
    _dgTabColName = dgTabColName;
  }

  public void setDgTabColDataType(String dgTabColDataType) {
    _dgTabColDataType = dgTabColDataType;
  }

  public void setDgTabColType(String dgTabColType) {
    _dgTabColType = dgTabColType;
  }

  public void setDgTabColAliasName(String dgTabColAliasName) {
    _dgTabColAliasName = dgTabColAliasName;
  }

  public void setMapColumnName(String mapColumnName) {
    _mapColumnName = mapColumnName;
  }
}
