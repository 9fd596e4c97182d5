// Stand-in for the database driver: a collection value. Its elements keep the Java type they
// share (a String[] of texts, a BigDecimal[] of numbers), as the driver gives them.
package oracle.sql;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import oracle.jdbc.driver.Datums;
import org.h2.tools.SimpleResultSet;

public class ARRAY extends Datum implements java.sql.Array
{
  private final ArrayDescriptor m_descriptor;
  private final Connection m_conn;
  private final Object m_elements;

  /** The elements are any Java array; an Object[] is narrowed to the class its elements share. */
  public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) throws SQLException
  {
    if (elements != null && !elements.getClass().isArray())
      throw new SQLException("Not an array: " + elements);
    m_descriptor = descriptor;
    m_conn = conn;
    m_elements = elements instanceof Object[] ? narrow((Object[]) elements) : elements;
  }

  private static Object narrow(Object[] elements)
  {
    Class<?> shared = null;
    for (Object e : elements)
    {
      if (e == null)
        continue;
      if (shared == null)
        shared = e.getClass();
      else if (!shared.isInstance(e))
        return elements;
    }
    if (shared == null || shared == elements.getClass().getComponentType())
      return elements;
    Object narrowed = Array.newInstance(shared, elements.length);
    System.arraycopy(elements, 0, narrowed, 0, elements.length);
    return narrowed;
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return m_descriptor;
  }

  public String getSQLTypeName()
  {
    return m_descriptor == null ? null : m_descriptor.getName();
  }

  public int length()
  {
    return m_elements == null ? 0 : Array.getLength(m_elements);
  }

  public Datum[] getOracleArray() throws SQLException
  {
    Datum[] datums = new Datum[length()];
    for (int i = 0; i < datums.length; i++)
      datums[i] = Datums.of(Array.get(m_elements, i), m_conn);
    return datums;
  }

  public int getBaseType()
  {
    Class<?> type = m_elements == null ? Object.class : m_elements.getClass().getComponentType();
    if (type == String.class)
      return Types.VARCHAR;
    if (Number.class.isAssignableFrom(type) || type.isPrimitive())
      return Types.NUMERIC;
    if (java.util.Date.class.isAssignableFrom(type))
      return Types.TIMESTAMP;
    if (STRUCT.class.isAssignableFrom(type) || ORAData.class.isAssignableFrom(type))
      return Types.STRUCT;
    return Types.OTHER;
  }

  public String getBaseTypeName()
  {
    // The type name is taken from the Java class of the elements here, while the driver reports
    // the element type the database declares for the collection. So a TIMESTAMP element shows as
    // DATE, and any other class shows as its upper-cased simple class name.
    switch (getBaseType())
    {
      case Types.VARCHAR:
        return "VARCHAR2";
      case Types.NUMERIC:
        return "NUMBER";
      case Types.TIMESTAMP:
        return "DATE";
      default:
        return m_elements.getClass().getComponentType().getSimpleName().toUpperCase();
    }
  }

  public Object getArray()
  {
    return m_elements;
  }

  /**
   * The type map is ignored here, and the same holds for the other map overloads below. The driver
   * uses the map to build the mapped custom classes for object-type elements.
   */
  public Object getArray(Map<String, Class<?>> map)
  {
    return getArray();
  }

  public Object getArray(long index, int count)
  {
    int from = (int) index - 1;
    Object slice = Array.newInstance(m_elements.getClass().getComponentType(), Math.min(count, length() - from));
    System.arraycopy(m_elements, from, slice, 0, Array.getLength(slice));
    return slice;
  }

  public Object getArray(long index, int count, Map<String, Class<?>> map)
  {
    return getArray(index, count);
  }

  /** One row per element: its index from 1 and its value. */
  public ResultSet getResultSet(long index, int count)
  {
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("INDEX", Types.NUMERIC, 10, 0);
    rs.addColumn("VALUE", getBaseType(), 0, 0);
    Object slice = getArray(index, count);
    for (int i = 0; i < Array.getLength(slice); i++)
      rs.addRow(BigDecimal.valueOf(index + i), Array.get(slice, i));
    return rs;
  }

  public ResultSet getResultSet()
  {
    return getResultSet(1, length());
  }

  public ResultSet getResultSet(Map<String, Class<?>> map)
  {
    return getResultSet();
  }

  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map)
  {
    return getResultSet(index, count);
  }

  /**
   * The body is empty, so the value stays usable after free. Under the JDBC contract of
   * java.sql.Array, any call other than free on a freed array throws SQLException.
   */
  public void free()
  {
  }

  public Object toJdbc()
  {
    return this;
  }
}
