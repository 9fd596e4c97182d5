package oracle.dbtools.migration.convert;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.core.util.MultiLevelLogManager;

/**
 * Reports the messages of a translation, collected in its log manager, to the migration log.
 */
public class TranslationLogging
{
  private PersistenceManager m_pm;
  private MultiLevelLogManager m_logManager;

  public TranslationLogging( PersistenceManager pm, MultiLevelLogManager logManager )
  {
    m_pm = pm;
    m_logManager = logManager;
  }

  /**
   * Writes the warnings and errors of the translation of an object to the migration log.
   */
  public void log( String objectName )
  {
    // Only messages at the WARNING level are read. Each goes to the oracle.dbtools.migration
    // logger as a warning prefixed by the object's name, e.g. "EMP: message".
    for ( String message : m_logManager.getMessages( Level.WARNING ) )
    {
      Logger.getLogger( "oracle.dbtools.migration" ).warning( objectName + ": " + message ); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
}
