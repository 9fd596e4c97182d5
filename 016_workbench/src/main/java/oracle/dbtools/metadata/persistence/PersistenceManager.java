/*
 * Inserts persistable objects into the repository over one JDBC connection. persist builds an
 * INSERT from the object's table and ordered values, takes the generated ID as the object's key,
 * stores the additional properties under that key and then commits. isRepositoryPresent probes one
 * repository table.
 */
package oracle.dbtools.metadata.persistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps objects in the migration repository on one connection. An object is inserted as a row of
 * its table, and the generated ID becomes its key.
 */
public class PersistenceManager
{
  private Connection m_conn;

  public PersistenceManager( Connection conn )
  {
    m_conn = conn;
  }

  public Connection getConn()
  {
    return m_conn;
  }

  /**
   * Inserts the object as a new row and sets its key to the row's ID.
   */
  public PersistableObject persist( PersistableObject obj ) throws PersistenceException
  {
    LinkedHashMap<String, Object> values = obj.getStoreValues();
    StringBuilder columns = new StringBuilder();
    StringBuilder binds = new StringBuilder();
    // Column names and placeholders follow the same key order that later drives the binds; for
    // MdSchema this gives INSERT INTO MD_SCHEMAS (CATALOG_ID, NAME) VALUES (?, ?).
    for ( String column : values.keySet() )
    {
      if ( columns.length() > 0 )
      {
        columns.append( ", " );
        binds.append( ", " );
      }
      columns.append( column );
      binds.append( "?" );
    }
    String sql = "INSERT INTO " + obj.getStoreTable() + " (" + columns + ") VALUES (" + binds + ")";
    PreparedStatement stmt = null;
    try
    {
      // Naming ID as the generated column lets getGeneratedKeys return the new row's ID.
      stmt = m_conn.prepareStatement( sql, new String[] { "ID" } );
      int i = 1;
      for ( Map.Entry<String, Object> value : values.entrySet() )
      {
        stmt.setObject( i++, value.getValue() );
      }
      stmt.executeUpdate();
      ResultSet keys = stmt.getGeneratedKeys();
      // If no key comes back, the key is left as it was, and storeProperties skips the properties
      // when that key is null.
      if ( keys.next() )
      {
        obj.setKey( new DBObjectId( keys.getLong( 1 ) ) );
      }
      keys.close();
      storeProperties( obj );
      // The row and its properties are committed together only when auto-commit is off; with
      // auto-commit on, each insert was already committed on its own.
      if ( !m_conn.getAutoCommit() )
      {
        m_conn.commit();
      }
      return obj;
    }
    catch ( SQLException e )
    {
      // The SQL text becomes the message, so the failing statement travels with the cause.
      throw new PersistenceException( sql, e );
    }
    finally
    {
      // A failure to close is swallowed so it cannot hide the exception or result above.
      try { if ( stmt != null ) stmt.close(); } catch ( SQLException e ) {}
    }
  }

  /**
   * Inserts the object's additional properties, referring to its row.
   */
  private void storeProperties( PersistableObject obj ) throws SQLException
  {
    if ( obj.getAdditionalProperties().isEmpty() || obj.getKey() == null )
    {
      return;
    }
    PreparedStatement stmt = m_conn.prepareStatement( "INSERT INTO MD_ADDITIONAL_PROPERTIES (REF_ID, REF_TYPE, PROPERTY_ORDER, PROP_KEY, VALUE, CONNECTION_ID) VALUES (?, ?, ?, ?, ?, ?)" );
    try
    {
      int order = 1;
      for ( AdditionalProperty property : obj.getAdditionalProperties() )
      {
        stmt.setLong( 1, obj.getKey().getId() );
        // REF_TYPE is the table name and PROPERTY_ORDER counts from 1, which matches how
        // PersistenceUtility reads properties back; every row gets the one connection ID last
        // passed to addProperty.
        stmt.setString( 2, obj.getStoreTable() );
        stmt.setInt( 3, order++ );
        stmt.setString( 4, property.getKey() );
        stmt.setString( 5, property.getValue() );
        stmt.setObject( 6, PersistableObject.idOf( obj.getPropertyConnectionId() ) );
        stmt.executeUpdate();
      }
    }
    finally
    {
      stmt.close();
    }
  }

  /**
   * Whether the repository's tables are on the connection.
   */
  public boolean isRepositoryPresent()
  {
    Statement stmt = null;
    try
    {
      stmt = m_conn.createStatement();
      // Any SQLException, not only a missing table, makes the method report false.
      stmt.executeQuery( "SELECT COUNT(*) FROM MD_REPOVERSIONS" ).close();
      return true;
    }
    catch ( SQLException e )
    {
      return false;
    }
    finally
    {
      try { if ( stmt != null ) stmt.close(); } catch ( SQLException e ) {}
    }
  }
}
