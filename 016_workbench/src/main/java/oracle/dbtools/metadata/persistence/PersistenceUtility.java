package oracle.dbtools.metadata.persistence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * Look-ups in the migration repository: projects by name, columns by table and name, the
 * applications scanned for a captured connection.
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
   * @return the ID of the schema of that name in the catalog, or null when it has none
   */
  public DBObjectId getIdForSchema( DBObjectId catalogId, String schemaName ) throws PersistenceException
  {
    Long id = queryId( "SELECT ID FROM MD_SCHEMAS WHERE CATALOG_ID = ? AND NAME = ?", catalogId.getId(), schemaName );
    return id == null ? null : new DBObjectId( id );
  }

  /**
   * @return the ID of the table of that name in the schema, or null when it has none
   */
  public DBObjectId getIdForTable( DBObjectId schemaId, String tableName ) throws PersistenceException
  {
    Long id = queryId( "SELECT ID FROM MD_TABLES WHERE SCHEMA_ID = ? AND TABLE_NAME = ?", schemaId.getId(), tableName );
    return id == null ? null : new DBObjectId( id );
  }

  /**
   * @return the ID of the user of that name in the schema, or null when it has none
   */
  public DBObjectId getIdForUser( DBObjectId schemaId, String userName ) throws PersistenceException
  {
    Long id = queryId( "SELECT ID FROM MD_USERS WHERE SCHEMA_ID = ? AND USERNAME = ?", schemaId.getId(), userName );
    return id == null ? null : new DBObjectId( id );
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

  /**
   * @return the applications scanned for the captured connection, in the order they were stored
   */
  public CloseableIterator<MdApplication> getApplicationsForCapturedModel( final DBObjectId connectionId ) throws PersistenceException
  {
    return iterate( "SELECT ID, NAME, DESCRIPTION, BASE_DIR, OUTPUT_DIR, INPLACE FROM MD_APPLICATIONS WHERE CONNECTION_ID_FK = ? ORDER BY ID", connectionId, new RowReader<MdApplication>()
    {
      public MdApplication read( ResultSet rs ) throws SQLException
      {
        return new MdApplication( connectionId, rs.getString( 2 ), rs.getString( 3 ), rs.getString( 4 ), rs.getString( 5 ), rs.getInt( 6 ) == 1 );
      }
    } );
  }

  /**
   * @return the tables of the schema, in the order they were stored
   */
  public CloseableIterator<MdTable> getTablesForSchemaId( final DBObjectId schemaId ) throws PersistenceException
  {
    return iterate( "SELECT ID, TABLE_NAME, QUALIFIED_NATIVE_NAME FROM MD_TABLES WHERE SCHEMA_ID = ? ORDER BY ID", schemaId, new RowReader<MdTable>()
    {
      public MdTable read( ResultSet rs ) throws SQLException
      {
        return new MdTable( schemaId, rs.getString( 2 ), rs.getString( 3 ) );
      }
    } );
  }

  /**
   * @return the schemas of the catalog, in the order they were stored
   */
  public CloseableIterator<MdSchema> getSchemasforCatalogId( final DBObjectId catalogId ) throws PersistenceException
  {
    return iterate( "SELECT ID, NAME FROM MD_SCHEMAS WHERE CATALOG_ID = ? ORDER BY ID", catalogId, new RowReader<MdSchema>()
    {
      public MdSchema read( ResultSet rs ) throws SQLException
      {
        MdSchema schema = new MdSchema( catalogId );
        schema.setName( rs.getString( 2 ) );
        return schema;
      }
    } );
  }

  /**
   * @return the users of the schema, with their additional properties, in the order they were stored
   */
  public CloseableIterator<MdUser> getUsersforSchemaId( final DBObjectId schemaId ) throws PersistenceException
  {
    return iterate( "SELECT ID, USERNAME FROM MD_USERS WHERE SCHEMA_ID = ? ORDER BY ID", schemaId, new RowReader<MdUser>()
    {
      public MdUser read( ResultSet rs ) throws SQLException
      {
        return new MdUser( schemaId, rs.getString( 2 ) );
      }
    } );
  }

  /**
   * @return the columns of the table, with their additional properties, in their order
   */
  public CloseableIterator<MdColumn> getColumnsForTableId( final DBObjectId tableId ) throws PersistenceException
  {
    return iterate( "SELECT ID, COLUMN_NAME, COLUMN_ORDER, COLUMN_TYPE, PRECISION, SCALE, NULLABLE FROM MD_COLUMNS WHERE TABLE_ID = ? ORDER BY COLUMN_ORDER, ID", tableId, new RowReader<MdColumn>()
    {
      public MdColumn read( ResultSet rs ) throws SQLException
      {
        MdColumn column = new MdColumn( tableId, rs.getString( 2 ), rs.getInt( 3 ) );
        column.setColumnType( rs.getString( 4 ) );
        column.setPrecision( rs.getObject( 5 ) == null ? null : rs.getInt( 5 ) );
        column.setScale( rs.getObject( 6 ) == null ? null : rs.getInt( 6 ) );
        column.setNullable( rs.getString( 7 ) );
        return column;
      }
    } );
  }

  public static boolean isColumnNullable( MdColumn column )
  {
    return "Y".equals( column.getNullable() ); //$NON-NLS-1$
  }

  /**
   * Makes an object of a row whose first column is its ID.
   */
  interface RowReader<T>
  {
    T read( ResultSet rs ) throws SQLException;
  }

  /**
   * @return the rows of the query on one parent ID, each made an object with its key set
   */
  <T extends PersistableObject> CloseableIterator<T> iterate( String sql, DBObjectId parentId, final RowReader<T> reader ) throws PersistenceException
  {
    try
    {
      final PreparedStatement stmt = m_pm.getConn().prepareStatement( sql );
      stmt.setLong( 1, parentId.getId() );
      final ResultSet rs = stmt.executeQuery();
      return new CloseableIterator<T>()
      {
        private Boolean m_hasNext;

        public boolean hasNext()
        {
          if ( m_hasNext == null )
          {
            try
            {
              m_hasNext = rs.next();
            }
            catch ( SQLException e )
            {
              close();
              throw new IllegalStateException( e );
            }
            if ( !m_hasNext )
            {
              close();
            }
          }
          return m_hasNext;
        }

        public T next()
        {
          if ( !hasNext() )
          {
            throw new NoSuchElementException();
          }
          m_hasNext = null;
          try
          {
            T obj = reader.read( rs );
            obj.setKey( new DBObjectId( rs.getLong( 1 ) ) );
            readProperties( obj );
            return obj;
          }
          catch ( SQLException e )
          {
            throw new IllegalStateException( e );
          }
        }

        public void close()
        {
          try { stmt.close(); } catch ( SQLException e ) {}
        }
      };
    }
    catch ( SQLException e )
    {
      throw new PersistenceException( sql, e );
    }
  }

  /**
   * Adds the object's additional properties as they were stored with it.
   */
  private void readProperties( PersistableObject obj ) throws SQLException
  {
    PreparedStatement stmt = m_pm.getConn().prepareStatement( "SELECT PROP_KEY, VALUE, CONNECTION_ID FROM MD_ADDITIONAL_PROPERTIES WHERE REF_ID = ? AND REF_TYPE = ? ORDER BY PROPERTY_ORDER" );
    try
    {
      stmt.setLong( 1, obj.getKey().getId() );
      stmt.setString( 2, obj.getStoreTable() );
      ResultSet rs = stmt.executeQuery();
      while ( rs.next() )
      {
        long connectionId = rs.getLong( 3 );
        obj.addProperty( new AdditionalProperty( rs.getString( 1 ), rs.getString( 2 ) ), rs.wasNull() ? null : new DBObjectId( connectionId ) );
      }
    }
    finally
    {
      stmt.close();
    }
  }

  /**
   * @return the object of the row of that ID
   * @throws NoSuchObjectException when no row has it
   */
  <T extends PersistableObject> T retrieve( String sql, DBObjectId id, RowReader<T> reader ) throws NoSuchObjectException, PersistenceException
  {
    CloseableIterator<T> it = iterate( sql, id, reader );
    if ( !it.hasNext() )
    {
      throw new NoSuchObjectException( sql + " " + id ); //$NON-NLS-1$
    }
    T obj = it.next();
    it.close();
    return obj;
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
