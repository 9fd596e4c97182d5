// Stand-in for the database driver: a reference to an object. H2 keeps no object tables, so the
// reference holds the referenced object's value itself.
package oracle.sql;

import java.sql.Connection;
import java.sql.Ref;
import java.sql.SQLException;
import java.util.Map;

public class REF extends Datum implements Ref
{
  private final String m_typeName;
  private final Connection m_conn;
  private STRUCT m_value;

  public REF(String typeName, Connection conn, STRUCT value)
  {
    m_typeName = typeName;
    m_conn = conn;
    m_value = value;
  }

  public Connection getJavaSqlConnection()
  {
    return m_conn;
  }

  public STRUCT getSTRUCT()
  {
    return m_value;
  }

  public String getBaseTypeName()
  {
    return m_typeName;
  }

  /**
   * The map goes unused here; JDBC maps the referenced value through it.
   */
  public Object getObject(Map<String, Class<?>> map)
  {
    return m_value;
  }

  public Object getObject()
  {
    return m_value;
  }

  public Object getValue()
  {
    return m_value;
  }

  public void setObject(Object value) throws SQLException
  {
    if (!(value instanceof STRUCT))
      throw new SQLException("A reference takes an object value, not " + value);
    m_value = (STRUCT) value;
  }

  public void setValue(STRUCT value)
  {
    m_value = value;
  }

  public Object toJdbc()
  {
    return this;
  }
}
