/*
 * Reads TimesTen system tables and built-in procedures through a DBObject's connection to describe
 * cache groups, the tables in them and whether the cache and replication agents respond.
 * getCacheInfo runs two queries on one Statement: it reads the group's SYS.CACHE_GROUP row, then
 * the root table's row in SYS.TABLES. It returns the decoded values in a Hashtable keyed by the
 * String constants declared here. The boolean checks pass a query with ${...} placeholders to
 * SimpleQuery.anyResultQuery and only ask whether any row comes back. The agent checks turn the
 * SQLException from a procedure call into one of three int status codes.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.dialogs.cache.CGCPanel;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * This utility class provides information about cache groups, the tables
 * belonging to them and the state of the cache and replication agents.
 */
public final class CacheInfo
{
  /**
   * Keys of the map returned by getCacheInfo; keys ending in "v" hold fixed English values, while
   * the matching keys without it hold the text looked up through Messages.
   */
  public static final String CACHE_GROUP_NAME = "CACHE GROUP NAME";

  public static final String NUM_TABLES = "NUM TABLES";

  public static final String ROOT_SCHEMA_NAME = "ROOT SCHEMA NAME";

  public static final String ROOT_TABLE_NAME = "ROOT TABLE NAME";

  public static final String ROOT_TABLE_FULLNAME = "ROOT TABLE FULLNAME";
  
  public static final String AUTOREFRESH_INTERVAL = "AUTOREFRESH INTERVAL";

  public static final String AUTOREFRESH_LIMIT = "AUTOREFRESH LIMIT";

  public static final String CACHE_GROUP_TYPEv = "CACHE GROUP TYPEv";

  public static final String AUTOREFRESH_STATEv = "AUTOREFRESH STATEv";

  public static final String AUTOREFRESH_MODEv = "AUTOREFRESH MODEv";

  public static final String CACHE_GROUP_TYPE = "CACHE GROUP TYPE";

  public static final String AUTOREFRESH_ENABLED = "AUTOREFRESH ENABLED";

  public static final String AUTOREFRESH_MODE = "AUTOREFRESH MODE";

  public static final String AUTOREFRESH_STATE = "AUTOREFRESH STATE";
  
  public static final String AUTOREFRESH_UNIT = "AUTOREFRESH UNIT";
  
  public static final String AUTOREFRESH_INTERVAL_UNIT = "AUTOREFRESH INTERVAL+UNIT";

  /**
   * Results of cacheAgentIsRunning and repAgentIsRunning; UNKNOWN covers any error other than the
   * one read as the agent being down.
   */
  public static final int AGENT_RUNNING_YES = 1;

  public static final int AGENT_RUNNING_NO = 0;

  public static final int AGENT_RUNNING_UNKNOWN = -1;

  // Escapes single quotes so a value can be embedded in a SQL string literal
  private static String sqlLiteral(String value)
  {
    // Each quote is doubled, so O'Brien becomes O''Brien.
    return value == null ? null : value.replace("'", "''");
  }

