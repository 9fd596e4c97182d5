/*
 * Reads a TimesTen cache group's aging settings from the system tables and returns them as a
 * string map keyed by the constants below. getAgingInfo resolves the root table, lists its
 * timestamp-like columns, then reads one flag row that selects usage-based or time-based aging.
 * Each branch records the type, the raw and localized state, and a DETAILS string joined with the
 * # separator. One Statement is shared by the helpers, so each new query on it closes the previous
 * result set. getLRUThreshold separately formats the LRU configuration for display.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.dialogs.cache.CGCPanel;
import oracle.dbtools.raptor.utils.DBObject;

public final class AgingInfo {

	public static final String ROOT_TABLE = "ROOT_TABLE";
	public static final String LIFETIME = "LIFETIME";
	public static final String CYCLE = "CYCLE";
	public static final String TIMESTAMP_COLUMN = "TIMESTAMP COLUMN";
	public static final String ALL_TIMESTAMP_COLS = "ALL TIMESTAMP COLS";
	public static final String STATEv = "STATEv";
	public static final String DETAILS = "DETAILS";
	public static final String TYPE = "TYPE";
	public static final String STATE = "STATE";

	public static final String LIFETIME_UNIT = "LIFETIME UNIT";
	public static final String CYCLE_UNIT = "CYCLE UNIT";

	/**
	 * Separates alternating label and value entries in DETAILS strings, and each entry, including
	 * the last, is followed by one separator.
	 */
	static final String sep = "#";


    /**
     * Errors while creating the statement or resolving the root table propagate to the caller.
     * Errors inside the try block are logged, and the map gathered so far is returned. The map
     * holds only timestamp columns, and ROOT_TABLE when found, if neither aging bit is set.
     */
    static public Hashtable<String, String> getAgingInfo(DBObject wizard) throws Exception{
		Hashtable <String, String> ret = new Hashtable<String, String>();
		String schemaName = wizard.getSchemaName();
		String cg = wizard.getObjectName();
		ResultSet rs = null;
		Statement stmt = wizard.getConnection().createStatement();
		String[] rootName = getRootTable(stmt, schemaName, cg);
		if ( rootName != null) {
			ret.put(ROOT_TABLE, rootName[1]);
		}
		else {
			// Without a recorded root table, the cache group's own owner and name are used to look
			// up the table.
			rootName = new String[] {schemaName, cg};
		}
		try {
			String[] tsCols = getTimestampDateCols(stmt, rootName[0], rootName[1]);
			// An empty column list comes back as {null}, so the null check ends the loop. Keys
			// come out as "ALL TIMESTAMP COLS0", "ALL TIMESTAMP COLS1" and so on.
			for( int i = 0; i < tsCols.length; ++i) {
				if ( tsCols[i] == null )
					break;
				ret.put(ALL_TIMESTAMP_COLS + i, tsCols[i]);
			}
			// Columns are read by position: 1 flags, 2 lifetime, 3 cycle, 4 lifetime unit code, 5
			// cycle unit code, 6 timestamp column name. When sys45 is 0 every column joins, and
			// only the first row is read.
			rs = stmt.executeQuery("select T.SYS25, T.SYS47, T.SYS48, T.SYS49, T.SYS50, RTRIM(C.colname) "
					+ "FROM SYS.TABLES T, SYS.COLUMNS C where T.tblid = C.id AND (T.sys45 = C.colnum or T.sys45 = 0) "
				 + "AND rtrim(T.TBLOWNER) = '" + escapeLiteral(rootName[0]) + "' AND rtrim(T.TBLNAME) = '" + escapeLiteral(rootName[1]) + "'");
			
			if ( rs.next() ) {
				int flags = rs.getInt(1);
				/* Table Flags */
				/* Usage based aging: 0x0800 (2048) */
				if( (flags & 0x800) != 0 ) {
				    ret.put(TYPE, Messages.getString(("AgingInfo.usageBased")));
				    // getState must read the flags before handleUsageBased runs its query on the
				    // same statement, because that query closes rs.
				    String lbl = getState(rs);
				    // STATEv holds the untranslated state for internal logic
				    ret.put(STATEv, lbl);
				    // use localized immediately for setting STATE
				    ret.put(STATE, Messages.getString("AgingInfo." + lbl));
					handleUsageBased(stmt, ret);
				}
				else if( (flags & 0x1000) != 0  ){
				    ret.put(TYPE, Messages.getString(("AgingInfo.timeBased")));
				    String lbl = getState(rs);
				    // STATEv holds the untranslated state for internal logic
				    ret.put(STATEv, lbl);
				    // use localized immediately for setting STATE
				    ret.put(STATE, Messages.getString("AgingInfo." + lbl));
				    handleTimeBased(ret, rs);
				    // fixupTimeBasedSeconds parses the LIFETIME and CYCLE values just stored, and
				    // handleTimeBasedDetails reads the adjusted values, so this order is required.
				    if (CGCPanel.allowSecondsLevelTBAging(wizard)) {
				    	// Update things to show as seconds
				    	fixupTimeBasedSeconds(wizard, rootName[0], rootName[1], ret);
				    }
					handleTimeBasedDetails(ret);

				}
			}
		}
		catch(Exception e) {
			// The log message is the top stack frame of the failure.
			Logger.getLogger("AgingInfo").log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}finally {
			try {
				if ( stmt != null ) stmt.close();				
			}
			catch(Exception e) { }
		}
		return ret;
    }
    /**
     * if time based and we are allowing for seconds then update the ret
     */
    private static void fixupTimeBasedSeconds(DBObject wizard,
			String owner, String cacheName, Hashtable<String, String> ret) {
		Connection conn = wizard.getConnection(); 		
		Statement stmt = null;
		ArrayList<String> ret2 = new ArrayList<String>();
		
		try {
			// A separate statement is used here, so the shared one and its result set are left
			// untouched.
			stmt = conn.createStatement();
			/*
			 CREATE PROCEDURE ttAgingSecondAdjustmentGet (cacheGroupOwner VARCHAR2, cacheGroupName VARCHAR2, lifetimeSecondAdjust OUT INTEGER, cycleSecondAdjust OUT INTEGER)
			*/
			 ResultSet rs = stmt.executeQuery("CALL ttAgingSecondAdjustmentGet('" + escapeLiteral(owner) + "','" +
			 		escapeLiteral(cacheName)  + "')");
			 // Order should be : lifetimeSecondAdjust then cycleSecondAdjust
			 int lifetimeAdjust = 0;
			 int cycleAdjust = 0;
			 rs.next();
			 lifetimeAdjust = rs.getInt(1);
			 cycleAdjust = rs.getInt(2);
			 rs.close();
			 
			 // for lifetime:
			 // in ttAgingSecondAdjustmentGet the value returned is the amount we lifted the minute proc
			 // to increase to a second value.  We now need to break that value into two parts:
			 // this value to show the actual value specified and then the second column.
			 // 
			 
			 String secs = dayHourMinute(3);
			 // Example: LIFETIME "2" in minutes with lifetimeAdjust 30 becomes 2*60 + 30 - 60 =
			 // 90, labelled in seconds. An adjustment of 0 leaves the minute value and its unit
			 // unchanged.
			 if (lifetimeAdjust > 0) {
				 ret.put(LIFETIME_UNIT, secs);
				 // now decrement value and set up second accuracy
				 // value needs to be minutes*60 + lifetimeAdjust - 60
				 int lifetimeInt = Integer.parseInt(ret.get(LIFETIME)) * 60  + lifetimeAdjust - 60;
				 ret.put(LIFETIME, lifetimeInt + "");
			 }
			 if (cycleAdjust > 0) {
				 ret.put(CYCLE_UNIT, secs);
				 // now decrement value and set up second accuracy
				 // value needs to be minutes*60 + cycleAdjust - 60
				 int cycleInt = Integer.parseInt(ret.get(CYCLE)) * 60  + cycleAdjust - 60;
				 ret.put(CYCLE, cycleInt + "");
			 }
			 
		}
		catch(Exception e) {
			Logger.getLogger("AgingInfo").log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}finally {
			try {
				if ( stmt != null ) stmt.close();				
			}
			catch(Exception e) { }
		}
	}
    /**
     * Returns the trimmed names of the table's columns whose type code is 31, 30, 16 or 14 and
     * whose option bit 0x04 is clear. Because a one-element array is passed to toArray, an empty
     * result yields {null}, and a single column fills that array directly.
     */
    public static String[] getTimestampDateCols(Statement stmt, String owner, String ttTable) throws Exception{
        ArrayList<String> ret = new ArrayList<String>();
		ResultSet rs = stmt.executeQuery("SELECT rtrim(C.COLNAME) FROM SYS.TABLES T, SYS.COLUMNS C" +
		" WHERE T.TBLOWNER = '" + escapeLiteral(owner)  + "' AND T.TBLNAME = '" + escapeLiteral(ttTable) + "' AND T.TBLID = C.ID AND C.COLTYPE in (31,30,16,14)" +
		" AND NOT C.COLOPTIONS & 0x04 = 0x04");
		while ( rs.next() ) {
			ret.add(rs.getString(1).trim());
		}
		rs.close();
		return ret.toArray(new String[] {""});
    }
    
    /**
     * Returns the two LRU thresholds scaled by 100 and the third value unchanged, e.g. "0.5"
     * becomes "50.0". val[0] comes from tmp[1] and val[1] from tmp[0]. Any parse or null failure
     * leaves the entries not yet set as "(unknown)".
     */
    static public String[] getLRUThreshold(DBObject info){
        String[] tmp = SimpleQuery.nStringColQuery(info, "CALL ttAgingLRUConfig()", 3);
        String[] val = new String[] {"(unknown)",
        		                     "(unknown)",
        		                     "(unknown)"
        };
        try {
        	Float firstFloat = Float.parseFloat(tmp[1]);
        	Float secondFloat = Float.parseFloat(tmp[0]);
        	firstFloat = firstFloat*100;
        	secondFloat = secondFloat*100;
        	val[0] = firstFloat.toString();
        	val[1] =  secondFloat.toString();
        	val[2] =  tmp[2].toString();
        }
        catch(Exception e) { /* Number formatException, deal with the possibility that it is possible to have non-parsable floats */ }
        
        return val;
    }
    
    /**
     * Returns {owner, table} for the cache group's root table. It returns null when the cache
     * group row is missing, its ROOT is null, or no table has that id. Running rs2 on the same
     * statement closes rs.
     */
    private static String[] getRootTable(Statement stmt, String schemaName, String cg) throws Exception {
		ResultSet rs = stmt.executeQuery("SELECT ROOT FROM SYS.CACHE_GROUP WHERE CGOWNER='" + escapeLiteral(schemaName) + "' AND CGNAME='" + escapeLiteral(cg) + "'");
		if ( ! rs.next() ) return null;
		long val = rs.getLong(1);
		if ( rs.wasNull() ) {
			rs.close();
			return null;
		}
		
		ResultSet rs2 = stmt.executeQuery("SELECT TBLOWNER,TBLNAME FROM SYS.TABLES WHERE TBLID = " + val );
		if ( ! rs2.next() ) return null;
		String[] names = new String[] { rs2.getString(1).trim(), rs2.getString(2).trim() };
		rs2.close();
		return names;
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns "on" when bit 0x4000 is set and "off" otherwise, but only when aging bit 0x800 or
	 * 0x1000 is set; otherwise it returns an empty string.
	 */
	private static String getState(ResultSet rs) throws Exception {
		int flags = rs.getInt(1);
		/* STATE */
		String result = "";
		if ( (flags & 0x1800) != 0) {
			result = (flags & 0x4000) != 0 ? "on" : "off";
		}
		return result;
	}

	/**
	 * Builds DETAILS as low threshold, value, high threshold, value, update frequency and "N
	 * minutes" from the procedure's first three columns. If no row comes back, DETAILS stays
	 * unset.
	 */
	private static void handleUsageBased(Statement stmt, Hashtable <String, String> ret) throws Exception {
		ResultSet rs = stmt.executeQuery("CALL ttAgingLRUConfig()");
		if(rs.next()) {
			
			StringBuffer buf = new StringBuffer("");		
			buf.append(Messages.getString("LRUConfigPanel.lowUsageThreshold"));
			buf.append(sep);
			buf.append(Float.toString(rs.getFloat(1)));
			buf.append(sep);
			buf.append(Messages.getString("LRUConfigPanel.highUsageThreshold"));
			buf.append(sep);
			buf.append(Float.toString(rs.getFloat(2)));
			buf.append(sep);
			buf.append(Messages.getString("LRUConfigPanel.updateFrequency"));
			buf.append(sep);
			buf.append(Integer.toString(rs.getInt(3)) +  " "+ Messages.getString("TimesTen.common.minutes"));
			buf.append(sep);
			
			
			ret.put(DETAILS, buf.toString());
		}
    	
		rs.close();
	}

	/**
	 * Reads from the current row of the flag query, and the unit codes pass through dayHourMinute,
	 * so code 2 yields the minutes label.
	 */
	private static void handleTimeBased(Hashtable <String, String> ret, ResultSet rs) throws Exception {
		
		ret.put(TIMESTAMP_COLUMN, rs.getString(6));
		/* LIFETIME */
		String lifetime = Integer.toString(rs.getInt(2));
		int lifetimeUnit = rs.getInt(4);
		String lifetimeUnitStr = dayHourMinute(rs.getInt(4));
		ret.put(LIFETIME, lifetime);
		ret.put(LIFETIME_UNIT, lifetimeUnitStr);
		/* CYCLE */
		String cycle = Integer.toString(rs.getInt(3));
		String cycleUnitStr = dayHourMinute(rs.getInt(5));
		ret.put(CYCLE, cycle);
		ret.put(CYCLE_UNIT, cycleUnitStr);
		
	}

	/**
	 * Rebuilds DETAILS from the map rather than from the result set, so it reflects any seconds
	 * adjustment. For example, LIFETIME 90 with the seconds unit gives "90" followed by the
	 * seconds label.
	 */
	private static void handleTimeBasedDetails(Hashtable <String, String> ret) {
		String timestampColumn = ret.get(TIMESTAMP_COLUMN);
		String lifetime = ret.get(LIFETIME);
		String lifetimeUnitStr = ret.get(LIFETIME_UNIT);
		String cycle = ret.get(CYCLE);
		String cycleUnitStr = ret.get(CYCLE_UNIT);
		StringBuffer buf = new StringBuffer("");		
		buf.append(Messages.getString("ReplicationSubscriberDetails.timestampColumn"));
		buf.append(sep);
		buf.append(timestampColumn);
		buf.append(sep);
		buf.append(Messages.getString("AgingInfo.lifeTime"));
		buf.append(sep);
		buf.append(lifetime +  " "+ lifetimeUnitStr);
		buf.append(sep);
		buf.append(Messages.getString("AgingInfo.cycle"));
		buf.append(sep);
		buf.append(cycle + " " + cycleUnitStr);
		buf.append(sep);
		ret.put(DETAILS, buf.toString());
	}
	
	/**
	 * Maps unit codes 0 to 3 to the localized days, hours, minutes and seconds labels, and any
	 * other code gives an empty string.
	 */
	private static String dayHourMinute(int dayHourMin)
	{
		if ( dayHourMin == 0 ) return Messages.getString("TimesTen.common.days");
		if ( dayHourMin == 1 ) return Messages.getString("TimesTen.common.hours");
		if ( dayHourMin == 2 ) return Messages.getString("TimesTen.common.minutes");
		if ( dayHourMin == 3 ) return Messages.getString("TimesTen.common.seconds");
		return "";
	}
}
