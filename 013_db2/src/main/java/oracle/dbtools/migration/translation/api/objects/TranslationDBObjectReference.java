package oracle.dbtools.migration.translation.api.objects;

/**
 * Names an object of a translation: its schema, its name and its kind.
 */
public class TranslationDBObjectReference
{
  private String m_schema;
  private String m_name;
  private TranslationObjectType m_type;

  /**
   * The values are stored unchecked. With no setters they never change after construction.
   */
  public TranslationDBObjectReference( String schema, String name, TranslationObjectType type )
  {
    m_schema = schema;
    m_name = name;
    m_type = type;
  }

  public String getSchema()
  {
    return m_schema;
  }

  public String getName()
  {
    return m_name;
  }

  public TranslationObjectType getType()
  {
    return m_type;
  }
}