  /*************************************************************************/
  //  Cache group attributes
  //
  public static Hashtable<String,String> getCacheInfo(DBObject dbo) throws Exception
  {

    // Declared outside the try so the finally block can close it; closing the statement also
    // closes any result set it opened.
    Statement stmt = null;
    Hashtable<String,String> ret = new Hashtable<String,String>();
    // Computed once because it decides both whether GRIDINFO is selected and whether column 11 is
    // read later, and the two must agree.
    final boolean dynamicAllowed = CGCPanel.allowDynamicCG(dbo);
    Connection conn;

    conn = dbo.getConnection();
    
    try
    {
      String ownerLike = sqlLiteral(dbo.getSchemaName());
      String nameLike = sqlLiteral(dbo.getObjectName());
      // rtrim on both columns means trailing blanks in the stored owner and group names are
      // ignored when comparing.
      String whereClause = " WHERE rtrim(CGOWNER) = '" + ownerLike
          + "' AND rtrim(CGNAME) = '" + nameLike +"'";
      String gridinfo = dynamicAllowed? ",GRIDINFO": "";

      stmt = conn.createStatement();
      ResultSet  rs = stmt.executeQuery("SELECT CGOWNER,CGNAME,CGID,ROOT,TBLCNT, REFRESH_MODE, REFRESH_STATE, REFRESH_INTERVAL, CGATTRIBUTES, REFRESH_WITH_LIMIT" + gridinfo + " FROM SYS.CACHE_GROUP" + whereClause);
      // When no row matches, the method returns an empty map, since every key is set only inside
      // this branch.
      if (rs.next())  // Should only ever have 1 row
      {
        ret.put(CACHE_GROUP_NAME, rs.getString(1).trim() + '.' + rs.getString(2).trim());

        // Flags come from the first three bytes of CGATTRIBUTES, so the column must hold at least
        // three bytes; bit 0x04 of byte 0 decides whether the autorefresh keys are filled at all.
        final byte cgAttrs[] = rs.getBytes(9);
        final boolean readOnly = (cgAttrs[0] & 0x01) == 0x01;
        final boolean sWriteThrough = ((cgAttrs[0] & 0x02) == 0x02);
        final boolean autoRefresh = ((cgAttrs[0] & 0x04) == 0x04);
        final boolean xWriteThrough = ((cgAttrs[1] & 0x01) == 0x01);
        final boolean dynamic = ((cgAttrs[1] & 0x02) == 0x02);
        final boolean asyncWriteThrough = ((cgAttrs[2] & 0x01) == 0x01);
        String englishValue = "";
        String normalizedValue = "";
        // AUTOREFRESH_ENABLED is set for every group found, but the mode, state, interval, unit
        // and limit keys exist only when autorefresh is on.
        if (autoRefresh == false)
        {
          ret.put(AUTOREFRESH_ENABLED, Messages.getString("TimesTen.common.no"));
        } 
        else 
        {
          ret.put(AUTOREFRESH_ENABLED, Messages.getString("TimesTen.common.yes"));

          final String refreshMode = rs.getString(6);
          if (refreshMode.equals("N"))
          {
            normalizedValue =  "No Autorefresh";
            englishValue = Messages
           .getString("CacheInfo.autoRefreshNone");
        } 
        else if (refreshMode.equals("I"))
        {
          normalizedValue =  "Incremental Autorefresh";
          englishValue = Messages
          .getString("CacheInfo.autoRefreshIncremental");
        } 
        else if (refreshMode.equals("F"))
        {
          normalizedValue =  "Full Autorefresh";
          englishValue = Messages
          .getString("CacheInfo.autoRefreshFull");
        }
        ret.put(AUTOREFRESH_MODEv, normalizedValue);
        ret.put(AUTOREFRESH_MODE, englishValue);

        final String refreshState = rs.getString(7);
        if (refreshState.equals("N")) 
        {
          englishValue = Messages.getString("TimesTen.common.off");
          normalizedValue =  "Off";
        } 
        else if (refreshState.equals("Y")) 
        {
          englishValue = Messages.getString("TimesTen.common.on");
          normalizedValue =  "On";
        } 
        else if (refreshState.equals("P"))
        {
          englishValue = Messages.getString("TimesTen.common.paused");
          normalizedValue =  "Paused";
        }
        ret.put(AUTOREFRESH_STATE, englishValue);
        ret.put(AUTOREFRESH_STATEv, normalizedValue);

          // REFRESH_INTERVAL is in milliseconds and is shown in the largest whole unit. For
          // example, 300000 becomes 300 seconds and then 5 minutes. 90000 becomes 90 seconds,
          // because 90 is not a multiple of 60. 1000 itself stays 1000 milliseconds, because the
          // test is strictly greater than 1000.
          long refreshTime = rs.getLong(8);
          String unit = Messages.getString("TimesTen.common.milliseconds");

          // Try and put it into seconds or minutes for readability
          if (refreshTime > 1000 && refreshTime % 1000 == 0) 
          {
            unit = Messages.getString("TimesTen.common.seconds");
            refreshTime = refreshTime / 1000;
  
            // Try and put it into minutes for readability
            if (refreshTime % 60 == 0) 
            {
              unit = Messages.getString("TimesTen.common.minutes");
              refreshTime = refreshTime / 60;
            }
          }
          String refreshTimeStr = refreshTime + "";
          ret.put(AUTOREFRESH_INTERVAL, refreshTimeStr);
          ret.put(AUTOREFRESH_UNIT, unit);
          ret.put(AUTOREFRESH_INTERVAL_UNIT, refreshTime + " " + unit);
  
          ret.put(AUTOREFRESH_LIMIT, Long.toString(rs.getLong(10)));
        }
      

        
        // A group counts as global only when GRIDINFO was selected and is non-null; getBytes is
        // called just so wasNull can report on column 11.
        boolean dynamicCG = false; 
        if (dynamicAllowed)
        {
          rs.getBytes(11);
          dynamicCG = !rs.wasNull();
        }


        // The type is chosen by precedence: read-only first, then writethrough, where byte 2
        // separates synchronous from asynchronous, then the user-managed cases.
        if (readOnly)
        {
          englishValue = Messages
          .getString("CGCCGPanel.RO");
          normalizedValue =  "Readonly";
        } 
        else
        {
          if (sWriteThrough && !asyncWriteThrough) 
          {
            englishValue = Messages
            .getString("CGCCGPanel.SWT");
            normalizedValue =  "Synchronous Writethrough";
          } 
          else if (sWriteThrough && asyncWriteThrough)
          {
            englishValue = Messages
            .getString("CGCCGPanel.AWT");
            normalizedValue =  "Asynchronous Writethrough";
          } 
          else if ((cgAttrs[0] & 0x04) == 0x04) 
          {
            englishValue = Messages
            .getString("CGCCGPanel.UM");
            normalizedValue =  "User Managed";
          }
          else if ((cgAttrs[0] & 0x08) == 0x08) 
          {
            englishValue = Messages.getString("CacheInfo.USER_MANAGED_Restricted");
            normalizedValue =  "USER MANAGED (Restricted)";
          }
          else if ((cgAttrs[0] & 0) == 0) 
          {
            englishValue = Messages.getString("CGCCGPanel.UM");
            normalizedValue =  "User Managed";
          } 
          else 
          {
            englishValue = Messages.getString("TimesTen.common.unknown");
            normalizedValue =  "Unknown";
          }
        }

        // if this is a dynamic cache group also
        if (dynamic)
        {
          // The prefix and suffix stack on the base type, so a dynamic, global asynchronous group
          // is stored under CACHE_GROUP_TYPEv as "Dynamic Asynchronous Writethrough Global".
          englishValue = Messages
          .getString("CGC.dynamic") + " " + englishValue;
          normalizedValue = "Dynamic " + normalizedValue;
        }

        // if this is a global cache group also
        if (dynamicCG) 
        {
          englishValue += " "
              + Messages.getString("CGC.global");
          normalizedValue += " Global";
        }
        ret.put(CACHE_GROUP_TYPE, englishValue);
        ret.put(CACHE_GROUP_TYPEv, normalizedValue);

        // Root id and table count are read before closing, because the next executeQuery reuses
        // the same Statement and the first result set could no longer be read.
        final int rootId = rs.getInt(4);
        final short tableCount = rs.getShort(5);
        rs.close();
        rs = stmt.executeQuery("SELECT TBLOWNER,TBLNAME FROM SYS.TABLES WHERE TBLID=" + rootId);
        // If no table has the root id, the three root keys are left out while NUM_TABLES is still
        // set.
        if (rs.next()) {
          ret.put(ROOT_SCHEMA_NAME, rs.getString(1).trim());
          ret.put(ROOT_TABLE_NAME, rs.getString(2).trim());
          ret.put(ROOT_TABLE_FULLNAME, rs.getString(1).trim() + "." + rs.getString(2).trim());
        }
        ret.put(NUM_TABLES, Short.toString(tableCount));
      }

    }
    catch (Exception e)
    {
      // pass exception up the stack
      throw e;
    }
    finally
    {
      // Close errors are swallowed so they neither replace an exception already thrown from the
      // try block nor stop the map being returned.
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (Exception ee)
      {
      }
    }

    return(ret);
  }

