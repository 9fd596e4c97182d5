/*
 * Lists, under a captured connection, the applications the repository records for it. Each
 * expansion asks PersistenceUtility for the applications of the captured model with the
 * connection's ID and makes a leaf labelled with each name. Every CustomNode property except the
 * label, object type and schema is taken from the parent CapturedConnectionNode. Actions on the
 * folder therefore see the same repository connection and IDCAPCONNECTION bind value as the
 * connection itself.
 */
package oracle.dbtools.migration.workbench.core.navigator.nodes;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.CloseableIterator;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdApplication;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.navigator.CapturedConnectionNode;
import oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorArb;
import oracle.dbtools.raptor.navigator.CustomNode;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;

/**
 * The folder of the applications scanned for a captured connection; it stands for the same
 * captured connection as its parent.
 */
public class ApplicationsFolderNode extends DefaultElement implements CustomNode
{
  /**
   * The owning connection node: its ID selects the applications, and its properties are passed
   * through.
   */
  private CapturedConnectionNode m_connection;

  public ApplicationsFolderNode( CapturedConnectionNode connection )
  {
    m_connection = connection;
  }

  public String getShortLabel()
  {
    return MigrationProjectNavigatorArb.getString( "APPLICATIONS_FOLDER" ); //$NON-NLS-1$
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  /**
   * The applications of the captured connection, read from the repository each time.
   */
  public Iterator<Element> getChildren()
  {
    List<Element> children = new ArrayList<Element>();
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    if ( pm != null )
    {
      try
      {
        // The connection's MD_CONNECTIONS ID is wrapped as a DBObjectId to name the captured
        // model.
        CloseableIterator<MdApplication> apps = PersistenceUtility.getInstance( pm ).getApplicationsForCapturedModel( new DBObjectId( m_connection.getId() ) );
        try
        {
          while ( apps.hasNext() )
          {
            // The name is copied into a final local so the anonymous leaf can still return it
            // after the iterator has moved on.
            final String name = apps.next().getName();
            children.add( new DefaultElement()
            {
              public String getShortLabel()
              {
                return name;
              }
            } );
          }
        }
        finally
        {
          // Closed in finally, so the iterator is released even when reading an application
          // throws.
          apps.close();
        }
      }
      catch ( PersistenceException e )
      {
        // A persistence failure is logged, and the folder shows the applications read before it,
        // possibly none.
        Logger.getLogger( getClass().getName() ).log( Level.WARNING, e.getMessage(), e );
      }
    }
    return children.iterator();
  }

  public String getObjectType()
  {
    // This type sets the folder apart from its parent, whose type is CAPTURED_CONNECTION, while
    // the other properties match.
    return "APPLICATIONS"; //$NON-NLS-1$
  }

  public String getConnType()
  {
    return m_connection.getConnType();
  }

  public String getConnectionName()
  {
    return m_connection.getConnectionName();
  }

  public String getObjectName()
  {
    return m_connection.getObjectName();
  }

  public String getSchemaName()
  {
    return null;
  }

  public Connection getConn()
  {
    return m_connection.getConn();
  }

  public Map<String, Object> getDict()
  {
    // The parent builds a new map on each call, holding IDCAPCONNECTION as the parent's ID.
    return m_connection.getDict();
  }
}
