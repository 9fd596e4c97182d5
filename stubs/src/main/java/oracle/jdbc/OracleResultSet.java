// Stand-in for the database driver: the driver's result set; it reads column values as the
// server's value kinds.
package oracle.jdbc;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.OffsetDateTime;

import oracle.jdbc.driver.Datums;
import oracle.sql.BFILE;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

public interface OracleResultSet extends ResultSet
{
  /** The column's value as the server's kind; a DATE column (a timestamp of scale 0 in H2) gives DATE. */
  default Datum getOracleObject(int column) throws SQLException
  {
    Object value = getObject(column);
    if (value instanceof Timestamp && getMetaData().getScale(column) == 0)
      return new DATE(value);
    return Datums.of(value, connection());
  }

  /** Result sets of the database's metadata have no statement. */
  private Connection connection() throws SQLException
  {
    return getStatement() == null ? null : getStatement().getConnection();
  }

  default NUMBER getNUMBER(int column) throws SQLException
  {
    return (NUMBER) Datums.of(getBigDecimal(column), null);
  }

  default DATE getDATE(int column) throws SQLException
  {
    Timestamp value = getTimestamp(column);
    return value == null ? null : new DATE(value);
  }

  default TIMESTAMP getTIMESTAMP(int column) throws SQLException
  {
    Timestamp value = getTimestamp(column);
    return value == null ? null : new TIMESTAMP(value);
  }

  default TIMESTAMPTZ getTIMESTAMPTZ(int column) throws SQLException
  {
    // The value is read as an OffsetDateTime, so it keeps only an offset, whereas the driver's
    // TIMESTAMPTZ can also carry a region name.
    return (TIMESTAMPTZ) Datums.of(getObject(column, OffsetDateTime.class), null);
  }

  default TIMESTAMPTZ getTIMESTAMPTZ(String column) throws SQLException
  {
    return getTIMESTAMPTZ(findColumn(column));
  }

  default TIMESTAMPLTZ getTIMESTAMPLTZ(int column) throws SQLException
  {
    Timestamp value = getTimestamp(column);
    return value == null ? null : new TIMESTAMPLTZ(connection(), value);
  }

  default INTERVALDS getINTERVALDS(int column) throws SQLException
  {
    return (INTERVALDS) getOracleObject(column);
  }

  default INTERVALDS getINTERVALDS(String columnLabel) throws SQLException
  {
    return getINTERVALDS(findColumn(columnLabel));
  }

  default INTERVALYM getINTERVALYM(int column) throws SQLException
  {
    return (INTERVALYM) getOracleObject(column);
  }

  default BFILE getBFILE(int column) throws SQLException
  {
    // The BFILE is made from the column's text as UTF-8 bytes, whereas the driver reads a file
    // locator from a BFILE column.
    String value = getString(column);
    return value == null ? null : new BFILE(connection(), value.getBytes(StandardCharsets.UTF_8));
  }

  default ORAData getORAData(int column, ORADataFactory factory) throws SQLException
  {
    return factory.create(getOracleObject(column), getMetaData().getColumnType(column));
  }

  default ORAData getORAData(String column, ORADataFactory factory) throws SQLException
  {
    return getORAData(findColumn(column), factory);
  }
}
