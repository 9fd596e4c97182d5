// Stand-in for the runtime of generated collection classes: the elements of a collection value,
// read as Java values (through the element factory where they are object types) and written back
// as an ARRAY. Indexes count from 0.
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class MutableArray
{
  private final int m_sqlType;
  private final ORADataFactory m_factory;
  private ARRAY m_array;
  private Object[] m_elements;

  public MutableArray(int sqlType, Object[] elements, ORADataFactory factory)
  {
    m_sqlType = sqlType;
    m_factory = factory;
    m_elements = elements == null ? new Object[0] : elements.clone();
  }

  public MutableArray(int sqlType, ARRAY array, ORADataFactory factory) throws SQLException
  {
    m_sqlType = sqlType;
    m_factory = factory;
    m_array = array;
    if (factory == null && array.getArray() instanceof Object[])
    {
      Object[] elements = (Object[]) array.getArray();
      // a collection of text is an array of strings, as its callers take it
      m_elements = sqlType == java.sql.Types.VARCHAR || sqlType == java.sql.Types.CHAR
                   ? java.util.Arrays.copyOf(elements, elements.length, String[].class) : elements.clone();
      return;
    }
    Datum[] datums = array.getOracleArray();
    m_elements = new Object[datums.length];
    for (int i = 0; i < datums.length; i++)
      m_elements[i] = datums[i] == null ? null
                      : factory != null ? factory.create(datums[i], sqlType) : datums[i].toJdbc();
  }

  public int length()
  {
    return m_elements.length;
  }

  public int getBaseType()
  {
    return m_sqlType;
  }

  public String getBaseTypeName()
  {
    return m_array == null ? null : m_array.getBaseTypeName();
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return m_array == null ? null : m_array.getDescriptor();
  }

  public int sliceLength(long index, int count)
  {
    return (int) Math.max(0, Math.min(count, m_elements.length - index));
  }

  /** The elements in an array of the class they came in, as String[] for a collection of texts. */
  public Object[] getObjectArray()
  {
    return m_elements.clone();
  }

  public Object[] getObjectArray(Object[] target)
  {
    return getObjectArray(0, target);
  }

  /** The slice of count elements from the index (as sliceLength counts it), in an array of the elements' class. */
  public Object[] getObjectArray(long index, int count)
  {
    return java.util.Arrays.copyOfRange(m_elements, (int) index, (int) index + sliceLength(index, count));
  }

  public Object[] getObjectArray(long index, Object[] target)
  {
    System.arraycopy(m_elements, (int) index, target, 0, target.length);
    return target;
  }

  public void setObjectArray(Object[] elements)
  {
    m_elements = elements.clone();
  }

  public void setObjectArray(Object[] elements, long index)
  {
    if (index + elements.length > m_elements.length)
      m_elements = java.util.Arrays.copyOf(m_elements, (int) index + elements.length);
    System.arraycopy(elements, 0, m_elements, (int) index, elements.length);
  }

  public Object getObjectElement(long index)
  {
    return m_elements[(int) index];
  }

  public void setObjectElement(Object element, long index)
  {
    setObjectArray(new Object[] { element }, index);
  }

  public Datum toDatum(Connection conn, String sqlName) throws SQLException
  {
    Object[] values = new Object[m_elements.length];
    for (int i = 0; i < values.length; i++)
      values[i] = m_elements[i] instanceof ORAData ? ((ORAData) m_elements[i]).toDatum(conn) : m_elements[i];
    return new ARRAY(ArrayDescriptor.createDescriptor(sqlName, conn), conn, values);
  }
}
