package oracle.dbtools.raptor.timesten;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.commands.TTInstanceInformation;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.util.Version;

/**
 * Tells which features are available for a given TimesTen version, based on
 * the capability matrix in DataSheet.properties.
 */

public class DataSheet
{

  /**
   * Each tag must match a key in DataSheet.properties, since isFeatureCapable looks it up by tag.
   */
  public static enum FeatureType
  {

    ObjectLevelPrivilege("ObjectLevelPrivilege"), 
    GlobalDynamicCG("GlobalDynamicCG"), 
    BitMapIndex("BitMapIndex"), 
    SecondsPrecisionTimeBasedAging("SecondsPrecisionTimeBasedAging"), 
    TTSchemaSqlDeveloperArg("TTSchemaSqlDeveloperArg"), 
    AllObjects("AllObjects"),
    TypeMapLOB("TypeMapLOB"), 
    NonDynamicGlobalCG("NonDynamicGlobalCG"),
    TTSchemaSynonym("TTSchemaSynonym"), 
    MVLogs("MVLogs"), 
    LobSupport("LobSupport"), 
    UNDEFINED("UNDEFINED"); 

    private String _tag;

    protected String getTag()
    {
      return _tag;
    }

    FeatureType(String s)
    {
      _tag = s;
    }
  }

  /**
   * Weak keys let closed connections drop out of the cache, and the map is synchronized because
   * the singleton is shared.
   */
  private Map<Connection, Version> theVersionMap = Collections.synchronizedMap(new WeakHashMap<Connection, Version>());
  
  public final String theDataSheet = "DataSheet.properties";
  private Properties theCapabilityMatrix;
  private static Logger theLogger = Logger.getLogger(DataSheet.class.getPackage().getName());

  private static DataSheet theInstance;

  static Version myVersion;

  /**
   * A missing resource throws, while a read failure is only logged and leaves the matrix empty.
   */
  private DataSheet()
  {
    try
    {
      theCapabilityMatrix = new Properties();
      
      InputStream is = getClass().getResourceAsStream(theDataSheet);
      if (is == null)
        throw new RuntimeException("Cannot load the " + theDataSheet);
        
      // Get feature capabilities
      theCapabilityMatrix.load(is);
      is.close();
    }
    catch (IOException ioe)
    {
      theLogger.log(Level.SEVERE, "Cannot load properties file", ioe);
    }
  }
  
  /**
   * The instance is created lazily, and synchronized so it is built only once.
   */
  public synchronized static DataSheet getInstance()
  {
    if (theInstance == null)
      theInstance = new DataSheet();
      
    return theInstance;
  }
  
  public boolean isCapable(DBObject dbo, FeatureType ft)
  {
    return isCapable(dbo.getConnection(), ft);
  }
  
  /**
   * Determine if the server on the connection supports the given feature.
   */
  public boolean isCapable(Connection conn, FeatureType ft)
  {
    // Get the database version
    Version dbVersion = theVersionMap.get(conn); 
    if (dbVersion == null)
    {
      String v = TimesTenUtil.ttFullDotVersion(conn);
      if (v == null)
      {
        theLogger.log(Level.SEVERE, "Cannot assess database version");
        // An unknown version is treated as not capable.
        return false;
      }
      
      dbVersion = new Version(v);
      theVersionMap.put(conn, dbVersion);
    }
    
    return isFeatureCapable(ft, dbVersion);
  }
  
  /**
   * Determine if this client supports the given feature.
   */
  public boolean isClientCapable(FeatureType ft)
  {
    // The version is built from the local instance, not from any connection.
    return isFeatureCapable(ft, new Version(TTInstanceInformation.getInstance().getInstanceVersion()));
  }
  
  // Trace hook for the feature check; produces no output
  private void SAY(String msg)
  {
  }

  /**
   * Determine if the given target supports the given feature.
   */
  private boolean isFeatureCapable(FeatureType ft, Version targetVersion)
  {
    // Property format: the first release with the feature, followed by optional back-port versions
    // separated by commas, with an optional # comment.
    Version neededDBVersion = null;
    
    // Get version of the product with this feature
    String neededVersion = theCapabilityMatrix.getProperty(ft.getTag());

    // Strip any comments
    int i = neededVersion.indexOf('#');
    if (i > -1)
      neededVersion = neededVersion.substring(0, i);

    try
    {
      String[] versions = neededVersion.split(",");

      SAY("Feature <" + ft.getTag() + ">, \n");
      SAY("  My    version <" + targetVersion + ">, \n");
      SAY("  First version <" + versions[0] + ">: ");

      // check against the first or original version
      neededDBVersion = new Version(versions[0]);      
      // Any target at or above the first release qualifies, whatever its major version.
      if (targetVersion.compareTo(neededDBVersion) >= 0)
      {
        SAY("Implemented\n");
        return true;
      }
      
      SAY("DARK\n");

      // Get the major version number
      int major = targetVersion.toIntArray()[0];
      
      // See if there are any back ports for this feature
      for (int pp = 1; pp < versions.length; pp++)
      {
        // Parse the back ported version
        try
        {
          neededDBVersion = new Version(versions[pp]);
          SAY("  Back port     <" + neededDBVersion + ">: ");
  
          // Make sure we are looking at the same major version. 
          // If we are create a version and compare
          if (major == neededDBVersion.toIntArray()[0])
          {
            if (targetVersion.compareTo(neededDBVersion) >= 0)
            {
              SAY("Implemented\n");
              return true;
            }
            SAY("DARK\n");
          }
          else
            SAY("Irrelevent\n");
        }
        catch (Exception e)
        {
          // This is only a best effort
          Logger logger = Logger.getLogger("AgingInfo");
          logger.log(Level.WARNING, "Failed to check minor version for feature " + ft, e);
        }
      }
    }
    catch (Exception e)
    {
      // This is only a best effort
      Logger logger = Logger.getLogger("AgingInfo");
      logger.log(Level.WARNING, "Failed to check major version for feature " + ft, e);
    }

    // This is reached both when nothing matched and when parsing failed.
    return false;
  }
  
}   // end class DataSheet

// end DataSheet.java
