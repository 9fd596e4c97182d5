// Stand-in for the TimesTen JDBC driver (direct mode): answers jdbc:timesten: URLs by opening the
// H2 stand-in database through the database stand-in driver (the setting backend.h2.database names
// it; the DSN in the URL is ignored, UID= and PWD= give the logon). The connection's metadata names
// the product TimesTen, and the TimesTen dictionary tables the tools read (SYS.TABLES, COLUMNS,
// INDEXES, SEQUENCES, VIEWS, DBA_OBJECTS, USER_SYS_PRIVS) are views over H2's catalogue. A built-in procedure
// called by its name alone (call ttConfiguration) is run as H2's call of it; ttConfiguration answers
// the connection string's attributes (kept in the session, the password left out) and the modes the
// stand-in runs in; ttCacheUidGet names the cache administration user. CREATE USER (ALTER USER) name
// IDENTIFIED BY password (bare or double-quoted) is run as H2's PASSWORD (SET PASSWORD) form. SYS.CACHE_GROUP lists nothing:
// H2 keeps no cache groups; ttCacheIsAgentAlive answers that the cache (replication) agent is not
// running, as H2 runs none. ttOptSetFlag and ttOptGetFlag keep the optimizer flags in the session
// (PassThrough changes nothing: the tables of the database cached from are H2's own). With
// DuplicateBindMode=1 in the connection string a prepared statement binds in TimesTen's traditional
// mode: setXxx(n, value) sets every place of the n-th distinct bind name (a ? is a place of its
// own); without it each place is a parameter of its own, as Oracle binds.
package com.timesten.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

public class TimesTenDriver implements java.sql.Driver
{
  private static final String PREFIX = "jdbc:timesten:";
  private static final String IDS = "ROW_NUMBER() OVER (ORDER BY TABLE_SCHEMA, TABLE_NAME)";
  private static final String[][] VIEWS = {
    { "TABLES", "SELECT TABLE_NAME TBLNAME, TABLE_SCHEMA TBLOWNER, " + IDS + " TBLID, 0 SYS45, "
      + "CAST(ROW_COUNT_ESTIMATE AS BIGINT) NUMTUPS, 0 SYS25, 0 CACHEGROUP FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE'" },
    { "COLUMNS", "SELECT T.TBLID ID, C.ORDINAL_POSITION COLNUM, C.COLUMN_NAME COLNAME, C.DATA_TYPE COLTYPE, "
      + "CASE C.IS_NULLABLE WHEN 'YES' THEN 1 ELSE 0 END NULLABLE FROM INFORMATION_SCHEMA.COLUMNS C "
      + "JOIN SYS.TABLES T ON T.TBLOWNER = C.TABLE_SCHEMA AND T.TBLNAME = C.TABLE_NAME" },
    { "INDEXES", "SELECT I.INDEX_NAME IXNAME, I.INDEX_SCHEMA IXOWNER, ROW_NUMBER() OVER (ORDER BY I.INDEX_SCHEMA, "
      + "I.INDEX_NAME) IXID, T.TBLID, CASE I.INDEX_TYPE_NAME WHEN 'PRIMARY KEY' THEN 1 ELSE 0 END ISPRIMARY, "
      + "CASE WHEN I.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') THEN 1 ELSE 0 END ISUNIQUE, "
      + "'R' IXTYPE, 0 PAGESPARAM FROM INFORMATION_SCHEMA.INDEXES I "
      + "JOIN SYS.TABLES T ON T.TBLOWNER = I.TABLE_SCHEMA AND T.TBLNAME = I.TABLE_NAME" },
    { "SEQUENCES", "SELECT SEQUENCE_NAME NAME, SEQUENCE_SCHEMA OWNER, MINIMUM_VALUE MINVAL, MAXIMUM_VALUE MAXVAL, "
      + "INCREMENT INCREMENT, CASE CYCLE_OPTION WHEN 'YES' THEN 1 ELSE 0 END CYCLE, CACHE CACHESIZE "
      + "FROM INFORMATION_SCHEMA.SEQUENCES" },
    // The cache groups: H2 keeps none, so the table's flags (SYS25: aging, a materialized view log) and
    // cache group above are 0, and this lists nothing.
    { "CACHE_GROUP", "SELECT CAST(NULL AS VARCHAR(128)) CGOWNER, CAST(NULL AS VARCHAR(128)) CGNAME, 0 CGID, 0 ROOT, "
      + "0 TBLCNT, CAST(NULL AS CHAR(1)) REFRESH_MODE, CAST(NULL AS CHAR(1)) REFRESH_STATE, 0 REFRESH_INTERVAL, "
      + "CAST(NULL AS VARBINARY(3)) CGATTRIBUTES, 0 REFRESH_WITH_LIMIT, CAST(NULL AS VARBINARY(8)) GRIDINFO FROM DUAL WHERE 1 = 0" },
    { "VIEWS", "SELECT TABLE_NAME NAME, TABLE_SCHEMA OWNER, VIEW_DEFINITION TEXT FROM INFORMATION_SCHEMA.VIEWS" },
    // All objects (the database server's ALL_OBJECTS), as an administrator reads them.
    { "DBA_OBJECTS", "SELECT * FROM SYS.ALL_OBJECTS" },
    // The users' system privileges: an H2 administrator holds ADMIN, the others H2's rights on schemas.
    { "USER_SYS_PRIVS", "SELECT USER_NAME USERNAME, 'ADMIN' PRIVILEGE, 'NO' ADMIN_OPTION FROM INFORMATION_SCHEMA.USERS "
      + "WHERE IS_ADMIN UNION ALL SELECT GRANTEE, RIGHTS, 'NO' FROM INFORMATION_SCHEMA.RIGHTS WHERE GRANTEDROLE IS NULL" },
  };

