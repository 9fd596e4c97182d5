// Stand-in for the database driver: the driver's callable statement; its OUT values read as the
// server's value kinds.
package oracle.jdbc;

import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.driver.Datums;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.CLOB;
import oracle.sql.OPAQUE;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.xdb.XMLType;

public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
  void setCursorAtName(String name, ResultSet value) throws SQLException;

  default void setCursor(int index, ResultSet value) throws SQLException
  {
    setObject(index, value);
  }

  default void setARRAY(int index, ARRAY value) throws SQLException
  {
    setArray(index, value);
  }

  /** A BFILE binds as its locator text, "alias/name". */
  default void setBFILE(int index, BFILE value) throws SQLException
  {
    setString(index, value == null ? null : value.stringValue());
  }

  default ARRAY getARRAY(int index) throws SQLException
  {
    Array value = getArray(index);
    return value == null ? null : new ARRAY(null, getConnection(), value.getArray());
  }

  default CLOB getCLOB(int index) throws SQLException
  {
    Clob value = getClob(index);
    return value == null ? null : new CLOB(getConnection(), value);
  }

  default BFILE getBFILE(int index) throws SQLException
  {
    String value = getString(index);
    return value == null ? null : new BFILE(getConnection(), value.getBytes(StandardCharsets.UTF_8));
  }

  /** H2 keeps no opaque types; the one the tools read, XMLTYPE, comes back as its text. */
  default OPAQUE getOPAQUE(int index) throws SQLException
  {
    String value = getString(index);
    return value == null ? null : XMLType.createXML(getConnection(), value);
  }

  default ORAData getORAData(int index, ORADataFactory factory) throws SQLException
  {
    return factory.create(Datums.of(getObject(index), getConnection()), getParameterMetaData().getParameterType(index));
  }
}
