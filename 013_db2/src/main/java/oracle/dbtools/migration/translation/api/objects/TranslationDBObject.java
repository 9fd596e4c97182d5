package oracle.dbtools.migration.translation.api.objects;

/**
 * An object of a translation: its reference, its DDL and the repository object it came from.
 */
public class TranslationDBObject
{
  private TranslationDBObjectReference m_reference;
  private String m_ddl;
  private Object m_omwbObj;

  public TranslationDBObject( TranslationDBObjectReference reference, String ddl )
  {
    m_reference = reference;
    m_ddl = ddl;
  }

  /**
   * Built with the other constructor, the repository object stays null.
   */
  public TranslationDBObject( TranslationDBObjectReference reference, String ddl, Object omwbObj )
  {
    this( reference, ddl );
    m_omwbObj = omwbObj;
  }

  public TranslationDBObjectReference getDBObjectReference()
  {
    return m_reference;
  }

  /**
   * An object without a reference has no type, and this gives null rather than throwing.
   */
  public TranslationObjectType getType()
  {
    return m_reference == null ? null : m_reference.getType();
  }

  public String getDdl()
  {
    return m_ddl;
  }

  public void setDdl( String ddl )
  {
    m_ddl = ddl;
  }

  /**
   * @return the repository object the object came from, or null
   */
  public Object getOMWBObj()
  {
    return m_omwbObj;
  }
}
