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
import oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorArb;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;

/**
 * A folder of a captured or converted model: a schema (catalog.schema) holding the folders of its
 * tables, views and stored programs, or one of those folders holding its objects' names, read from
 * the repository each time.
 */
public class ModelFolderNode extends DefaultElement
{
  /**
   * Each row is a bundle key for the folder's label and the query for its objects. Every query
   * takes the schema ID as its one parameter and returns ID then name, which is how getChildren
   * reads them.
   */
  private static final String[][] FOLDERS = { { "TABLES_FOLDER", "SELECT ID, TABLE_NAME FROM MD_TABLES WHERE SCHEMA_ID = ? ORDER BY TABLE_NAME" }, //$NON-NLS-1$ //$NON-NLS-2$
                                              { "VIEWS_FOLDER", "SELECT ID, VIEW_NAME FROM MD_VIEWS WHERE SCHEMA_ID = ? ORDER BY VIEW_NAME" }, //$NON-NLS-1$ //$NON-NLS-2$
                                              { "PROCEDURES_FOLDER", "SELECT ID, NAME FROM MD_STORED_PROGRAMS WHERE SCHEMA_ID = ? ORDER BY NAME" } }; //$NON-NLS-1$ //$NON-NLS-2$
  /** The schemas of a model (a row of MD_CONNECTIONS). */
  public static final String SCHEMAS = "SELECT s.ID, c.CATALOG_NAME || '.' || s.NAME FROM MD_SCHEMAS s JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID WHERE c.CONNECTION_ID = ? ORDER BY 2"; //$NON-NLS-1$

  private String m_label;
  private String m_query;
  private long m_id;

  /**
   * @param label the folder's name
   * @param query the children's IDs and names, by the ID; null for a schema, whose children are
   *        its folders
   * @param id the ID the query takes (the schema's for a schema)
   */
  public ModelFolderNode( String label, String query, long id )
  {
    m_label = label;
    m_query = query;
    m_id = id;
  }

  public String getShortLabel()
  {
    return m_label;
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  public Iterator<Element> getChildren()
  {
    List<Element> children = new ArrayList<Element>();
    // A schema's three folders are built without touching the repository, and each one passes on
    // the schema's ID.
    if ( m_query == null )
    {
      for ( String[] folder : FOLDERS )
      {
        children.add( new ModelFolderNode( MigrationProjectNavigatorArb.getString( folder[0] ), folder[1], m_id ) );
      }
      return children.iterator();
    }
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    // Without a persistence manager, a folder that needs a query stays empty.
    if ( pm != null )
    {
      try ( PreparedStatement stmt = pm.getConn().prepareStatement( m_query ) )
      {
        stmt.setLong( 1, m_id );
        ResultSet rs = stmt.executeQuery();
        while ( rs.next() )
        {
          final String name = rs.getString( 2 );
          // This compares by identity, so only a node built with the SCHEMAS constant itself
          // yields schema nodes. For example, row (7, "master.dbo") becomes schema 7 labelled
          // "master.dbo". Any other query yields leaves that carry only their name.
          children.add( m_query == SCHEMAS ? new ModelFolderNode( name, null, rs.getLong( 1 ) ) : new DefaultElement()
          {
            public String getShortLabel()
            {
              return name;
            }
          } );
        }
      }
      catch ( SQLException e )
      {
        // The error is logged, and the rows read before it are kept.
        Logger.getLogger( getClass().getName() ).log( Level.WARNING, e.getMessage(), e );
      }
    }
    return children.iterator();
  }
}
