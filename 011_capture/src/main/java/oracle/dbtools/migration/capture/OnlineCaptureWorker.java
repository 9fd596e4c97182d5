/*
 * Walks a live source from the top down. It reuses or stores the project, stores a new connection
 * for the capturer's model with the JDBC URL, and captures catalogs and then schemas. For each
 * schema of the last catalog it captures the SCHEMA_ORDER keys, and for each table of that schema
 * the TABLE_ORDER keys. The context holds the id and name of the current schema and table, so each
 * captureObjects call knows its parent.
 */
package oracle.dbtools.migration.capture;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.metadata.persistence.CloseableIterator;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdConnection;
import oracle.dbtools.metadata.persistence.MdProject;
import oracle.dbtools.metadata.persistence.MdSchema;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.workbench.core.BasicMigrationStorer;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;

/**
 * Runs a plugin's online capturer over its live source connection: the project (made when it does
 * not exist yet), a connection model under it, the catalog and the schemas, then each schema's
 * objects (SCHEMAID and SCHEMA set) and each table's parts (TABLEID and TABLE set), parents first.
 */
public class OnlineCaptureWorker extends CaptureWorker
{
  private static final String[] SCHEMA_ORDER = { "MD_TABLES", "MD_VIEWS", "MD_STORED_PROGRAMS", "MD_TRIGGERS", "MD_SYNONYMS", "MD_USERS" }; //$NON-NLS-1$
  private static final String[] TABLE_ORDER = { "MD_COLUMNS", "MD_INDEXES", "MD_CONSTRAINTS" }; //$NON-NLS-1$

  private ThirdPartyDbProvider m_provider;
  private String m_projectName;
  private String m_pluginIdentifier;
  private CaptureContext m_context = new CaptureContext( new CaptureAudience() );

  public OnlineCaptureWorker( ThirdPartyDbProvider provider, String projectName, String pluginIdentifier )
  {
    m_provider = provider;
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
    // The capturer is obtained from the provider and bound to this run's storer.
    OnlineCapturer capturer = m_provider.getCapturer( storer );
    MdProject project = util.getNamedProject( m_projectName );
    if ( project == null )
    {
      project = ( MdProject ) storer.storeObject( new MdProject( m_projectName ) );
    }
    String model = capturer.getModelName();
    m_capturedConnection = ( MdConnection ) storer.storeObject( new MdConnection( project.getKey(), model, m_pluginIdentifier, m_provider.getConnection().getMetaData().getURL() ) );
    m_context.setContextVariable( "PROJECTID", project.getKey() ); //$NON-NLS-1$
    m_context.setContextVariable( "CONNECTIONID", m_capturedConnection.getKey() ); //$NON-NLS-1$
    capturer.captureObjects( "MD_CATALOGS", m_context, null ); //$NON-NLS-1$
    // The catalog id is read back from the repository as the last one for this connection, not
    // taken from the capture call.
    DBObjectId catalogId = util.getLastCatalogId( m_capturedConnection.getKey() );
    m_context.setContextVariable( "CATALOGID", catalogId ); //$NON-NLS-1$
    capturer.captureObjects( "MD_SCHEMAS", m_context, null ); //$NON-NLS-1$
    // The schema list is read after MD_SCHEMAS is captured, so it includes the schemas just
    // stored.
    for ( MdSchema schema : list( util.getSchemasforCatalogId( catalogId ) ) )
    {
      m_context.setContextVariable( "SCHEMAID", schema.getKey() ); //$NON-NLS-1$
      m_context.setContextVariable( "SCHEMA", schema.getName() ); //$NON-NLS-1$
      for ( String key : SCHEMA_ORDER )
      {
        // Cancellation only skips captureObjects calls. The loops keep walking the remaining
        // schemas and reading their table lists.
        if ( !m_context.shouldCancel() )
        {
          capturer.captureObjects( key, m_context, null );
        }
      }
      // Tables are listed after the schema's MD_TABLES capture, so they include that capture's
      // rows.
      for ( MdTable table : list( util.getTablesForSchemaId( schema.getKey() ) ) )
      {
        // TABLEID and TABLE are overwritten for each table and are not cleared between schemas;
        // SCHEMAID and SCHEMA stay set meanwhile.
        m_context.setContextVariable( "TABLEID", table.getKey() ); //$NON-NLS-1$
        m_context.setContextVariable( "TABLE", table.getTableName() ); //$NON-NLS-1$
        for ( String key : TABLE_ORDER )
        {
          if ( !m_context.shouldCancel() )
          {
            capturer.captureObjects( key, m_context, null );
          }
        }
      }
    }
    // Reached only when no capture call throws.
    setModelConnectionName( model );
  }

  /**
   * Drains the iterator into a list and closes it even when next throws, so no iterator stays open
   * while the capturer writes.
   */
  private static <T> List<T> list( CloseableIterator<T> it )
  {
    List<T> items = new ArrayList<T>();
    try
    {
      while ( it.hasNext() )
      {
        items.add( it.next() );
      }
    }
    finally
    {
      it.close();
    }
    return items;
  }
}
