// Stand-in for the database driver: a value of an object type, its attributes in order.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

import oracle.jdbc.driver.Datums;

public class STRUCT extends Datum implements Struct
{
  private final StructDescriptor m_descriptor;
  private final Connection m_conn;
  private final Object[] m_attributes;

  public STRUCT(StructDescriptor descriptor, Connection conn, Object[] attributes) throws SQLException
  {
    m_descriptor = descriptor;
    m_conn = conn;
    m_attributes = attributes.clone();
    // The descriptor learns its attribute count from the widest value built with it, whereas the
    // driver's descriptor reads the type from the server.
    descriptor.m_length = Math.max(descriptor.m_length, attributes.length);
  }

  public StructDescriptor getDescriptor()
  {
    return m_descriptor;
  }

  public String getSQLTypeName() throws SQLException
  {
    return m_descriptor.getName();
  }

  public Object[] getAttributes()
  {
    return m_attributes.clone();
  }

  public Datum[] getOracleAttributes() throws SQLException
  {
    Datum[] datums = new Datum[m_attributes.length];
    for (int i = 0; i < datums.length; i++)
      datums[i] = Datums.of(m_attributes[i], m_conn);
    return datums;
  }

  public Object[] getAttributes(Map<String, Class<?>> map)
  {
    return getAttributes();
  }

  public Object toJdbc()
  {
    return this;
  }
}
