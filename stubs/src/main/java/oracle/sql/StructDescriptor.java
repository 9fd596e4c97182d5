// Stand-in for the database driver: names an object type. H2 keeps no object types, so the
// attributes are known only from the values built with it.
package oracle.sql;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.sql.rowset.RowSetMetaDataImpl;

public class StructDescriptor
{
  private final String m_name;
  int m_length;

  public StructDescriptor(String name, Connection conn)
  {
    m_name = name;
  }

  /**
   * Unlike the driver, this never looks the type up.
   */
  public static StructDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    return new StructDescriptor(name, conn);
  }

  public String getName()
  {
    return m_name;
  }

  /** One column per attribute, named by its position. */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    RowSetMetaDataImpl md = new RowSetMetaDataImpl();
    md.setColumnCount(m_length);
    for (int i = 1; i <= m_length; i++)
      md.setColumnName(i, "ATTR" + i);
    return md;
  }
}
