// Stand-in for the database driver: a value of an object type, its attributes in order.
package oracle.sql;

import java.sql.Connection;
import java.sql.Struct;
import java.util.Map;

public class STRUCT extends Datum implements Struct
{
  private final StructDescriptor m_descriptor;
  private final Object[] m_attributes;

  public STRUCT(StructDescriptor descriptor, Connection conn, Object[] attributes)
  {
    m_descriptor = descriptor;
    m_attributes = attributes.clone();
    descriptor.m_length = Math.max(descriptor.m_length, attributes.length);
  }

  public StructDescriptor getDescriptor()
  {
    return m_descriptor;
  }

  public String getSQLTypeName()
  {
    return m_descriptor.getName();
  }

  public Object[] getAttributes()
  {
    return m_attributes.clone();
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
