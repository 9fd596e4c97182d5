// Stand-in for the runtime of generated object-type classes: the attributes of an object value,
// read as Java values (through the attribute's factory where it is itself an object type) and
// written back as a STRUCT.
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class MutableStruct
{
  private final Object[] m_attributes;
  private final int[] m_sqlTypes;
  private final ORADataFactory[] m_factories;

  public MutableStruct(Object[] attributes, int[] sqlTypes, ORADataFactory[] factories)
  {
    m_attributes = attributes;
    m_sqlTypes = sqlTypes;
    m_factories = factories;
  }

  public MutableStruct(STRUCT struct, int[] sqlTypes, ORADataFactory[] factories)
  {
    this(struct.getAttributes(), sqlTypes, factories);
  }

  public Object getAttribute(int index) throws SQLException
  {
    Object value = m_attributes[index];
    if (value instanceof Datum && m_factories[index] != null)
      value = m_factories[index].create((Datum) value, m_sqlTypes[index]);
    else if (value instanceof Datum)
      value = ((Datum) value).toJdbc();
    m_attributes[index] = value;
    return value;
  }

  public void setAttribute(int index, Object value)
  {
    m_attributes[index] = value;
  }

  public Datum toDatum(Connection conn, String sqlName) throws SQLException
  {
    Object[] values = new Object[m_attributes.length];
    for (int i = 0; i < values.length; i++)
      values[i] = m_attributes[i] instanceof ORAData ? ((ORAData) m_attributes[i]).toDatum(conn) : m_attributes[i];
    return new STRUCT(StructDescriptor.createDescriptor(sqlName, conn), conn, values);
  }
}
