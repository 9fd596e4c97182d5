package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * An object kept as one row of a repository table. The key is the row's ID, set once the object
 * has been stored.
 */
public abstract class PersistableObject
{
  private DBObjectId m_key;

  public DBObjectId getKey()
  {
    return m_key;
  }

  public void setKey( DBObjectId key )
  {
    m_key = key;
  }

  /**
   * @return the repository table holding objects of this kind
   */
  protected abstract String getStoreTable();

  /**
   * @return the column values of the row, by column name, in insert order
   */
  protected abstract LinkedHashMap<String, Object> getStoreValues();

  protected static Long idOf( DBObjectId id )
  {
    return id == null ? null : id.getId();
  }
}
