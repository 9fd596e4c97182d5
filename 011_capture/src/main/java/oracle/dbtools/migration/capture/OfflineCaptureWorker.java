/*
 * Reuses the project by name or stores a new one, stores a new connection for the capturer's
 * model, then runs the capturer over CAPTURE_ORDER once per selected database, and at least once.
 * The shared context carries PROJECTID and CONNECTIONID for the whole run, plus CATALOGID and
 * CATALOG for each pass, so later keys attach their rows under that pass's catalog. The capturer's
 * cleanUp runs whether the passes end normally, are cancelled or throw. The model connection name
 * is set only after a run that does not throw.
 */
package oracle.dbtools.migration.capture;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdConnection;
import oracle.dbtools.metadata.persistence.MdProject;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.workbench.core.BasicMigrationStorer;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * Runs an initialised offline capturer: the project (made when it does not exist yet), a
 * connection model under it, then one pass a selected database over the repository tables in
 * order, parents first.
 */
public class OfflineCaptureWorker extends CaptureWorker
{
  /**
   * Parents come before children: catalogs, then schemas, then tables ahead of their columns,
   * indexes and constraints.
   */
  private static final String[] CAPTURE_ORDER = { "MD_CATALOGS", "MD_SCHEMAS", "MD_TABLES", "MD_COLUMNS", "MD_INDEXES", "MD_CONSTRAINTS", "MD_VIEWS", "MD_TRIGGERS", "MD_STORED_PROGRAMS", "MD_SYNONYMS", "MD_USERS" }; //$NON-NLS-1$

  private OfflineCapturer m_capturer;
  private String m_projectName;
  private String m_pluginIdentifier;
  private CaptureContext m_context = new CaptureContext( new CaptureAudience() );

  public OfflineCaptureWorker( OfflineCapturer capturer, String projectName, String pluginIdentifier )
  {
    m_capturer = capturer;
    m_projectName = projectName;
    m_pluginIdentifier = pluginIdentifier;
  }

  public CaptureContext getContext()
  {
    return m_context;
  }

  public void runCapture() throws Exception
  {
    MigrationStorer storer = new BasicMigrationStorer( MigrationAddin.getPersistenceManager() );
    PersistenceUtility util = storer.getPersistenceUtility();
    MdProject project = util.getNamedProject( m_projectName );
    if ( project == null )
    {
      project = ( MdProject ) storer.storeObject( new MdProject( m_projectName ) );
    }
    String model = m_capturer.getModelName();
    // A new connection is stored on every run, even when the project already existed.
    m_capturedConnection = ( MdConnection ) storer.storeObject( new MdConnection( project.getKey(), model, m_pluginIdentifier, m_capturer.getSourceURL() ) );
    m_context.setContextVariable( "PROJECTID", project.getKey() ); //$NON-NLS-1$
    m_context.setContextVariable( "CONNECTIONID", m_capturedConnection.getKey() ); //$NON-NLS-1$
    MigrationObjectFilter filter = new MigrationObjectFilter();
    // Three selected databases give three passes; an empty selection still gives one.
    int passes = Math.max( 1, m_capturer.getSelectedDatabaseList().size() );
    try
    {
      // Cancellation is checked before each pass and before each key, so a cancel takes effect
      // between captureObjects calls, not during one.
      for ( int pass = 0; pass < passes && !m_context.shouldCancel(); pass++ )
      {
        m_capturer.captureStarting();
        // Clears the previous pass's catalog, so the lookup below finds the catalog this pass
        // stored rather than reusing the old id.
        m_context.resetContextVariable( "CATALOGID" ); //$NON-NLS-1$
        for ( String key : CAPTURE_ORDER )
        {
          if ( m_context.shouldCancel() )
          {
            break;
          }
          m_capturer.captureObjects( key, m_context, filter );
          // The connection's last stored catalog is looked up only when the capturer did not set
          // CATALOGID itself.
          if ( key.equals( "MD_CATALOGS" ) && m_context.getContextVariable( "CATALOGID" ) == null ) //$NON-NLS-1$ //$NON-NLS-2$
          {
            // the catalog the capturer stored is the parent of the schemas that follow
            DBObjectId catalogId = util.getLastCatalogId( m_capturedConnection.getKey() );
            if ( catalogId != null )
            {
              m_context.setContextVariable( "CATALOGID", catalogId ); //$NON-NLS-1$
            }
          }
          // Runs whichever way CATALOGID was set, giving later keys the catalog object as well as
          // its id.
          if ( key.equals( "MD_CATALOGS" ) && m_context.getContextVariable( "CATALOGID" ) != null ) //$NON-NLS-1$ //$NON-NLS-2$
          {
            // the capturers read the catalog itself (its name, whether it is a dummy) as CATALOG
            m_context.setContextVariable( "CATALOG", getCatalog( ( DBObjectId ) m_context.getContextVariable( "CATALOGID" ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
    }
    finally
    {
      m_capturer.cleanUp();
    }
    setModelConnectionName( model );
  }

  /**
   * Returns a catalog carrying the id and the captured connection. When no row matches, the name
   * and dummy flag stay unset. Closing the statement also closes its result set.
   */
  private MdCatalog getCatalog( DBObjectId id ) throws SQLException
  {
    try ( PreparedStatement stmt = MigrationAddin.getPersistenceManager().getConn().prepareStatement( "SELECT CATALOG_NAME, DUMMY_FLAG FROM MD_CATALOGS WHERE ID = ?" ) ) //$NON-NLS-1$
    {
      stmt.setLong( 1, id.getId() );
      ResultSet rs = stmt.executeQuery();
      MdCatalog catalog = new MdCatalog( m_capturedConnection.getKey() );
      catalog.setKey( id );
      if ( rs.next() )
      {
        catalog.setCatalogName( rs.getString( 1 ) );
        catalog.setDummyFlag( rs.getString( 2 ) );
      }
      return catalog;
    }
  }
}
