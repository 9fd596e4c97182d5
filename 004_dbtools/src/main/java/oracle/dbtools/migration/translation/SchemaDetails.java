package oracle.dbtools.migration.translation;

/**
 * The captured schema of the repository a translation resolves its names in.
 */
public class SchemaDetails
{
  /**
   * The name the translation context looks the schema up by.
   */
  private String m_label;

  public SchemaDetails( String label )
  {
    m_label = label;
  }

  /**
   * @return the schema's name
   */
  public String getLabel()
  {
    return m_label;
  }
}
