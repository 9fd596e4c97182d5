/*
 * Represents one column of a table stored in the ODMR_USER_DG_TAB_COLS repository table, holding
 * its data type, type, alias and transformation expressions as plain mutable fields. The static
 * getColumns reads the rows for one table id and builds Column objects with only id, name, data
 * type and comment filled in. The remaining fields are left for callers to set. The load, unload
 * and refresh hooks are empty, so a Column's state comes only from its constructors, getColumns
 * and the setters. equals compares id, name and data type, while hashCode uses the id alone
 * whenever one is set.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Column in a table.
 * ODMR_USER_DG_TAB_COLS
 */
public class Column extends LoadableRepositoryObject {
  /**
   * getColumns does not fill this field, so it stays null unless setSourceColId is called.
   */
  private Integer _sourceColId;
  private String  _dataType;
  private String  _type;

  // for mapping
  private String _alias;

  // for transformations
  private String  _expression;
  private String  _revExpression;
  private Integer _xformId;

  // constants
  // DG_TAB_COLS table and associated table columns
  public static final String DG_TAB_COLS_TABLE       = "ODMR_USER_DG_TAB_COLS";
  /**
   * Column labels of ODMR_USER_DG_TAB_COLS; getColumns selects COLUMN_ID, COLUMN_NAME,
   * COLUMN_DATA_TYPE and COMMENTS, reads them by these labels and filters on TABLE_ID.
   */
  public static final String COLUMN_ID               = "COLUMN_ID";
  public static final String TABLE_ID                = "TABLE_ID";
  public static final String COLUMN_NAME             = "COLUMN_NAME";
  public static final String COLUMN_DATA_TYPE        = "COLUMN_DATA_TYPE";
  public static final String COLUMN_TYPE             = "COLUMN_TYPE";
  public static final String COLUMN_ALIAS_NAME       = "COLUMN_ALIAS_NAME";
  public static final String COLUMN_EXPRESSION       = "COLUMN_EXPRESSION";
  public static final String COLUMN_REV_EXPRESSION   = "COLUMN_REV_EXPRESSION";
  public static final String SOURCE_COL_ID           = "SOURCE_COL_ID";
  public static final String XFORM_ID                = "XFORM_ID";
  public static final String COMMENTS                = "COMMENTS";
  public static final String TABLE_NAME              = "TABLE_NAME";
  public static final String GROUP_ID                = "GROUP_ID";
  public static final String GROUP_NAME              = "GROUP_NAME";
  
  // constructor
  public Column(String name, BigDecimal id, BigDecimal tableId) {
    super(name, id, tableId);
  }

  // constructor with data type and type, without id
  public Column(String name, String dataType, String type) {
    // With a null id, hashCode is computed from name and data type, and equals matches on name and
    // data type.
    super(name, null, null);
    _dataType = dataType;
    _type = type;
  }

  // constructor with id and data type, without table id
  public Column(BigDecimal id, String name, String dataType) {
    // The table id is null here and _type stays null.
    super(name, id, null);
    _dataType = dataType;
  }

  // get the columns from a table, do not load
  public static List<Column> getColumns(Connection connection, BigDecimal tableId) {
    
    // command and result for executing a SQL query
    PreparedStatement pstmt = null;
    ResultSet rdata = null;
    
    List<Column> columns = new ArrayList<Column>();
      
    // The single placeholder in the filter is the table id, bound below as parameter 1.
    String query = buildQuery(
      new String[] { COLUMN_ID, COLUMN_NAME, COLUMN_DATA_TYPE, COMMENTS }, 
      new String[] { DG_TAB_COLS_TABLE },
      TABLE_ID + " = ?" 
    );
        
    try {
      pstmt = connection.prepareStatement( query );
      pstmt.setBigDecimal(1, tableId);
      rdata = pstmt.executeQuery();
      while (rdata.next()) {
        String name = rdata.getString( Column.COLUMN_NAME );
        BigDecimal id = rdata.getBigDecimal( Column.COLUMN_ID );
        String dataType = rdata.getString( Column.COLUMN_DATA_TYPE );
        String comments = rdata.getString( Column.COMMENTS );
        
        // Each row becomes a Column under the requested tableId; load is never called, so only id,
        // name, comment and data type are set.
        Column column = new Column(name, id, tableId);
        // A null COMMENTS value is stored as an empty string, so the comment set here is never
        // null.
        column.setComment(comments != null ? comments : "");
        column.setDataType(dataType);
        columns.add(column);
      }
    } catch (Exception e) {
      // Any failure is rethrown unchecked, so the caller never receives a partial list as if it
      // were complete.
      throw new RuntimeException(e);
    } finally {
      // The result set is closed before its statement, and close errors are swallowed so they
      // neither mask the rethrown exception nor block the return of the list.
      if (null != rdata) {
        try {
          rdata.close();
          rdata = null;
        } catch (Exception e) {
          // ignore
        }
      }
      if (null != pstmt) {
        try {
          pstmt.close();
          pstmt = null;
        } catch (Exception e) {
          // ignore
        }
      }
    }
    return columns;
  }

