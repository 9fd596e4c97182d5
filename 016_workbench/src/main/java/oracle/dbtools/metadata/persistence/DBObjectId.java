package oracle.dbtools.metadata.persistence;

/**
 * The key of a row in the migration repository: the value of its ID column.
 */
public class DBObjectId
{
  private long m_id;

  public DBObjectId( long id )
  {
    m_id = id;
  }

  public long getId()
  {
    return m_id;
  }

  /**
   * Equal when the IDs match, and hashCode agrees, so it can serve as a map key.
   */
  public boolean equals( Object o )
  {
    return ( o instanceof DBObjectId ) && ( ( DBObjectId ) o ).m_id == m_id;
  }

  public int hashCode()
  {
    return Long.hashCode( m_id );
  }

  /**
   * Prints the bare number, e.g. 42.
   */
  public String toString()
  {
    return String.valueOf( m_id );
  }
}
