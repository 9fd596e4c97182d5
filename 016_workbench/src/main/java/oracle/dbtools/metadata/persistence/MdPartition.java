/*
 * Holds the partitioning text of one table for MD_PARTITIONS, keyed to that table; the text is set
 * after construction, and getStoreValues passes both values through withCommonValues.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * The partitioning (MD_PARTITIONS) of a captured table, as the source's text.
 */
public class MdPartition extends PersistableObject
{
  private DBObjectId m_tableId;
  /**
   * Null until setNativeSql is called, and then stored as given.
   */
  private String m_nativeSql;

  public MdPartition( DBObjectId tableId )
  {
    m_tableId = tableId;
  }

  public void setNativeSql( String nativeSql )
  {
    m_nativeSql = nativeSql;
  }

  protected String getStoreTable()
  {
    return "MD_PARTITIONS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "TABLE_ID", idOf( m_tableId ) );
    values.put( "NATIVE_SQL", m_nativeSql );
    return withCommonValues( values );
  }
}
