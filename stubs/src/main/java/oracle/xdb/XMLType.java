// Stand-in for the XML database side of the driver: the XMLTYPE value, an opaque value holding the
// XML text.
package oracle.xdb;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

import oracle.sql.CLOB;
import oracle.sql.OPAQUE;

public class XMLType extends OPAQUE
{
  private static final String TYPE_NAME = "SYS.XMLTYPE";

  public XMLType(Connection conn, String xml)
  {
    super(TYPE_NAME, xml.getBytes(StandardCharsets.UTF_8), conn);
  }

  public static XMLType createXML(OPAQUE value) throws SQLException
  {
    return value instanceof XMLType ? (XMLType) value : new XMLType(value.getJavaSqlConnection(), value.stringValue());
  }

  public static XMLType createXML(Connection conn, String xml)
  {
    return new XMLType(conn, xml);
  }

  public static XMLType createXML(Connection conn, Clob xml) throws SQLException
  {
    return new XMLType(conn, xml.getSubString(1, (int) xml.length()));
  }

  public static XMLType createXML(Connection conn, InputStream xml) throws SQLException
  {
    try
    {
      return new XMLType(conn, new String(xml.readAllBytes(), StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public String getStringVal() throws SQLException
  {
    return stringValue();
  }

  /** H2 keeps no opaque types: an XMLTYPE binds as its text. */
  public Object toJdbc()
  {
    return new String(shareBytes(), StandardCharsets.UTF_8);
  }

  public Clob getClobVal() throws SQLException
  {
    Connection conn = getJavaSqlConnection();
    if (conn == null)
      return new SerialClob(getStringVal().toCharArray());
    Clob clob = conn.createClob();
    clob.setString(1, getStringVal());
    return new CLOB(conn, clob);
  }
}
