// Stand-in for the host IDE's database adapter: the creator for an ODBC data source connection.
package oracle.jdeveloper.db.adapter;

import java.util.Properties;

public class ODBCConnectionCreator extends AbstractConnectionCreator
{
  /** An ODBC data source may need no password. */
  protected boolean allowNullPassword()
  {
    return true;
  }

  /** "jdbc:odbc:" and the stored data source name. */
  protected String getConnectionURL(Properties info)
  {
    String dsn = info.getProperty("datasource");
    return hasLength(dsn) ? "jdbc:odbc:" + dsn : super.getConnectionURL(info);
  }
}
