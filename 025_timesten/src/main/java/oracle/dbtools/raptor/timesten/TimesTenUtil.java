package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Static helpers for recognising TimesTen drivers, system schemas and server versions from a JDBC
 * connection.
 */
public class TimesTenUtil {
    
    /**
     * Schema names are matched exactly and case-sensitively, so only upper-case owners count as
     * system schemas.
     */
    private static final String []SYSTEM_SCHEMA = { "PUBLIC", "SYS", "TTREP", "GRID", "SYSTEM" };
    /**
     * Filled once in the static block from SupportedObjectType; callers get this same mutable
     * list, so any change made through it is seen by every caller.
     */
    private static List<String> _supportedObjects = new ArrayList<String>(16);
    private static Logger theLogger =  Logger.getLogger(TimesTenUtil.class.getPackage().getName());
    private static final String[] SUPPORTED_VERSIONS = {"11.2.1", "11.2.2"};


    static
    {
        for (SupportedObjectType type : SupportedObjectType.values())
        {
            _supportedObjects.add(type.getTag());
        }
    }
    
    /**
     * Builds one alternation of five driver-name patterns per supported version. For "11.2.1" the
     * first alternative is TimesTen\s+Data\s+Manager\s+11\.2\.1, and the result has ten
     * alternatives in total.
     */
    public static String getRegExForSupportedDrivers()
    {
        StringBuffer buffer = new StringBuffer(256 * SUPPORTED_VERSIONS.length);       

        for (int i=0; i < SUPPORTED_VERSIONS.length; i++)
        {
            // Dots are escaped so that "11.2.1" matches only literal dots and not any character.
            String version = SUPPORTED_VERSIONS[i].replace(".", "\\.");
            
            buffer.append("TimesTen" + "\\s+"  + "Data" + "\\s+" + "Manager" + "\\s+" + version);
            buffer.append("|");
            buffer.append("TimesTen" + "\\s+"  + "Data" + "\\s+" +  "Manager" + "\\s+" +  "Debug" + "\\s+" + version );
            buffer.append("|");
            buffer.append("TimesTen" + "\\s+"  + "Client" + "\\s+" +  version);       
            buffer.append("|");
            // Only the two "Driver" forms allow leading and trailing whitespace; the other forms
            // must match the name exactly as written.
            buffer.append("\\s*TimesTen" + "\\s+"  + version + "\\s+" + "Driver\\s*");
            buffer.append("|");
            buffer.append("\\s*TimesTen" + "\\s+"  + version + "\\s+" + "Client\\s+Driver\\s*");
            
            // The separator goes only between version groups, so the pattern never ends in an
            // empty alternative that would match any name.
            if (i != SUPPORTED_VERSIONS.length -1) // Don't add OR to the last item
                    buffer.append("|");
        }
                    
        return buffer.toString();
    }
     
  /**
   * Test if the name string represents a TimesTen system schema name
   * @param value the schema name
   * @return boolean true when it is the System Owned schema
   */
  public static boolean isSystemSchema(String value) {
      // A null schema name is treated as not being a system schema rather than causing an
      // exception.
      if (value == null) {
          return false;
      } else {
          for (String schema : SYSTEM_SCHEMA) {
              if (value.equals(schema)) {
                  return true;
              }
          }
          return false;
      }
  }
  
    /**
     * Test if the object belongs to a system schema
     * @param dbobj object to be tested
     * @return boolean true when it is the System Owned schema
     */    
    public static boolean isSystemObject(DBObject dbobj) {
        // dbobj must not be null; a null schema name on it yields false.
        String schema = dbobj.getSchemaName();
        return isSystemSchema(schema);
    }


    public static List<String> getSupportedObjects()
    {
        return _supportedObjects;
    }

    /**
     * Return the connection version as reported by the driver metadata.
     * @param dbobj
     * @return the product version, or null if it cannot be read
     */
  public static String ttVersion(DBObject dbobj) {
      return ttVersion (dbobj.getConnection());
  }
    /**
     * Any failure while reading metadata, including a null connection, is swallowed and returns
     * null.
     */
    public static String ttVersion(Connection conn) {
         String version = null;
         try {
            version = conn.getMetaData().getDatabaseProductVersion();
         } catch (Exception e) {
            // ignore error
         }
         return version;
      }

    /**
     * Returns the first whitespace-separated word of the product version, for example "11.2.2.4.0"
     * from "11.2.2.4.0 (64-bit)". It returns null and logs when the metadata read fails.
     */
    public static String ttFullDotVersion(Connection conn) {
        String ret = null;

        try {
            String version = conn.getMetaData().getDatabaseProductVersion();
            // split never returns an empty array for a non-empty string, so the else branch only
            // matters for a version made only of whitespace.
            String versionWord[] = version.split("\\s+");
            if (versionWord.length > 0) {
                ret = versionWord[0];
            } else {
                theLogger.log(Level.SEVERE,"Cannot get full dotted product version " + version) ;
            }
        } catch (SQLException e) {
            theLogger.log(Level.SEVERE,"Cannot assess database version", e);
        }
        return ret;
    }
    
    /**
     * The default owner is TTREP. It is TIMESTEN only when the major version is below 11, and it
     * stays TTREP if the version cannot be read.
     */
    public static String getActiveStandbyOwner(Connection conn) {
        String aSOwner = "TTREP";

        try {
            int majorVersion = conn.getMetaData().getDatabaseMajorVersion();

            if ( majorVersion < 11)
                aSOwner = "TIMESTEN";

        } catch (SQLException e) {
            theLogger.log(Level.SEVERE, "Cannot get database major version");
        }
        return aSOwner;
    }
    /**
     * Determines if the specified connection is a client/server connection.
     * @param Connection
     * @return boolean
     */
    public static boolean isClientServer(java.sql.Connection connection) {
        // Client/server is detected only by ":client:" appearing in the connection URL; any error
        // is reported as not client/server.
        try {
            if(connection.getMetaData().getURL().toString().indexOf(":client:") == -1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
