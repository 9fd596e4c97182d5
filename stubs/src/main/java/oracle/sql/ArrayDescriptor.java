// Stand-in for the database driver: names a collection type. H2 arrays are ordered and bounded,
// as the server's VARRAYs are.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor
{
  public static final int TYPE_NESTED_TABLE = 2;
  public static final int TYPE_VARRAY = 3;

  private final String m_name;

  public ArrayDescriptor(String name, Connection conn)
  {
    m_name = name;
  }

  public static ArrayDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    return new ArrayDescriptor(name, conn);
  }

  public String getName()
  {
    return m_name;
  }

  public int getArrayType() throws SQLException
  {
    // This is always VARRAY here, unlike the driver.
    return TYPE_VARRAY;
  }
}
