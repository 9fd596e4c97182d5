/*
 * Holds one index's row for MD_INDEXES, keyed to its table; the name and type are set after
 * construction, and getObjectName returns the index name.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * An index (MD_INDEXES) of a captured table.
 */
public class MdIndexe extends PersistableObject
{
  private DBObjectId m_tableId;
  private String m_indexName;
  /**
   * Null until setIndexType is called.
   */
  private String m_indexType;

  public MdIndexe( DBObjectId tableId )
  {
    m_tableId = tableId;
  }

  public DBObjectId getTableId()
  {
    return m_tableId;
  }

  public void setIndexName( String indexName )
  {
    m_indexName = indexName;
  }

  public String getIndexName()
  {
    return m_indexName;
  }

  public void setIndexType( String indexType )
  {
    m_indexType = indexType;
  }

  public String getIndexType()
  {
    return m_indexType;
  }

  public String getObjectName()
  {
    return m_indexName;
  }

  protected String getStoreTable()
  {
    return "MD_INDEXES";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "TABLE_ID", idOf( m_tableId ) );
    values.put( "INDEX_NAME", m_indexName );
    values.put( "INDEX_TYPE", m_indexType );
    // As for columns and constraints, the map passes through withCommonValues before it is
    // returned.
    return withCommonValues( values );
  }
}