  private static final String[] TYPES = { "CHAR", "VARCHAR2", "NCHAR", "NVARCHAR2", "NUMBER", "BINARY_FLOAT",
    "BINARY_DOUBLE", "DATE", "TIME", "TIMESTAMP", "TT_INTEGER", "TT_BIGINT", "TT_SMALLINT", "TT_TINYINT", "TT_DECIMAL",
    "BINARY", "VARBINARY", "BLOB", "CLOB", "NCLOB", "ROWID" };

  /** A built-in procedure called by name alone, as TimesTen allows: call ttConfiguration */
  private static final Pattern BUILT_IN = Pattern.compile("^\\s*\\{?\\s*call\\s+(\\w+)\\s*\\}?\\s*$", Pattern.CASE_INSENSITIVE);
  /** The agents' state, asked with ttCacheIsAgentAlive('oracle') or ('replication') */
  private static final Pattern AGENT_ALIVE = Pattern.compile("^\\s*\\{?\\s*call\\s+ttCacheIsAgentAlive\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*\\}?\\s*$",
                                                             Pattern.CASE_INSENSITIVE);
  /** CREATE USER name IDENTIFIED BY password or "password" (or ALTER USER), as the user dialog writes it */
  private static final Pattern CREATE_USER = Pattern.compile("^(\\s*(CREATE|ALTER)\\s+USER\\s+\\S+\\s+)IDENTIFIED\\s+BY\\s+(\"(?:[^\"]|\"\")*\"|\\S+)\\s*$",
                                                             Pattern.CASE_INSENSITIVE);
  /** The connection string's DuplicateBindMode=1: all places of one bind name are one parameter */
  private static final Pattern DUPLICATE_BIND = Pattern.compile("[:;]\\s*DuplicateBindMode\\s*=\\s*1\\s*(;|$)", Pattern.CASE_INSENSITIVE);
  /** A statement's bind places, :name or ?, past quoted text and comments */
  private static final Pattern PLACE = Pattern.compile("'[^']*'|\"[^\"]*\"|--[^\n]*|/\\*.*?\\*/|(?<!:):([\\w$#]+)|\\?", Pattern.DOTALL);