  /**
   * Empty, like unload and refresh below; none of them touches the database or this object's
   * fields.
   */
  @Override
  public void load(Connection connection) {
  }

  @Override
  public void unload() {
  }


  @Override
  public void refresh(Connection connection) {
  }

  // set methods
  public void setSourceColId(Integer sourceColId) {
    _sourceColId = sourceColId;
  }

  public void setDataType(String dataType) {
    _dataType = dataType;
  }

  public void setType(String type) {
    _type = type;
  }

  public void setAlias(String alias) {
    _alias = alias;
  }

  public void setExpression(String expression) {
    _expression = expression;
  }

  public void setRevExpression(String revExpression) {
    _revExpression = revExpression;
  }

  public void setXformId(Integer xformId) {
    _xformId = xformId;
  }

  // get methods
  public Integer getSourceColId() {
    return _sourceColId;
  }

  public String getDataType() {
    return _dataType;
  }

  public String getType() {
    return _type;
  }

  public String getAlias() {
    return _alias;
  }

  public String getExpression() {
    return _expression;
  }

  public String getRevExpression() {
    return _revExpression;
  }

  public Integer getXformId() {
    return _xformId;
  }

  public String getDefaultMiningType() {
    // The mapping from data type to mining type is delegated to DatabaseMetadataUtils.
    return DatabaseMetadataUtils.getDefaultMiningType(_dataType);
  }

  // exclusive type mapping for server mining model construction
  public String getDefaultServerMiningType() {
    String miningType = this.getDefaultMiningType();
    // Only "Categorical" or "Numerical", matched ignoring case, is returned, normalised to that
    // exact spelling; any other mining type gives null. For example "numerical" returns
    // "Numerical".
    if (miningType.equalsIgnoreCase("Categorical"))
      return "Categorical";
    else if (miningType.equalsIgnoreCase("Numerical"))
      return "Numerical";
    else if (miningType.equalsIgnoreCase("Categorical"))
      return "Categorical";
    else if (miningType.equalsIgnoreCase("Numerical"))
      return "Numerical";
    else
      return null;
  }

  /**
   * A null or non-Column argument makes the cast or column.getId() throw, which is caught and
   * yields false. Id, name and data type must all match, null equalling only null;
   * BigDecimal.equals also compares scale, so ids 5 and 5.0 differ.
   */
  public boolean equals(Object object) {
    try {
      Column column = (Column)object;
      boolean eq = ((this.getId() == null && column.getId() == null) || 
        (this.getId() != null && this.getId().equals(column.getId())));
      if (eq) {
        eq = ((this.getName() == null && column.getName() == null) || 
          (this.getName() != null && this.getName().equals(column.getName())));
        if (eq)
          eq = ((this.getDataType() == null && column.getDataType() == null) || 
            (this.getDataType() != null && this.getDataType().equals(column.getDataType())));
      }
      return eq;
    } catch (Exception e) {}
    return false;
  }

  public int hashCode() {
    int hash = 7;
    // Without an id the hash is 31*(31*7 + name hash) + data type hash; with an id only its hash
    // is used, which agrees with equals because equal columns share the same id.
    if (getId() == null) {
      hash = 31 * hash + (this.getName() != null ? this.getName().hashCode() : 0);
      hash = 31 * hash + (this.getDataType() != null ? this.getDataType().hashCode() : 0);
    } else {
      hash = this.getId().hashCode();
    }
    return hash;
  }

  public String toString() {
    // Returns the name as is, so it is null for a column built with a null name.
    return this.getName();
  }
}
