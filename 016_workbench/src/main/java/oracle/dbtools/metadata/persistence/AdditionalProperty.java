package oracle.dbtools.metadata.persistence;

/**
 * A property of a captured object that the repository has no column for (e.g. a column's format
 * on its source platform): a key and its value.
 */
public class AdditionalProperty
{
  private String m_key;
  private String m_value;

  /**
   * Both key and value are text; numbers such as an identity seed arrive as their decimal string.
   */
  public AdditionalProperty( String key, String value )
  {
    m_key = key;
    m_value = value;
  }

  public String getKey()
  {
    return m_key;
  }

  public String getValue()
  {
    return m_value;
  }
}