  static
  {
    try
    {
      DriverManager.registerDriver(new TimesTenDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    Properties props = new Properties();
    if (info != null)
      props.putAll(info);
    // Attributes of the URL: DSN=name;UID=user;PWD=password;...
    StringBuilder attributes = new StringBuilder();
    for (String attribute : url.substring(url.lastIndexOf(':') + 1).split(";"))
    {
      int eq = attribute.indexOf('=');
      String name = eq < 0 ? "" : attribute.substring(0, eq).trim().toUpperCase();
      if (name.equals("UID"))
        props.setProperty("user", attribute.substring(eq + 1).trim());
      else if (name.equals("PWD"))
        props.setProperty("password", attribute.substring(eq + 1).trim());
      if (eq > 0 && !name.endsWith("PWD"))
        attributes.append(attribute.trim()).append(';');
    }
    Connection conn = new oracle.jdbc.driver.OracleDriver().connect("jdbc:oracle:thin:@timesten", props);
    try (Statement s = conn.createStatement())
    {
      // a user made with CREATE USER, no administrator, finds what an earlier connection made, and makes nothing again
      if (oracle.jdbc.driver.Server.admin(s))
      {
        for (String[] view : VIEWS)
          s.execute("CREATE VIEW IF NOT EXISTS SYS." + view[0] + " AS " + view[1]);
        s.execute("CREATE ALIAS IF NOT EXISTS SYS.TTCONFIGURATION FOR '" + TimesTenDriver.class.getName() + ".ttConfiguration'");
        s.execute("CREATE ALIAS IF NOT EXISTS SYS.TTCACHEUIDGET FOR '" + TimesTenDriver.class.getName() + ".ttCacheUidGet'");
        s.execute("CREATE ALIAS IF NOT EXISTS SYS.TTOPTSETFLAG FOR '" + TimesTenDriver.class.getName() + ".ttOptSetFlag'");
        s.execute("CREATE ALIAS IF NOT EXISTS SYS.TTOPTGETFLAG FOR '" + TimesTenDriver.class.getName() + ".ttOptGetFlag'");
      }
    }
    try (PreparedStatement p = conn.prepareStatement("SET @TT_ATTRIBUTES = ?"))
    {
      p.setString(1, attributes.toString());
      p.execute();
    }
    return (Connection) wrap(conn, Connection.class, null, url, null);
  }

  /** The connection as the tools see it: its metadata names the product TimesTen, this driver and its URL. */
  private Object wrap(final Object target, Class<?> type, final Object outer, final String url, final List<String> places)
  {
    // DuplicateBindMode=1: the distinct bind names in order, the n-th set at each of its places
    final List<String> distinct = places == null ? null : new ArrayList<String>(new LinkedHashSet<String>(places));
    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, new InvocationHandler()
    {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (target instanceof Connection && name.equals("getMetaData"))
          return wrap(((Connection) target).getMetaData(), DatabaseMetaData.class, (Connection) proxy, url, null);
        if (target instanceof DatabaseMetaData)
        {
          if (name.equals("getDatabaseProductName"))
            return "TimesTen";
          if (name.equals("getDatabaseProductVersion"))
            return "11.2.1.0";
          if (name.equals("getDatabaseMajorVersion"))
            return 11;
          if (name.equals("getDatabaseMinorVersion"))
            return 2;
          if (name.equals("getURL"))
            return url;
          if (name.equals("getDriverName"))
            return TimesTenDriver.this.getClass().getName();
          if (name.equals("getConnection"))
            return outer;
          // The data types of a TimesTen database in Oracle type mode.
          if (name.equals("getTypeInfo"))
          {
            SimpleResultSet types = new SimpleResultSet();
            types.addColumn("TYPE_NAME", java.sql.Types.VARCHAR, 30, 0);
            for (String t : TYPES)
              types.addRow(t);
            return types;
          }
          // H2 calls a table a BASE TABLE; the driver, as TimesTen's, calls it a TABLE.
          if (name.equals("getTables") && args[3] != null && java.util.Arrays.asList((String[]) args[3]).contains("TABLE"))
          {
            String[] types = java.util.Arrays.copyOf((String[]) args[3], ((String[]) args[3]).length + 1);
            types[types.length - 1] = "BASE TABLE";
            args[3] = types;
            return wrap(method.invoke(target, args), ResultSet.class, outer, url, null);
          }
        }
        // a statement's connection is this connection, and a result set's statement that statement
        if (target instanceof Statement && name.equals("getConnection"))
          return outer;
        if (target instanceof ResultSet && name.equals("getStatement"))
          return outer instanceof Statement ? outer : null;
        if ((target instanceof Connection && name.startsWith("prepare") || target instanceof Statement && name.startsWith("execute"))
            && args != null && args[0] instanceof String)
        {
          // H2 runs no cache or replication agent: the built-in answers that it is not running
          Matcher m = AGENT_ALIVE.matcher((String) args[0]);
          if (m.matches())
            throw m.group(1).equalsIgnoreCase("replication") ? new SQLException("The replication agent is not running", "S1000", 5057)
              : new SQLException("The cache agent is not running", "S1000", 5002);
          m = BUILT_IN.matcher((String) args[0]);
          if (m.matches())
            args[0] = "CALL " + m.group(1) + "()";
          m = CREATE_USER.matcher((String) args[0]);
          if (m.matches())
          {
            // a double-quoted password is the text inside the quotes, as the server takes it
            String password = m.group(3);
            if (password.startsWith("\""))
              password = password.substring(1, password.length() - 1).replace("\"\"", "\"");
            args[0] = m.group(1) + (m.group(2).equalsIgnoreCase("ALTER") ? "SET " : "") + "PASSWORD '"
              + password.replace("'", "''") + "'";
          }
        }
        if (name.equals("unwrap") && args != null && ((Class<?>) args[0]).isInstance(target))
          return target;
        try
        {
          if (distinct != null && name.startsWith("set") && args != null && args.length > 1 && args[0] instanceof Integer
              && (Integer) args[0] > 0 && (Integer) args[0] <= distinct.size())
          {
            String bind = distinct.get((Integer) args[0] - 1);
            for (int i = 0; i < places.size(); i++)
              if (places.get(i).equals(bind))
              {
                Object[] place = args.clone();
                place[0] = i + 1;
                method.invoke(target, place);
              }
            return null;
          }
          Object result = method.invoke(target, args);
          if (target instanceof ResultSet && name.equals("getString") && "BASE TABLE".equals(result))
            return "TABLE";
          if (target instanceof Connection && (name.equals("createStatement") || name.startsWith("prepare")))
            return wrap(result, name.equals("prepareCall") ? CallableStatement.class
              : name.equals("createStatement") ? Statement.class : PreparedStatement.class, proxy, url,
              name.startsWith("prepare") ? places(url, (String) args[0]) : null);
          return target instanceof Statement && result instanceof ResultSet ? wrap(result, ResultSet.class, proxy, url, null) : result;
        }
        catch (InvocationTargetException e)
        {
          throw e.getCause();
        }
      }
    });
  }

