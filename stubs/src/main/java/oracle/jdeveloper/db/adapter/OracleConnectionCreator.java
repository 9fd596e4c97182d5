// Stand-in for the host IDE's database adapter: the creator for a connection to the database server.
package oracle.jdeveloper.db.adapter;

import java.util.Properties;

public class OracleConnectionCreator extends AbstractConnectionCreator
{
  protected String getDriverClassName(Properties info)
  {
    return "oracle.jdbc.OracleDriver";
  }

  /** A thin URL from hostname, port and service name or SID. */
  protected String getConnectionURL(Properties info)
  {
    String host = info.getProperty("hostname", "localhost");
    String port = info.getProperty("port", "1521");
    String service = info.getProperty("serviceName");
    if (hasLength(service))
    {
      return "jdbc:oracle:thin:@//" + host + ":" + port + "/" + service;
    }
    return "jdbc:oracle:thin:@" + host + ":" + port + ":" + info.getProperty("sid", "xe");
  }
}
