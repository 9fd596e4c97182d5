package oracle.dbtools.migration.convert;

import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.metadata.persistence.PersistenceManager;

/**
 * The generation step of a migration: the DDL of a converted model, schema by schema (a user
 * each), its tables, constraints and indexes, then the views, stored programs and triggers.
 */
public class TargetGenerator
{
  private PersistenceManager m_pm;
  private StringBuilder m_ddl = new StringBuilder();

  public TargetGenerator( PersistenceManager pm )
  {
    m_pm = pm;
  }

  /**
   * @param convertedConnectionId the ID of the converted model (MD_CONNECTIONS)
   * @return the script making the model in an Oracle database
   */
  public String generate( long convertedConnectionId ) throws SQLException
  {
    for ( String[] schema : query( "SELECT s.ID, s.NAME FROM MD_SCHEMAS s JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID WHERE c.CONNECTION_ID = ? ORDER BY s.ID", convertedConnectionId ) ) //$NON-NLS-1$
    {
      long id = Long.parseLong( schema[0] );
      String user = schema[1];
      m_ddl.append( "CREATE USER " ).append( user ).append( " IDENTIFIED BY \"" ).append( password() ).append( "\";\n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      m_ddl.append( "GRANT CONNECT, RESOURCE TO " ).append( user ).append( ";\n\n" ); //$NON-NLS-1$ //$NON-NLS-2$
      List<String[]> tables = query( "SELECT ID, TABLE_NAME FROM MD_TABLES WHERE SCHEMA_ID = ? ORDER BY ID", id ); //$NON-NLS-1$
      for ( String[] table : tables )
      {
        m_ddl.append( "CREATE TABLE " ).append( user ).append( '.' ).append( table[1] ).append( " (" ); //$NON-NLS-1$ //$NON-NLS-2$
        String sep = "\n  "; //$NON-NLS-1$
        for ( String[] c : query( "SELECT COLUMN_NAME, COLUMN_TYPE, PRECISION, SCALE, NULLABLE, DEFAULT_VALUE FROM MD_COLUMNS WHERE TABLE_ID = ? ORDER BY COLUMN_ORDER, ID", Long.parseLong( table[0] ) ) ) //$NON-NLS-1$
        {
          m_ddl.append( sep ).append( c[0] ).append( ' ' ).append( c[1] );
          if ( c[2] != null )
          {
            m_ddl.append( '(' ).append( c[2] ).append( c[3] != null && !"0".equals( c[3] ) ? "," + c[3] : "" ).append( ')' ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          }
          else if ( c[3] != null && !"0".equals( c[3] ) ) //$NON-NLS-1$
          {
            m_ddl.append( "(*," ).append( c[3] ).append( ')' ); //$NON-NLS-1$
          }
          m_ddl.append( c[5] != null ? " DEFAULT " + c[5] : "" ).append( "N".equals( c[4] ) ? " NOT NULL" : "" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
          sep = ",\n  "; //$NON-NLS-1$
        }
        m_ddl.append( "\n);\n\n" ); //$NON-NLS-1$
      }
      for ( String[] table : tables )
      {
        constraints( user, table );
      }
      for ( String[] view : query( "SELECT VIEW_NAME, NATIVE_SQL FROM MD_VIEWS WHERE SCHEMA_ID = ? ORDER BY ID", id ) ) //$NON-NLS-1$
      {
        String sql = view[1] == null ? "" : view[1].trim().replaceAll( ";$", "" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_ddl.append( sql.toUpperCase().startsWith( "CREATE" ) ? sql : "CREATE OR REPLACE VIEW " + user + "." + view[0] + " AS\n" + sql ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        m_ddl.append( ";\n\n" ); //$NON-NLS-1$
      }
      for ( String[] program : query( "SELECT NAME, NATIVE_SQL FROM MD_STORED_PROGRAMS WHERE SCHEMA_ID = ? ORDER BY ID", id ) ) //$NON-NLS-1$
      {
        block( program[1] );
      }
      for ( String[] trigger : query( "SELECT r.NATIVE_SQL FROM MD_TRIGGERS r LEFT JOIN MD_TABLES t ON r.TABLE_OR_VIEW_ID = t.ID LEFT JOIN MD_VIEWS v ON r.TABLE_OR_VIEW_ID = v.ID WHERE COALESCE( t.SCHEMA_ID, v.SCHEMA_ID ) = ? ORDER BY r.ID", id ) ) //$NON-NLS-1$
      {
        block( trigger[0] );
      }
    }
    return m_ddl.toString();
  }

  /**
   * A random password for a schema user.
   */
  private static String password()
  {
    byte[] bytes = new byte[12];
    new SecureRandom().nextBytes( bytes );
    StringBuilder s = new StringBuilder();
    for ( byte b : bytes )
    {
      s.append( String.format( "%02x", b & 0xff ) ); //$NON-NLS-1$
    }
    return s.toString();
  }

  /**
   * A program or trigger, ended by a / line unless its translation already ends with one.
   */
  private void block( String sql )
  {
    sql = sql == null ? "" : sql.trim(); //$NON-NLS-1$
    m_ddl.append( sql ).append( sql.endsWith( "\n/" ) ? "\n\n" : "\n/\n\n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  /**
   * The table's primary, unique, foreign key and check constraints, then its indexes other than
   * those of its primary key.
   */
  private void constraints( String user, String[] table ) throws SQLException
  {
    long tableId = Long.parseLong( table[0] );
    for ( String[] k : query( "SELECT k.ID, k.NAME, k.CONSTRAINT_TYPE, k.CONSTRAINT_TEXT, t.TABLE_NAME FROM MD_CONSTRAINTS k LEFT JOIN MD_TABLES t ON k.REFTABLE_ID = t.ID WHERE k.TABLE_ID = ? ORDER BY k.ID", tableId ) ) //$NON-NLS-1$
    {
      String type = k[2] == null ? "" : k[2].toUpperCase(); //$NON-NLS-1$
      String cols = columns( "SELECT c.COLUMN_NAME FROM MD_CONSTRAINT_DETAILS d JOIN MD_COLUMNS c ON d.COLUMN_ID = c.ID WHERE d.CONSTRAINT_ID = ? AND (d.REF_FLAG IS NULL OR d.REF_FLAG <> 'Y') ORDER BY d.DETAIL_ORDER", k[0] ); //$NON-NLS-1$
      m_ddl.append( "ALTER TABLE " ).append( user ).append( '.' ).append( table[1] ).append( " ADD" ).append( k[1] != null ? " CONSTRAINT " + k[1] : "" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      if ( type.startsWith( "P" ) ) //$NON-NLS-1$
      {
        m_ddl.append( " PRIMARY KEY (" ).append( cols ).append( ')' ); //$NON-NLS-1$
      }
      else if ( type.startsWith( "U" ) ) //$NON-NLS-1$
      {
        m_ddl.append( " UNIQUE (" ).append( cols ).append( ')' ); //$NON-NLS-1$
      }
      else if ( k[4] != null || type.startsWith( "F" ) || type.startsWith( "R" ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        m_ddl.append( " FOREIGN KEY (" ).append( cols ).append( ") REFERENCES " ).append( user ).append( '.' ).append( k[4] ).append( " (" ); //$NON-NLS-1$ //$NON-NLS-2$
        m_ddl.append( columns( "SELECT c.COLUMN_NAME FROM MD_CONSTRAINT_DETAILS d JOIN MD_COLUMNS c ON d.COLUMN_ID = c.ID WHERE d.CONSTRAINT_ID = ? AND d.REF_FLAG = 'Y' ORDER BY d.DETAIL_ORDER", k[0] ) ).append( ')' ); //$NON-NLS-1$
      }
      else
      {
        m_ddl.append( " CHECK (" ).append( k[3] ).append( ')' ); //$NON-NLS-1$
      }
      m_ddl.append( ";\n" ); //$NON-NLS-1$
    }
    for ( String[] i : query( "SELECT ID, INDEX_NAME, INDEX_TYPE FROM MD_INDEXES WHERE TABLE_ID = ? AND (INDEX_TYPE IS NULL OR INDEX_TYPE <> 'PRIMARY') AND INDEX_NAME <> 'PRIMARY' ORDER BY ID", tableId ) ) //$NON-NLS-1$
    {
      m_ddl.append( "CREATE " ).append( "UNIQUE".equals( i[2] ) ? "UNIQUE " : "" ).append( "INDEX " ).append( user ).append( '.' ).append( i[1] ).append( " ON " ).append( user ).append( '.' ).append( table[1] ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      m_ddl.append( " (" ).append( columns( "SELECT c.COLUMN_NAME FROM MD_INDEX_DETAILS d JOIN MD_COLUMNS c ON d.COLUMN_ID = c.ID WHERE d.INDEX_ID = ? ORDER BY d.DETAIL_ORDER", i[0] ) ).append( ");\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    m_ddl.append( '\n' );
  }

  private String columns( String sql, String id ) throws SQLException
  {
    List<String> names = new ArrayList<String>();
    for ( String[] row : query( sql, Long.parseLong( id ) ) )
    {
      names.add( row[0] );
    }
    return String.join( ", ", names ); //$NON-NLS-1$
  }

  private List<String[]> query( String sql, long id ) throws SQLException
  {
    List<String[]> rows = new ArrayList<String[]>();
    try ( PreparedStatement stmt = m_pm.getConn().prepareStatement( sql ) )
    {
      stmt.setLong( 1, id );
      ResultSet rs = stmt.executeQuery();
      int n = rs.getMetaData().getColumnCount();
      while ( rs.next() )
      {
        String[] row = new String[n];
        for ( int i = 0; i < n; i++ )
        {
          Object value = rs.getObject( i + 1 );
          row[i] = value instanceof Number ? new java.math.BigDecimal( value.toString() ).toPlainString() : rs.getString( i + 1 );
        }
        rows.add( row );
      }
    }
    return rows;
  }
}
