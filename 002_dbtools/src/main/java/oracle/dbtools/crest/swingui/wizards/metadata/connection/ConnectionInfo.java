/*
 * Static helpers that read connection details from java.util.Properties records and from the
 * connection store. The connection type is found in two stages. getConnectionTypeImpl maps the
 * RaptorConnectionType property to one of the TYPE_ constants. When that gives TYPE_JDBC,
 * getConnectionType falls back to the position of the DB_TYPE property in
 * DMJDBCBasicPanel.DB_TYPES. getAllConnections stamps each record with its store name under
 * ConnName, which getConnectionName reads back.
 */
package oracle.dbtools.crest.swingui.wizards.metadata.connection;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.thirdparty.db2.DB2ConnectionPanel;
import oracle.dbtools.thirdparty.jdbc.DMJDBCBasicPanel;
import oracle.dbtools.thirdparty.udb.UDBConnectionPanel;
import oracle.jdeveloper.db.DatabaseConnections;

public abstract class ConnectionInfo {
    
    public static final String ORACLE_TYPE = "Oracle";
    
    public static final int TYPE_JDBC       = 0;
    public static final int TYPE_ORACLE     = 1;
    public static final int TYPE_SQL_SERVER = 2;
    public static final int TYPE_DB2        = 3;
    public static final int TYPE_UDB        = 4;
    
  private static final Logger LOGGER = new Logger( ConnectionInfo.class );

  public static String getConnectionName( Properties p ) {
    return p.getProperty( "ConnName" );
  }
  
  public static String getConnectionUserName( Properties p ) {
    return p.getProperty( "user" );
  }
  
  /**
   * Prints each key and its value to standard output, casting every key to String for the lookup.
   */
  public static void listConnectionProperties( Properties p ) {
    Enumeration enumeration = p.keys();
    while ( enumeration.hasMoreElements() ) { // Loop through all key/values
      Object object = enumeration.nextElement();
      System.out.println( object + " - " + p.getProperty( (String)object ) ); // Print properties
    }    
  }
  
  /**
   * @return the third party type, or the index of the JDBC database type, or TYPE_JDBC
   */
  public static int getConnectionType( Properties props ) {
      // A third-party type from the first stage is returned unchanged; only TYPE_JDBC goes on to
      // the DB_TYPE lookup.
      int res = getConnectionTypeImpl( props);
      if (res== TYPE_JDBC) {
          String type = props.getProperty( "DB_TYPE" );
          if (type != null)  {
              for (int i=0; i < DMJDBCBasicPanel.DB_TYPES.length; i++) {
                  // Matching ignores case and the first matching index wins. For example, a
                  // DB_TYPE equal to the third entry of DB_TYPES yields 2. With no DB_TYPE, or no
                  // match, the result stays TYPE_JDBC (0).
                  if (type.equalsIgnoreCase( DMJDBCBasicPanel.DB_TYPES[i] ))      {
                      return i;
                  }
              }
          }
      }
      return res;
  }
  
  /**
   * @return the third party type or TYPE_JDBC
   */
  private static int getConnectionTypeImpl( Properties props ) {
      final String connectionType = props.getProperty( "RaptorConnectionType" );

      // Comparisons ignore case, so "oracle" and "ORACLE" both give TYPE_ORACLE. A missing or
      // unrecognised value falls through to TYPE_JDBC.
      if ( connectionType != null ) {
          if ( ORACLE_TYPE.equalsIgnoreCase( connectionType ) ) {
              return TYPE_ORACLE;
          } else if ( "Microsoft SQL Server".equalsIgnoreCase( connectionType ) ) {
              return TYPE_SQL_SERVER;
          } else if (DB2ConnectionPanel.CONNECTION_TYPE.equalsIgnoreCase(connectionType)) {
              return TYPE_DB2;
          } else if (UDBConnectionPanel.CONNECTION_TYPE.equalsIgnoreCase(connectionType)) {
              return TYPE_UDB;
          }
      }
      return TYPE_JDBC;
  }
  
  /**
   * Returns -1 for a null connection, or when reading the metadata throws; in that case the
   * exception message is printed to standard output.
   */
  public static int getDBMajorVersion( Connection con ) {
    if ( con != null ) {
      try { 
        return con.getMetaData().getDatabaseMajorVersion();
      } catch ( Exception e ) {
        System.out.println( e.getMessage() );
      }
    }
    // default;
    return -1;
  }
  
  /**
   * Builds one Properties per stored connection, ordered by name ignoring case, so "beta" and
   * "Alpha" come out as Alpha, beta.
   */
  public static List<Properties> getAllConnections( DatabaseConnections connData, boolean deepCopy ) {
    List<Properties> conns = new ArrayList<Properties>();
      try {
        Collection col = null;
        if ( deepCopy )
          col = connData.listConnections( true );
        else
          col = connData.listConnections();
        String[] connNames = (String[])col.toArray( new String[0] );
        Arrays.sort( connNames, String.CASE_INSENSITIVE_ORDER );
        for ( String cn : connNames ) {
          Properties p = connData.getProperties( cn );
          // Writes the store name into the record so that getConnectionName can return it later.
          p.setProperty( "ConnName", cn );
          conns.add( p );
        }
      } catch ( Exception e ) {
        // Any failure is logged, and the records gathered so far are returned, so the caller may
        // get a short or empty list instead of an exception.
        LOGGER.error( "FCPConnectionDialog.showConnectionDialog(store)", e );
      }
    return conns;
  }

    
}
