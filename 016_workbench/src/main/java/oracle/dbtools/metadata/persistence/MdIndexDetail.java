/*
 * Holds one column entry of an index for MD_INDEX_DETAILS: the index key, column key and position
 * come in through the constructor, and only the indexed portion is set afterwards.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A column of an index (MD_INDEX_DETAILS) in its place, with the portion of it indexed.
 */
public class MdIndexDetail extends PersistableObject
{
  private DBObjectId m_indexId;
  private DBObjectId m_columnId;
  private Integer m_detailOrder;
  /**
   * Null until setIndexPortion is called, so INDEX_PORTION is null for any detail where it is
   * never set.
   */
  private Integer m_indexPortion;

  public MdIndexDetail( DBObjectId indexId, DBObjectId columnId, Integer detailOrder )
  {
    m_indexId = indexId;
    m_columnId = columnId;
    m_detailOrder = detailOrder;
  }

  public DBObjectId getIndexId()
  {
    return m_indexId;
  }

  public DBObjectId getColumnId()
  {
    return m_columnId;
  }

  public Integer getDetailOrder()
  {
    return m_detailOrder;
  }

  public void setIndexPortion( Integer indexPortion )
  {
    m_indexPortion = indexPortion;
  }

  protected String getStoreTable()
  {
    return "MD_INDEX_DETAILS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "INDEX_ID", idOf( m_indexId ) );
    // Both keys go through idOf, and the map is returned without withCommonValues.
    values.put( "COLUMN_ID", idOf( m_columnId ) );
    values.put( "DETAIL_ORDER", m_detailOrder );
    values.put( "INDEX_PORTION", m_indexPortion );
    return values;
  }
}
