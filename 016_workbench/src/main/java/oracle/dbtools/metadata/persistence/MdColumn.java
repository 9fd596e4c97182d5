/*
 * Holds one column's row for MD_COLUMNS. The table key, name and position are fixed at
 * construction, while type, precision, scale, nullability and default are set afterwards and may
 * stay unset. getStoreValues gathers them under their column names and hands the map to
 * withCommonValues; MdEnumColumn and MdIdentityColumn build on this class and add additional
 * properties.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A source column (MD_COLUMNS) of a table, with its place in the table.
 */
public class MdColumn extends PersistableObject
{
  private DBObjectId m_tableId;
  private String m_columnName;
  private int m_columnOrder;
  private String m_columnType;
  /**
   * Precision and scale are Integer rather than int, so an unset value stays null instead of
   * becoming 0.
   */
  private Integer m_precision;
  private Integer m_scale;
  /**
   * Defaults to "Y", so a column is stored as nullable unless setNullable says otherwise.
   */
  private String m_nullable = "Y";
  private String m_defaultValue;

  public MdColumn( DBObjectId tableId, String columnName, int columnOrder )
  {
    m_tableId = tableId;
    m_columnName = columnName;
    m_columnOrder = columnOrder;
  }

  public DBObjectId getTableId()
  {
    return m_tableId;
  }

  public String getColumnName()
  {
    return m_columnName;
  }

  public int getColumnOrder()
  {
    return m_columnOrder;
  }

  public String getColumnType()
  {
    return m_columnType;
  }

  public void setColumnType( String columnType )
  {
    m_columnType = columnType;
  }

  public Integer getPrecision()
  {
    return m_precision;
  }

  public void setPrecision( Integer precision )
  {
    m_precision = precision;
  }

  public Integer getScale()
  {
    return m_scale;
  }

  public void setScale( Integer scale )
  {
    m_scale = scale;
  }

  public String getNullable()
  {
    return m_nullable;
  }

  public void setNullable( String nullable )
  {
    m_nullable = nullable;
  }

  public String getDefaultValue()
  {
    return m_defaultValue;
  }

  public void setDefaultValue( String defaultValue )
  {
    m_defaultValue = defaultValue;
  }

  protected String getStoreTable()
  {
    return "MD_COLUMNS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "TABLE_ID", idOf( m_tableId ) );
    values.put( "COLUMN_NAME", m_columnName );
    // columnOrder is a primitive int and has no unset state, unlike precision and scale; a column
    // built with columnOrder 3 stores 3.
    values.put( "COLUMN_ORDER", m_columnOrder );
    values.put( "COLUMN_TYPE", m_columnType );
    values.put( "PRECISION", m_precision );
    values.put( "SCALE", m_scale );
    values.put( "NULLABLE", m_nullable );
    values.put( "DEFAULT_VALUE", m_defaultValue );
    // The map is handed to withCommonValues before it is returned, as for constraints, indexes and
    // partitions.
    return withCommonValues( values );
  }
}