  /**
   * Returns true only when the user named by ${userName} owns no cache group whose attributes have
   * bit 0x01 or 0x02 set.
   */
  public static boolean okToResetCacheAdminID(DBObject dbo) 
  {
    String sql = "SELECT CGID FROM SYS.CACHE_GROUP C " +
                               "WHERE CGOWNER = '${userName}' AND " +
                               "(CGATTRIBUTES & 0x02 = 0x02 OR " +
                               "CGATTRIBUTES & 0x01 = 0x01)";

    return !SimpleQuery.anyResultQuery(dbo, sql);
  }
  /**
   * True when the table is a member of a cache group but is not that group's root table.
   */
  public static boolean tableIsNonRootCG(DBObject dbo) 
  {
    String sql = "SELECT T.TBLNAME FROM SYS.TABLES T, SYS.CACHE_GROUP C " +
                 "WHERE T.TBLNAME = '${objName}' " +
                 " AND T.TBLOWNER = '${userName}' " +
                 " AND T.CACHEGROUP = C.CGID " +
                 " AND NOT TBLID = C.ROOT";

    return SimpleQuery.anyResultQuery(dbo, sql);
  }

  /**
   * True when the table belongs to a cache group whose attributes have bit 0x04 set.
   */
  public static boolean tableIsPartOfARCG(DBObject dbo) 
  {
    String sql = "SELECT T.TBLNAME FROM SYS.TABLES T, SYS.CACHE_GROUP C " +
                 "WHERE T.TBLNAME = '${objName}' " +
                 " AND T.TBLOWNER = '${userName}' " +
                 " AND T.CACHEGROUP = C.CGID " +
                 " AND C.CGATTRIBUTES & 0x04 = 0x04";

    return SimpleQuery.anyResultQuery(dbo, sql);
  }

