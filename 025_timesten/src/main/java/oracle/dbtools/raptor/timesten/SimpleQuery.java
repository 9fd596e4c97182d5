package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.timesten.dialogs.cache.CGCPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Class to issue a simple SQL query using the JDBC driver.
 * A static method is provided that takes a SQL statement
 * and a handler of the result set.
 */
public final class SimpleQuery {
    /**
     * Perform a SQL query and don't need a result set.
     *
     * @param thisObj database object
     * @param sql SQL reference and select returning something to be handled
     * @param handler result handler
     * @return SQLException
     */
    public static SQLException sendQuery(DBObject thisObj, String sql, ResultSetHandler handler) {
        return sendQuery(thisObj, sql, handler, false);
    }

    /**
     * Perform a SQL query with a result set and optional pass-through.
     *
     * @param thisObj database object
     * @param sql SQL reference and select returning something to be handled
     * @param handler result handler
     * @param passThrough Boolean which says whether to use pass-through-3
     * @return SQLException
     */
    public static SQLException sendQuery(DBObject thisObj, String sql, ResultSetHandler handler, boolean passThrough) {
        // Only an SQLException is returned, also when no connection is available; other
        // exceptions are logged and the method still returns null, which callers read as success.
        SQLException ret = null;
        final String userName = thisObj.getSchemaName();
        final String objName = thisObj.getObjectName();
        @SuppressWarnings("serial")
        Hashtable<String, String> sub = new Hashtable<String, String>() {{
                // A missing object name becomes an empty string, so a ${objName} placeholder still
                // yields valid text.
                put("objName", objName != null ? objName : "");
                put("userName", userName);
            }};
        String err = "";
        {
            // Replaces ${key} with its value from sub, for example "select * from ${userName}.t"
            // becomes "select * from SCOTT.t" when the schema is SCOTT. An unknown key is replaced
            // by the text "null". The values are pasted in without quoting.
            Pattern pat = Pattern.compile("\\$\\{(\\w+)\\}");
            Matcher mat = pat.matcher(sql);
            StringBuffer bfr = new StringBuffer();
            int start = 0;
            while (mat.find()) {
                String key = mat.group(1);
                String val = sub.get(key);
                bfr.append(sql, start, mat.start()).append(val);
                start = mat.end();
            }
            bfr.append(sql, start, sql.length());
            sql = bfr.toString();
        }
        Connection conn = thisObj.getConnection();
        // With pass-through while inhibitIdleInit is false, the cached connection replaces the
        // caller's; if that lookup returned null, createStatement below throws and the call fails.
        if (passThrough && !CGCPanel.inhibitIdleInit) {
            conn = getOracleConnection(thisObj);
        }
        Statement stmt = null;
        PassThrough3Manager p3m = new PassThrough3Manager(thisObj);
        try {
            if (passThrough) {
                p3m.setup();
            }
            stmt = conn.createStatement();
            // The ResultSet is only valid inside the handler; it is closed when the statement is
            // closed in finally.
            ResultSet resultSet = stmt.executeQuery(sql);
            if (handler != null) {
                handler.handleResultSet(resultSet);
            }
        } catch (SQLException sqlExc) {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, sqlExc.getStackTrace()[0].toString(), sqlExc);
            ret = sqlExc;
        } catch (Exception exc) {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
            if (conn == null) {
                ret = new SQLException(exc.toString(), "08003", exc);
            }
        } finally {
            try {
                // Restore comes before the statement close so the flag is reset even when the
                // query fails.
                if (passThrough) {
                    p3m.restore();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception exc) {
            }
        }
        return ret;
    }

    /**
     * Cached pass-through connections, keyed by connection name. They are created lazily and read
     * and changed only in the synchronized methods.
     */
    static Hashtable<String, Connection> _connectionMap = null;

    /**
     * Remove the cached Oracle connection.
     *
     * @param connectionName connection string
     */
    public static synchronized void removeOracleConnection(String connectionName) {
        // When inhibitIdleInit is true, connections are never cached, so there is nothing to
        // remove.
        if (CGCPanel.inhibitIdleInit) {
            return;
        }
        if (_connectionMap == null) {
            return;
        }
        _connectionMap.remove(connectionName);
        Logger.getLogger("SimpleQuery").log(Level.INFO, "Cached connection removed for " + connectionName);
    }

