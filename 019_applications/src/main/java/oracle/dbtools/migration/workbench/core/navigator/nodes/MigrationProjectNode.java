/*
 * Stands for one project in the navigator and holds only its ID and name. Expanding it queries
 * MD_CONNECTIONS for the rows with that PROJECT_ID and makes a CapturedConnectionNode from each ID
 * and name, in ID order.
 */
package oracle.dbtools.migration.workbench.core.navigator.nodes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.navigator.CapturedConnectionNode;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;

/**
 * A migration project of the repository (a row of MD_PROJECTS); the source connections captured
 * into it hang below.
 */
public class MigrationProjectNode extends DefaultElement
{
  /**
   * The MD_PROJECTS ID, bound as PROJECT_ID when the children are queried.
   */
  private long m_id;
  private String m_name;

  public MigrationProjectNode( long id, String name )
  {
    m_id = id;
    m_name = name;
  }

  public String getShortLabel()
  {
    return m_name;
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  /**
   * The captured connections of the project, read from the repository each time.
   */
  public Iterator<Element> getChildren()
  {
    List<Element> children = new ArrayList<Element>();
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    // With no persistence manager the project shows no connections.
    if ( pm != null )
    {
      try ( PreparedStatement stmt = pm.getConn().prepareStatement( "SELECT ID, NAME FROM MD_CONNECTIONS WHERE PROJECT_ID = ? ORDER BY ID" ) ) //$NON-NLS-1$
      {
        stmt.setLong( 1, m_id );
        // The result set is not in the try-with-resources, but JDBC closes it when the statement
        // is closed.
        ResultSet rs = stmt.executeQuery();
        while ( rs.next() )
        {
          children.add( new CapturedConnectionNode( rs.getLong( 1 ), rs.getString( 2 ) ) );
        }
      }
      catch ( SQLException e )
      {
        // A failed query is logged, and the connections read before it are kept.
        Logger.getLogger( getClass().getName() ).log( Level.WARNING, e.getMessage(), e );
      }
    }
    return children.iterator();
  }
}
