package oracle.dbtools.migration.parser.defaults;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.api.prefs.TranslationPreferences;

/**
 * The context of a translation no platform has set up: the user's preferences, and optionally the
 * captured schema of the repository it translates in.
 */
public class DefaultTranslationContext implements ITranslationContext
{
  /**
   * Starts with fresh preferences; setPreferences may replace them with null.
   */
  private TranslationPreferences m_preferences = new TranslationPreferences();
  private String m_emulationPackageName;
  private String m_schema;
  private PersistenceManager m_pm;

  /**
   * Without a schema or persistence manager their getters return null.
   */
  public DefaultTranslationContext()
  {
  }

  /**
   * A context translating in the captured schema of the repository.
   */
  public DefaultTranslationContext( String schema, PersistenceManager pm )
  {
    m_schema = schema;
    m_pm = pm;
  }

  public String getSchema()
  {
    return m_schema;
  }

  public PersistenceManager getPersistenceManager()
  {
    return m_pm;
  }

  public TranslationPreferences getTranslationPreferences( String profileName )
  {
    // The same preferences are returned whatever profile is asked for.
    return m_preferences;
  }

  public void setPreferences( TranslationPreferences preferences )
  {
    m_preferences = preferences;
  }

  public String getEmulationPackageName()
  {
    return m_emulationPackageName;
  }

  public void setEmulationPackageName( String name )
  {
    m_emulationPackageName = name;
  }

  /**
   * @throws TranslationException always: this context holds no captured objects
   */
  public Object getPersistableCopy( TranslationDBObjectReference reference, Object repositoryObject ) throws TranslationException
  {
    // The message holds the reference's name, or "null" when there is no reference.
    throw new TranslationException( "No captured object " + ( reference == null ? null : reference.getName() ) ); //$NON-NLS-1$
  }
}