    /**
     * Return a cached connection with PassThrough 3 set, creating it on first use.
     */
    public static synchronized Connection getOracleConnection(DBObject thisObj) {
        if (CGCPanel.inhibitIdleInit) {
            return null;
        }
        if (_connectionMap == null) {
            _connectionMap = new Hashtable<String, Connection>();
            Logger.getLogger("SimpleQuery").log(Level.INFO, "Hash of Oracle connection created");
        }
        // Connections that share a name share one cached Oracle connection.
        String connectionName = Connections.getInstance().getConnectionName(thisObj.getConnection());
        Connection oracle_conn = _connectionMap.get(connectionName);
        if (oracle_conn != null) {
            Logger.getLogger("SimpleQuery").log(Level.INFO,
                                                    "Return cached oracle connection for " + connectionName);
            return oracle_conn;
        }
        try {
            oracle_conn = Connections.getInstance().getUniqueConnection(connectionName);
        } catch (Exception e) {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, "getUniqueConnection exception");
            return null;
        }
        if (oracle_conn == null) {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, "getUniqueConnection failed");
            return null;
        }
        Logger.getLogger("SimpleQuery").log(Level.INFO, "Oracle connection created for " + connectionName);

        Statement stmt = null;
        try {
            // The flag is set once, when the connection is created; cached connections are not
            // checked again later.
            oracle_conn.setAutoCommit(false);
            stmt = oracle_conn.createStatement();
            stmt.executeQuery("call ttOptSetFlag('PassThrough', 3)");
        } catch (SQLException sqlExc) {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, sqlExc.getStackTrace()[0].toString(), sqlExc);
        } catch (Exception exc) {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception exc) {
            }
        }
        // The connection is cached even if setting the flag failed above.
        _connectionMap.put(connectionName, oracle_conn);
        Logger.getLogger("SimpleQuery").log(Level.INFO, "Created oracle connection for " + oracle_conn);

        return oracle_conn;
    }

    /**
     *  Escape single quotes for use inside an SQL string literal.
     */
    private static String quoteLiteral(String value) {
        // Doubles each quote, for example O'Brien becomes O''Brien, so the value stays inside one
        // SQL literal; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     *  Return the grid name reported by the ttGridNameGet call.
     */
    static public String ttGridNameGet(DBObject thisObj) {
        class GTTH implements ResultSetHandler {
            String _it;
            public void handleResultSet(ResultSet resultSet) {
                try {
                    if (resultSet.next()) {
                        _it = resultSet.getString(1);
                    }
                } catch (Exception e) {
                }
            }
        }
        GTTH handler = new GTTH();
        if (sendQuery(thisObj, "call ttGridNameGet()", handler) == null) {
            return handler._it;
        }
        return null;
    }

    /**
     * Implement the ttOptGetFlag.
     *
     * @param thisObj database object
     * @param flagName name of flag
     * @return flag value, -1 if the query fails
     */
    public static int ttOptGetFlag(DBObject thisObj, String flagName) {
        // The flag name is put in as it is, without quoting.
        String query = "call ttOptGetFlag('" + flagName + "')";
        class GFH implements ResultSetHandler {
            int _flag;
            public void handleResultSet(ResultSet resultSet) {
                try {
                    if (resultSet.next()) {
                        // The value is read from column 2 of the ttOptGetFlag result.
                        _flag = resultSet.getInt(2);
                    }
                } catch (Exception e) {
                }
            }
        }
        GFH handler = new GFH();
        if (sendQuery(thisObj, query, handler) == null) {
            // If there is no row, this returns 0 rather than -1.
            return handler._flag;
        }
        return -1;
    }

    /**
     * Set an optimizer flag.
     *
     * @param thisObj database object
     * @param flagName name of flag to set (e.g. PassThrough)
     * @param flagValue new flag value
     */
    public static void ttOptSetFlag(DBObject thisObj, String flagName, int flagValue) {
        noExceptionQuery(thisObj, "call ttOptSetFlag('" + flagName + "', " + flagValue + ")");
    }

    /**
     * Return any non-error results.
     *
     * Does a query return any results or not - used on the TimesTen side
     *
     * @param thisObj database object
     * @param stmt SQL query
     * @return true if non-exception and result set returned
     */
    public static boolean anyResultQuery(DBObject thisObj, String stmt) {
        class AQH implements ResultSetHandler {
            boolean good = false;
            public void handleResultSet(ResultSet resultSet) {
                try {
                    if (resultSet.next()) {
                        good = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        AQH handler = new AQH();
        // A failed query and an empty result both return false.
        if (sendQuery(thisObj, stmt, handler) == null) {
            return handler.good;
        }
        return false;
    }

    /**
     * Return whether a query succeeds or (ugh) not.
     *
     * @param thisObj database object
     * @param stmt SQL query
     * @return true if no exception, false otherwise
     */
    public static boolean noExceptionQuery(DBObject thisObj, String stmt) {
        return sendQuery(thisObj, stmt, null) == null;
    }

    /**
     * Returns N String entries from first query row
     *
     * @param thisObj database object
     * @param stmt SQL query
     * @param n number of columns
     * @return string of n column values, null if exception
     */
    public static String[] nStringColQuery(DBObject thisObj, String stmt, int n) {
        return nStringColQuery(thisObj, stmt, n, false);
    }
    /**
     * Returns N String entries from first query row
     *
     * @param thisObj database object
     * @param stmt SQL query
     * @param n number of columns
     * @param passThrough Boolean which, if true, says to use passthrough-3
     * @return string if n column values, null if exception
     */
    public static String[] nStringColQuery(DBObject thisObj, String stmt, int n, Boolean passThrough) {
        class AnsRH implements ResultSetHandler {
            int n;
            String[] values;
            AnsRH(int nxx) {
                n = nxx;
                // The array always has n slots; any the query does not fill stay null.
                values = new String[n];
            }
            public void handleResultSet(ResultSet resultSet) {
                try {
                    if (resultSet.next()) {
                        for (int i = 0; i < n; ++i) {
                            // A NULL column throws here; the error is swallowed and the rest of
                            // the array stays null, while the method still returns it.
                            values[i] = resultSet.getString(i + 1).trim();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        AnsRH handler = new AnsRH(n);
        if (sendQuery(thisObj, stmt, handler, passThrough) == null) {
            return handler.values;
        }
        return null;
    }

    /**
     *  Returns first String in first query row
     * @param thisObj database object
     * @param stmt SQL query
     * @return first column value, null if exception
     */
    public static String oneStringColQuery(DBObject thisObj, String stmt) {
        // A failed query gives null, and ans[0] then throws; the catch turns that into null.
        String[] ans = nStringColQuery(thisObj, stmt, 1);
        try {
            return ans[0];
        } catch (Exception exc) {
            return null;
        }
    }

    /**
   	 * Interpret a single string column result from a query.
	 *
     * @param thisObj database object
     * @param stmt SQL statement
     * @return N entries determined by number of rows returned
     */
    public static String[] nString1ColQuery(DBObject thisObj, String stmt, boolean passThrough) {
        class AnsRH implements ResultSetHandler {
            int n;
            String[] str;
            public void handleResultSet(ResultSet resultSet) {
                List<String> contents = new ArrayList<String>();
                try {
                    // A NULL value stops the loop, and the rows read so far are returned.
                    while (resultSet.next()) {
                        contents.add(resultSet.getString(1).trim());
                    }
                } catch (Exception e) {
                }
                n = contents.size();
                str = contents.toArray(new String[n]);
            }
        }
        AnsRH handler = new AnsRH();
        if (sendQuery(thisObj, stmt, handler, passThrough) == null) {
            return handler.str;
        }
        return null;
    }

    public static String ttVersion(DBObject thisObj) {
        String connectionName = thisObj.getConnectionName();
        Properties props = Connections.getInstance().getConnectionInfo(connectionName);
        String version = null;
        // The version is cached in the shared connection properties after the first metadata
        // lookup, along with the major, minor and driver versions.
        version = props.getProperty("DatabaseProductVersion");
        if (version == null) {
            try {
                Connection dbc = thisObj.getConnection();
                DatabaseMetaData dbmd = dbc.getMetaData();
                version = dbmd.getDatabaseProductVersion();
                // Properties.put throws on a null value, so a null version means the numbers that
                // follow are not stored.
                props.put("DatabaseProductVersion", version);
                int bff1 = dbmd.getDatabaseMajorVersion();
                props.put("DatabaseMajorVersion", bff1);
                int bff2 = dbmd.getDatabaseMinorVersion();
                props.put("DatabaseMinorVersion", bff2);
                String bff3str = dbmd.getDriverVersion();
                props.put("DriverVersion", bff3str);
            } catch (Exception exc) {
            }
        }
        return version;
    }

    /*
     * Returns a pair of object without source restriction
     */
    static public Object[] getOraTblsNames(DBObject thisObj) {
        class TablesRH implements ResultSetHandler {
            Object[] columnsA;
            public void handleResultSet(ResultSet resultSet) {
                List<String> owners = new ArrayList<String>();
                List<String> tbls = new ArrayList<String>();
                try {
                    while (resultSet.next()) {
                        String col1 = resultSet.getString(1);
                        if (col1 != null) {
                            col1 = col1.trim();
                        }
                        // Every owner entry is an empty string; the two arrays are always the same
                        // length.
                        String col2 = "";
                        owners.add(col2);
                        tbls.add(col1);
                    }
                } catch (Exception exc) {
                    Logger.getLogger("SimpleQuery").log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
                }
                columnsA = new Object[] { owners.toArray(new String[owners.size()]),
                                          tbls.toArray(new String[tbls.size()]) };
            }
        }
        TablesRH handler = new TablesRH();
        String sql = "select table_name from cat";
        // Runs the query with pass-through, so cat is read on the connection that has PassThrough
        // 3.
        SQLException ret = sendQuery(thisObj, sql, handler, true);
        if (ret == null) {
            return handler.columnsA;
        } else {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, "getOraTblsNames failed");
            while (ret != null) {
                Logger.getLogger("SimpleQuery").log(Level.WARNING,
                                                        " code=" + ret.getErrorCode() + ", state=" +
                                                        ret.getSQLState() + ", message=" + ret.getMessage());
                ret = ret.getNextException();
            }
            return null;
        }
    }

    /*
     * Returns a pair of object without source restriction
     */
    static public Object[] getOraTblsNames_gen(DBObject thisObj) {
        class TablesRH implements ResultSetHandler {
            Object[] columnsA;
            public void handleResultSet(ResultSet resultSet) {
                String col1,
                       col2;
                List<String> owners = new ArrayList<String>();
                List<String> tbls = new ArrayList<String>();
                try {
                    while (resultSet.next()) {
                        col1 = resultSet.getString(1); // owners
                        // Rows with a null owner are left out of both lists, so the owners and
                        // tables stay matched by index.
                        if (col1 == null) {
                            continue;
                        }
                        col1 = col1.trim();
                        col2 = resultSet.getString(2);
                        if (col2 != null) {
                            col2 = col2.trim();
                        }
                        owners.add(col1);
                        tbls.add(col2);
                    }
                } catch (Exception exc) {
                    Logger.getLogger("SimpleQuery").log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
                }
                columnsA = new Object[] { owners.toArray(new String[owners.size()]),
                                          tbls.toArray(new String[tbls.size()]) };
            }
        }
        TablesRH handler = new TablesRH();
        String sql = " select owner, object_name  from sys.all_objects " +
            " where  owner <> 'SYS' and  owner <> 'SYSTEM' and  owner <> 'CTXSYS' and " +
            " owner <> 'DBSNMP' and  owner <> 'DMSYS' and  owner <> 'EXFSYS' and " +
            " owner <> 'MDDATA' and  owner <> 'MDSYS' and  owner <> 'OLAPSYS' and " +
            " owner <> 'ORDPLUGINS' and  owner <> 'ORDSYS' and  owner <> 'OUTLN' and " +
            " owner <> 'SI_INFORMTN_SCHEMA' and  owner <> 'SYSMAN' and  owner <> 'TSMSYS' and " +
            " owner <> 'WKSYS' and  owner <> 'WMSYS' and  owner <> 'XDB' and " +
            " object_type in  ('MATERIALIZED VIEW', 'TABLE', 'SYNONYM')  and" +
            " object_name not like '%_AGENT_STATUS'  and" +
            " object_name not like '%_REPACTIVESTANDBY'  and" +
            " object_name not like '%_USER_COUNT'  and" +
            " object_name not like '%_SYNC_OBJS'  and" +
            " object_name not like '%_REPPEERS' " +
            " group by owner, object_name  having count(*) = 1  order by 1,2 ";
        SQLException ret = sendQuery(thisObj, sql, handler, true);
        if (ret == null) {
            return handler.columnsA;
        } else {
            Logger.getLogger("SimpleQuery").log(Level.WARNING, "getOraTblsNames failed");
            while (ret != null) {
                Logger.getLogger("SimpleQuery").log(Level.WARNING,
                                                        " code=" + ret.getErrorCode() + ", state=" +
                                                        ret.getSQLState() + ", message=" + ret.getMessage());
                ret = ret.getNextException();
            }
            return null;
        }
    }

    /**
     * Determine which groups are attached to which table
     *
     * @param thisObj database object
     * @return mapping of tablename to cachegroupname
     */
    public static Hashtable<String, String> tblsingroups(DBObject thisObj) {
        class WTBLSRH implements ResultSetHandler {
            Hashtable<String, String> map;
            public void handleResultSet(ResultSet resultSet) {
                map = new Hashtable<String, String>();
                try {
                    while (resultSet.next()) {
                        // The keys are owner.table; a NULL column stops the loop and only part of
                        // the map is returned.
                        String tbl = resultSet.getString(1).trim() + "." + resultSet.getString(2).trim();
                        String val = resultSet.getString(3).trim();
                        map.put(tbl, val);
                    }
                } catch (Exception exc) {
                }
            }
        }
        WTBLSRH handler = new WTBLSRH();
        if (sendQuery(thisObj,
                          "SELECT t.tblowner, t.tblname, cg.cgname " +
                          "FROM sys.cache_group cg, sys.tables t " +
                          "WHERE t.cachegroup > 0 AND cg.cgid = t.cachegroup " +
                          "ORDER BY tblowner, tblname", handler) == null) {
            return handler.map;
        }
        return null;
    }

    /**
     * Given a synonym, return source information.
     *
     * @param thisObj database object
     * @return Array of owner, synonym_name, table_owner, and table_name.
     */
    public static String[] getSynonymInfo(DBObject thisObj) {
        return getSynonymInfo(thisObj, false);
    }

    /**
     * Given a synonym, return source information.
     *
     * @param thisObj database object
     * @param passThrough Boolean which says whether to use pass-through-3
     * @return Array of owner, synonym_name, table_owner, and table_name.
     */
    public static String[] getSynonymInfo(DBObject thisObj, Boolean passThrough) {
        return getSynonymInfo(thisObj, thisObj.getSchemaName(), thisObj.getObjectName(), passThrough);
    }

    /**
     * Given a synonym, return source information.
     *
     * @param thisObj database object
     * @param owner owner of synonym to check on
     * @param synonym name of synonym
     * @param passThrough Boolean which says whether to use pass-through-3
     * @return Array of owner, synonym_name, table_owner, and table_name.
     */
    public static String[] getSynonymInfo(DBObject thisObj, String owner, String synonym, Boolean passThrough) {
        // Owner and name are quoted with quoteLiteral; the four columns come back in the order
        // documented above.
        String stmt = "SELECT " + " RTRIM(OWNER), RTRIM(SYNONYM_NAME), " + "RTRIM(TABLE_OWNER), " +
            " RTRIM(TABLE_NAME) " + "FROM SYS.ALL_SYNONYMS " + "WHERE RTRIM(OWNER) = '" + quoteLiteral(owner) + "' AND " +
            " RTRIM(SYNONYM_NAME) = '" + quoteLiteral(synonym) + "'";
        return nStringColQuery(thisObj, stmt, 4, passThrough);
    }

    static public String[] getTTPKType(DBObject thisObj) {
        // Returns the IXTYPE and PAGESPARAM of the primary-key index of this DBObject's table.
        String stmt = "SELECT IXTYPE,PAGESPARAM FROM SYS.INDEXES i, SYS.TABLES t " +
            "WHERE t.TBLID=i.TBLID AND i.ISPRIMARY=0x01 AND " + " RTRIM(t.TBLOWNER) = '" +
            quoteLiteral(thisObj.getSchemaName()) + "' AND " + " RTRIM(t.TBLNAME ) = '" +
            quoteLiteral(thisObj.getObjectName()) + "'";
        return nStringColQuery(thisObj, stmt, 2);
    }

    static public List<String> getNonNullCols(DBObject thisObj) {
        String stmt = "SELECT RTRIM(COLNAME) FROM SYS.TABLES t, SYS.COLUMNS c " +
            "WHERE t.tblid = c.id AND" + " RTRIM(t.TBLOWNER) = '" + quoteLiteral(thisObj.getSchemaName()) + "' AND " +
            " RTRIM(t.TBLNAME ) = '" + quoteLiteral(thisObj.getObjectName()) + "' AND " + " c.COLOPTIONS & 0x04 <> 0x04 " +
            " ORDER BY c.COLNUM";
        class NNRH implements ResultSetHandler {
            List<String> cols;
            public void handleResultSet(ResultSet resultSet) {
                String col;
                cols = new ArrayList<String>();
                try {
                    while (resultSet.next()) {
                        col = resultSet.getString(1).trim();
                        cols.add(col);
                    }
                } catch (Exception exc) {
                }
            }
        }
        NNRH handler = new NNRH();
        if (sendQuery(thisObj, stmt, handler) == null) {
            return handler.cols;
        }
        return null;
    }

    static public String dualEval(DBObject thisObj, String expr) {
        // The expression is pasted into the SQL as it is.
        String stmt = "select " + expr + " from dual";
        return oneStringColQuery(thisObj, stmt);
    }
}
