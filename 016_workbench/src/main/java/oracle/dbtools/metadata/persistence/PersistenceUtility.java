package oracle.dbtools.metadata.persistence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Look-ups in the migration repository: projects by name, columns by table and name.
 */
public class PersistenceUtility
{
  private static HashMap<PersistenceManager, PersistenceUtility> s_instances = new HashMap<PersistenceManager, PersistenceUtility>();

  private PersistenceManager m_pm;

  private PersistenceUtility( PersistenceManager pm )
  {
    m_pm = pm;
  }

  public static synchronized PersistenceUtility getInstance( PersistenceManager pm )
  {
    PersistenceUtility util = s_instances.get( pm );
    if ( util == null )
    {
      util = new PersistenceUtility( pm );
      s_instances.put( pm, util );
    }
    return util;
  }

  /**
   * @return the project of that name, or null when there is none
   */
  public MdProject getNamedProject( String name ) throws PersistenceException
  {
    Long id = queryId( "SELECT ID FROM MD_PROJECTS WHERE PROJECT_NAME = ?", name, null );
    if ( id == null )
    {
      return null;
    }
    MdProject project = new MdProject( name );
    project.setKey( new DBObjectId( id ) );
    return project;
  }

  /**
   * @return the ID of the column of that name in the table, or null when it has none
   */
  public DBObjectId getIdForColumn( DBObjectId tableId, String columnName ) throws PersistenceException
  {
    Long id = queryId( "SELECT ID FROM MD_COLUMNS WHERE TABLE_ID = ? AND COLUMN_NAME = ?", tableId.getId(), columnName );
    return id == null ? null : new DBObjectId( id );
  }

  /**
   * @return the ID of the catalog of the connection stored last, or null when it has none
   */
  public DBObjectId getLastCatalogId( DBObjectId connectionId ) throws PersistenceException
  {
    Long id = queryId( "SELECT MAX(ID) FROM MD_CATALOGS WHERE CONNECTION_ID = ?", connectionId.getId(), null );
    return id == null || id == 0 ? null : new DBObjectId( id );
  }

  private Long queryId( String sql, Object bind1, Object bind2 ) throws PersistenceException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = m_pm.getConn().prepareStatement( sql );
      stmt.setObject( 1, bind1 );
      if ( bind2 != null )
      {
        stmt.setObject( 2, bind2 );
      }
      ResultSet rs = stmt.executeQuery();
      Long id = rs.next() ? rs.getLong( 1 ) : null;
      rs.close();
      return id;
    }
    catch ( SQLException e )
    {
      throw new PersistenceException( sql, e );
    }
    finally
    {
      try { if ( stmt != null ) stmt.close(); } catch ( SQLException e ) {}
    }
  }
}
