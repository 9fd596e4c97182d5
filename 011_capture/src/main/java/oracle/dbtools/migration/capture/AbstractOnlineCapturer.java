package oracle.dbtools.migration.capture;

import java.sql.Connection;

import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * The base of the online capturers: keeps the storer the objects go to and the source connection
 * they are read from.
 */
public abstract class AbstractOnlineCapturer implements OnlineCapturer
{
  /**
   * This is protected so subclasses run their queries on the source through it directly.
   */
  protected Connection m_sourceConnection;
  private MigrationStorer m_storer;

  public AbstractOnlineCapturer( MigrationStorer storer, Connection sourceConnection )
  {
    m_storer = storer;
    m_sourceConnection = sourceConnection;
  }

  public MigrationStorer getStorer()
  {
    return m_storer;
  }
}