  /** The places of a statement's binds in order, by bind name, a ? by its position; null in Oracle's bind mode. */
  private static List<String> places(String url, String sql)
  {
    if (!DUPLICATE_BIND.matcher(url).find())
      return null;
    List<String> places = new ArrayList<String>();
    Matcher m = PLACE.matcher(sql);
    while (m.find())
      if (m.group(1) != null)
        places.add(m.group(1).toUpperCase());
      else if (m.group().equals("?"))
        places.add("?" + places.size());
    return places;
  }

  /**
   * The ttConfiguration built-in: the store's settings as name and value rows, those of the
   * connection string and the modes the stand-in runs in (Oracle type mode, PL/SQL on).
   */
  public static ResultSet ttConfiguration(Connection conn) throws SQLException
  {
    Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    try (Statement s = conn.createStatement(); ResultSet r = s.executeQuery("SELECT @TT_ATTRIBUTES"))
    {
      for (String attribute : r.next() && r.getString(1) != null ? r.getString(1).split(";") : new String[0])
        settings.put(attribute.substring(0, attribute.indexOf('=')).trim(), attribute.substring(attribute.indexOf('=') + 1).trim());
    }
    settings.remove("TypeMode");
    settings.put("TypeMode", "0");
    settings.remove("PLSQL");
    settings.put("PLSQL", "1");
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("PARAMNAME", java.sql.Types.VARCHAR, 30, 0);
    rs.addColumn("PARAMVALUE", java.sql.Types.VARCHAR, 1024, 0);
    for (Map.Entry<String, String> setting : settings.entrySet())
      rs.addRow(setting.getKey(), setting.getValue());
    return rs;
  }

  /** The ttCacheUidGet built-in: the cache administration user, here the store's connected user. */
  public static ResultSet ttCacheUidGet(Connection conn) throws SQLException
  {
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("UID", java.sql.Types.VARCHAR, 128, 0);
    rs.addRow(conn.getMetaData().getUserName());
    return rs;
  }

  /** The ttOptSetFlag built-in: sets an optimizer flag (PassThrough and the like) for the session. */
  public static void ttOptSetFlag(Connection conn, String flag, int value) throws SQLException
  {
    try (PreparedStatement p = conn.prepareStatement("SET @TT_OPT_" + optimizerFlag(flag) + " = ?"))
    {
      p.setInt(1, value);
      p.execute();
    }
  }

  /** The ttOptGetFlag built-in: the flag's name and its value, 0 while it is not set. */
  public static ResultSet ttOptGetFlag(Connection conn, String flag) throws SQLException
  {
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("FLAGNAME", java.sql.Types.VARCHAR, 128, 0);
    rs.addColumn("FLAGVALUE", java.sql.Types.INTEGER, 10, 0);
    try (Statement s = conn.createStatement(); ResultSet r = s.executeQuery("SELECT COALESCE(@TT_OPT_" + optimizerFlag(flag) + ", 0)"))
    {
      r.next();
      rs.addRow(flag, r.getInt(1));
    }
    return rs;
  }

  private static String optimizerFlag(String flag) throws SQLException
  {
    if (flag == null || !flag.matches("\\w+"))
      throw new SQLException("Invalid optimizer flag " + flag, "S1000");
    return flag.toUpperCase();
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith(PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[] { new DriverPropertyInfo("UID", info == null ? null : info.getProperty("user")),
                                      new DriverPropertyInfo("PWD", null) };
  }

  public int getMajorVersion()
  {
    return 11;
  }

  public int getMinorVersion()
  {
    return 2;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger()
  {
    return Logger.getLogger("com.timesten.jdbc");
  }
}
