// Stand-in for the database driver: a value of an opaque type, kept as its bytes with its type name.
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

public class OPAQUE extends Datum
{
  private final String m_typeName;
  private final Connection m_conn;

  public OPAQUE(String typeName, byte[] bytes, Connection conn)
  {
    super(bytes);
    m_typeName = typeName;
    m_conn = conn;
  }

  public String getSQLTypeName() throws SQLException
  {
    return m_typeName;
  }

  public Connection getJavaSqlConnection()
  {
    return m_conn;
  }

  public oracle.jdbc.OracleConnection getOracleConnection() throws SQLException
  {
    return (oracle.jdbc.OracleConnection) m_conn;
  }

  public String stringValue() throws SQLException
  {
    return new String(shareBytes(), StandardCharsets.UTF_8);
  }

  public Object toJdbc()
  {
    return this;
  }
}
