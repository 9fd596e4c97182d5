// Stand-in for the database driver: the simple XML type of generated calls; createxml makes a
// value of XML text that binds as an XMLTYPE.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.xdb.XMLType;

public class SimpleXMLType implements ORAData
{
  private final Connection m_conn;
  private final String m_xml;

  public SimpleXMLType(Connection conn)
  {
    this(conn, null);
  }

  private SimpleXMLType(Connection conn, String xml)
  {
    m_conn = conn;
    m_xml = xml;
  }

  public SimpleXMLType createxml(String xml)
  {
    return new SimpleXMLType(m_conn, xml);
  }

  public Datum toDatum(Connection conn) throws SQLException
  {
    return m_xml == null ? null : XMLType.createXML(conn, m_xml);
  }
}
