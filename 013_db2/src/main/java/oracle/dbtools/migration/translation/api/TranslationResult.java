package oracle.dbtools.migration.translation.api;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;

/**
 * What a translation made: its primary object (e.g. a package's specification), the objects that
 * go with it (its body) and the messages about limits it met.
 */
public class TranslationResult
{
  private TranslationDBObject m_primary;
  private List<TranslationDBObject> m_secondary;
  private List<String> m_messages;

  public TranslationResult( TranslationDBObject primary, List<TranslationDBObject> secondary, List<String> messages )
  {
    m_primary = primary;
    // Null lists become empty ones, so getFullDdlScript and callers can iterate without checks.
    // Given lists are kept as they are, so later changes to them show here.
    m_secondary = secondary == null ? new ArrayList<TranslationDBObject>() : secondary;
    m_messages = messages == null ? new ArrayList<String>() : messages;
  }

  public TranslationDBObject getPrimaryObject()
  {
    return m_primary;
  }

  public List<TranslationDBObject> getSecondaryObjects()
  {
    return m_secondary;
  }

  public List<String> getMessages()
  {
    return m_messages;
  }

  /**
   * @return the DDL of the primary object and those going with it, each ended by a line with a slash
   */
  public String getFullDdlScript()
  {
    StringBuilder script = new StringBuilder();
    if ( m_primary != null )
    {
      // Each DDL is followed by a line with only /, e.g. "CREATE ... END;\n/\n". A null primary
      // writes nothing.
      script.append( m_primary.getDdl() ).append( "\n/\n" ); //$NON-NLS-1$
    }
    for ( TranslationDBObject obj : m_secondary )
    {
      script.append( obj.getDdl() ).append( "\n/\n" ); //$NON-NLS-1$
    }
    return script.toString();
  }
}
