// Stand-in for the database driver: the driver's connections, statements and result sets are
// proxies that hand each standard call on to the H2 object beneath; the driver's own calls are the
// interfaces' default methods, or bind by name here.
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.h2.api.ErrorCode;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.Datum;

final class Delegate implements InvocationHandler
{
  private final Object m_target;
  private Object m_connection;
  private final Properties m_properties;
  private final List<String> m_names;

  private Delegate(Object target, Object connection, Properties properties, List<String> names)
  {
    m_target = target;
    m_connection = connection;
    m_properties = properties;
    m_names = names;
  }

  static Connection connection(Connection h2, Properties properties)
  {
    Delegate delegate = new Delegate(h2, null, properties, null);
    delegate.m_connection = proxy(delegate, OracleConnection.class);
    return (Connection) delegate.m_connection;
  }

  private static Object proxy(Delegate delegate, Class<?>... interfaces)
  {
    return Proxy.newProxyInstance(Delegate.class.getClassLoader(), interfaces, delegate);
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    if (method.isDefault())
      return InvocationHandler.invokeDefault(proxy, method, args);
    if (method.getDeclaringClass() == Object.class)
    {
      if (name.equals("equals"))
        return proxy == args[0];
      if (name.equals("hashCode"))
        return System.identityHashCode(proxy);
      return m_target.toString();
    }
    // The driver's metadata names the product it serves, as the database's own driver does.
    if (name.equals("getDatabaseProductName") && m_target instanceof DatabaseMetaData)
      return "Oracle";
    // ... and the release of the server it stands for, whose features the tools offer
    if (name.equals("getDatabaseMajorVersion") && m_target instanceof DatabaseMetaData)
      return Server.MAJOR_VERSION;
    if (name.equals("getDatabaseMinorVersion") && m_target instanceof DatabaseMetaData)
      return Server.MINOR_VERSION;
    if (name.endsWith("AtName"))
      return bindAtName(proxy, method, args);
    if (name.equals("getProperties") && args == null)
      return m_properties;
    if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy))
      return proxy;
    if (name.equals("isWrapperFor") && ((Class<?>) args[0]).isInstance(proxy))
      return true;
    if (Connection.class.isAssignableFrom(method.getReturnType()) && m_connection != proxy)
      return m_connection;
    // a statement the server refused takes its binds and settings, and gives the refusal when it runs
    if (m_target instanceof SQLException)
    {
      if (method.getReturnType() == void.class && !name.startsWith("execute"))
        return null;
      throw (SQLException) m_target;
    }
    List<String> names = null;
    if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("execute")
        || name.equals("addBatch") || name.equals("prepareStatement") || name.equals("prepareCall")))
    {
      // a PL/SQL unit is kept, not run (the server runs no PL/SQL)
      String keep = Server.keepSourceCall((String) args[0]);
      // ... and so is a grant on a program or package
      if (keep == null)
        keep = Server.keepGrantCall((String) args[0]);
      // ... and so is a block of the scheduler's calls, whose objects the server keeps as definitions
      if (keep == null)
        keep = Server.schedulerCall((String) args[0]);
      if (keep != null)
        args[0] = keep;
      else
        args[0] = Server.outerJoins((String) args[0]);
      // a block that only assigns a function's value is that function's call
      String call = name.equals("prepareCall") ? Server.functionCall((String) args[0]) : null;
      if (call != null)
        args[0] = call;
      // ... and a block that only calls a procedure is that procedure's call
      call = Server.procedureCall((String) args[0]);
      if (call != null)
        args[0] = call;
      args[0] = Server.packageCall(Server.sessionCall(Server.ddl((String) args[0])));
    }
    if ((name.equals("prepareStatement") || name.equals("prepareCall")) && args[0] instanceof String)
    {
      names = new ArrayList<String>();
      args[0] = bindPlaces((String) args[0], names);
    }
    if (m_target instanceof ResultSetMetaData && isDate((ResultSetMetaData) m_target, name, args))
      return name.equals("getColumnType") ? Types.DATE : name.equals("getColumnTypeName") ? "DATE" : method.invoke(m_target, args);
    if (m_target instanceof PreparedStatement && name.startsWith("set") && args != null && args.length > 1 && args[1] instanceof String
        && args[0] instanceof Integer)
      args[1] = typedText((PreparedStatement) m_target, (Integer) args[0], (String) args[1]);
    if (args != null)
      for (int i = 0; i < args.length; i++)
        if (args[i] instanceof Datum)
          args[i] = ((Datum) args[i]).toJdbc();
    Object result;
    try
    {
      result = method.invoke(m_target, args);
    }
    catch (InvocationTargetException e)
    {
      // a statement that is not a query runs through executeQuery too, giving no rows
      if (name.equals("executeQuery") && args == null && e.getCause() instanceof SQLException
          && ((SQLException) e.getCause()).getErrorCode() == ErrorCode.METHOD_ONLY_ALLOWED_FOR_QUERY)
      {
        ((PreparedStatement) m_target).execute();
        return proxy(new Delegate(new org.h2.tools.SimpleResultSet(), m_connection, null, null), OracleResultSet.class);
      }
      // a view has no row key of its own: its rows' ROWID is null
      if (!(e.getCause() instanceof SQLException) || ((SQLException) e.getCause()).getErrorCode() != ErrorCode.COLUMN_NOT_FOUND_1
          || args == null || !(args[0] instanceof String) || !((String) args[0]).contains("_ROWID_"))
        return refused(name, e.getCause(), names);
      args[0] = ((String) args[0]).replace("_ROWID_", "CAST(NULL AS VARCHAR)");
      try
      {
        result = method.invoke(m_target, args);
      }
      catch (InvocationTargetException again)
      {
        return refused(name, again.getCause(), names);
      }
    }
    // a BLOB column's value is the driver's LOB locator
    if (name.equals("getBlob") && result instanceof Blob && m_target instanceof ResultSet)
      return Datums.of(result, (Connection) m_connection);
    Delegate inner = new Delegate(result, m_connection, null, names);
    if (result instanceof CallableStatement)
      return proxy(inner, OracleCallableStatement.class, oracle.jdbc.internal.OraclePreparedStatement.class);
    if (result instanceof PreparedStatement)
      return proxy(inner, oracle.jdbc.internal.OraclePreparedStatement.class);
    if (result instanceof Statement)
      return proxy(inner, Statement.class);
    if (result instanceof ResultSet)
      return proxy(inner, OracleResultSet.class);
    if (result instanceof ResultSetMetaData)
      return proxy(inner, ResultSetMetaData.class);
    if (result instanceof DatabaseMetaData)
      return proxy(inner, DatabaseMetaData.class);
    return result;
  }

  /**
   * The server refuses a statement when it runs it: a statement H2 refuses as it is prepared is one
   * that gives H2's refusal when it runs. Any other failure is thrown as it is.
   */
  private Object refused(String name, Throwable refusal, List<String> names) throws Throwable
  {
    if (!(refusal instanceof SQLException) || !name.equals("prepareStatement") && !name.equals("prepareCall"))
      throw refusal;
    Delegate inner = new Delegate(refusal, m_connection, null, names);
    return name.equals("prepareCall") ? proxy(inner, OracleCallableStatement.class, oracle.jdbc.internal.OraclePreparedStatement.class)
      : proxy(inner, oracle.jdbc.internal.OraclePreparedStatement.class);
  }

  /** Whether the column the call asks the type of is a DATE: H2 keeps a DATE as a TIMESTAMP(0). */
  private static boolean isDate(ResultSetMetaData md, String name, Object[] args) throws SQLException
  {
    return (name.equals("getColumnType") || name.equals("getColumnTypeName")) && md.getColumnType((Integer) args[0]) == Types.TIMESTAMP
      && md.getScale((Integer) args[0]) == 0;
  }

  /**
   * Text bound to a RAW or BLOB place is read as hex, and text bound to a DATE or TIMESTAMP place
   * with the session's date format, as the server converts them; other text, or text that does not
   * match, is bound as it is.
   */
  private static Object typedText(PreparedStatement ps, int index, String text) throws SQLException
  {
    int type;
    try
    {
      type = ps.getParameterMetaData().getParameterType(index);
    }
    catch (SQLException e)
    {
      return text;
    }
    if ((type == Types.VARBINARY || type == Types.BINARY || type == Types.BLOB) && text.matches("([0-9A-Fa-f]{2})*"))
    {
      byte[] bytes = new byte[text.length() / 2];
      for (int i = 0; i < bytes.length; i++)
        bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
      return bytes;
    }
    if (type == Types.TIMESTAMP || type == Types.DATE)
    {
      try (PreparedStatement toDate = ps.getConnection().prepareStatement(
        "SELECT TO_DATE(?, VALUE) FROM SYS.NLS_SESSION_PARAMETERS WHERE PARAMETER = 'NLS_DATE_FORMAT'"))
      {
        toDate.setString(1, text);
        try (ResultSet rs = toDate.executeQuery())
        {
          if (rs.next())
            return rs.getTimestamp(1);
        }
      }
      catch (SQLException e)
      {
        // not in the session's format: bound as it is
      }
    }
    return text;
  }

  /**
   * setXxxAtName(name, value...) sets every place the bind name :name took in the statement's
   * text, through the positional setXxx(index, value...).
   */
  private Object bindAtName(Object proxy, Method method, Object[] args) throws Throwable
  {
    Class<?>[] types = method.getParameterTypes().clone();
    types[0] = int.class;
    String positional = method.getName().substring(0, method.getName().length() - "AtName".length());
    Method setter = proxy.getClass().getMethod(positional, types);
    boolean found = false;
    for (int i = 0; m_names != null && i < m_names.size(); i++)
    {
      if (!m_names.get(i).equalsIgnoreCase((String) args[0]))
        continue;
      found = true;
      Object[] positionalArgs = args.clone();
      positionalArgs[0] = i + 1;
      try
      {
        setter.invoke(proxy, positionalArgs);
      }
      catch (InvocationTargetException e)
      {
        throw e.getCause();
      }
    }
    if (!found)
      throw new SQLException("No bind variable :" + args[0] + " in the statement");
    return null;
  }

  /**
   * Turns the bind names (:name, :1) of a statement into the ? places H2 takes, keeping their
   * names in order, and the row address pseudo column ROWID into H2's _ROWID_. Quoted text, quoted
   * names and comments stay as they are.
   */
  static String bindPlaces(String sql, List<String> names)
  {
    StringBuilder out = new StringBuilder(sql.length());
    int n = sql.length();
    for (int i = 0; i < n; i++)
    {
      char c = sql.charAt(i);
      int end = i;
      if (c == '\'' || c == '"')
        end = sql.indexOf(c, i + 1);
      else if (c == '-' && sql.startsWith("--", i))
        end = sql.indexOf('\n', i);
      else if (c == '/' && sql.startsWith("/*", i))
        end = sql.indexOf("*/", i) + 1;
      else if (c == ':' && i + 1 < n && isNamePart(sql.charAt(i + 1)) && (i == 0 || sql.charAt(i - 1) != ':'))
      {
        end = i + 1;
        while (end < n && isNamePart(sql.charAt(end)))
          end++;
        names.add(sql.substring(i + 1, end));
        out.append('?');
        i = end - 1;
        continue;
      }
      else if (sql.regionMatches(true, i, "ROWID", 0, 5) && (i == 0 || !isNamePart(sql.charAt(i - 1)))
               && (i + 5 == n || !isNamePart(sql.charAt(i + 5))))
      {
        out.append("_ROWID_");
        i += 4;
        continue;
      }
      if (end < i + 1 && end != i)
        end = n - 1;
      out.append(sql, i, end + 1);
      i = end;
    }
    return out.toString();
  }

  private static boolean isNamePart(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }
}