  public static int cacheAgentIsRunning(DBObject dbo) 
  {
    // sendQuery returns the SQLException raised by the call rather than throwing it; null means
    // the call succeeded.
    SQLException ex = SimpleQuery.sendQuery(dbo, 
        "call ttCacheIsAgentAlive('oracle')", null);

    if(ex == null) 
    {
      // No exception -> Agent is alive
      return AGENT_RUNNING_YES;
    }

    String state = ex.getSQLState();
    int    code  = ex.getErrorCode();

    // SQLState S1000 with error code 5002 is the only failure taken to mean the cache agent is not
    // running; other errors are logged as warnings and reported as unknown.
    if (state.equals("S1000") && code == 5002) 
    {
      return AGENT_RUNNING_NO;
    }

    Logger logger = Logger.getLogger("CacheInfo");
    logger.log(Level.WARNING, "Cache agent status unknown: " + state + " " + code);

    return AGENT_RUNNING_UNKNOWN;
  }

  public static int repAgentIsRunning(DBObject dbo) 
  {
    SQLException ex = SimpleQuery.sendQuery(dbo, 
        "call ttCacheIsAgentAlive('replication')", null);

    if(ex == null) 
    {
      // No exception -> Agent is alive
      return AGENT_RUNNING_YES;
    }

    String state = ex.getSQLState();
    int    code  = ex.getErrorCode();

    // Same scheme as cacheAgentIsRunning, but here the not-running case is error code 5057 from
    // the 'replication' call.
    if (state.equals("S1000") && code == 5057) 
    {
      return AGENT_RUNNING_NO;
    }

    Logger logger = Logger.getLogger("CacheInfo");
    logger.log(Level.WARNING, "Rep agent status unknown: " + state + " " + code);

    return AGENT_RUNNING_UNKNOWN;
  }
}
