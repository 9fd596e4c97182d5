// Stand-in for the database driver: turns the Java values H2 gives into the server's value kinds.
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import oracle.sql.ARRAY;
import oracle.sql.BINARY_DOUBLE;
import oracle.sql.BINARY_FLOAT;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.RAW;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPTZ;
import org.h2.api.Interval;

/**
 * Picks a Datum kind by the value's runtime type, in order: null and Datum pass through,
 * BigDecimal, integer types and Boolean (1 or 0) give NUMBER, Timestamp is tested before its
 * superclass Date, H2 intervals give INTERVALYM or INTERVALDS by qualifier, and anything unmatched
 * becomes CHAR text.
 */
public final class Datums
{
  private Datums()
  {
  }

  public static Datum of(Object value, Connection conn) throws SQLException
  {
    if (value == null || value instanceof Datum)
      return (Datum) value;
    if (value instanceof BigDecimal)
      return new NUMBER((BigDecimal) value);
    if (value instanceof BigInteger || value instanceof Long || value instanceof Integer || value instanceof Short
        || value instanceof Byte)
      return new NUMBER(new BigDecimal(value.toString()));
    if (value instanceof Boolean)
      return new NUMBER((Boolean) value ? 1 : 0);
    if (value instanceof Double)
      return new BINARY_DOUBLE((Double) value);
    if (value instanceof Float)
      return new BINARY_FLOAT((Float) value);
    if (value instanceof Timestamp)
      return new TIMESTAMP((Timestamp) value);
    if (value instanceof java.util.Date)
      return new DATE(value);
    if (value instanceof OffsetDateTime)
    {
      OffsetDateTime time = (OffsetDateTime) value;
      return new TIMESTAMPTZ(conn, Timestamp.from(time.toInstant()),
                             Calendar.getInstance(TimeZone.getTimeZone(time.getOffset())));
    }
    if (value instanceof Interval)
    {
      String text = value.toString();
      text = text.substring(text.indexOf('\'') + 1, text.lastIndexOf('\''));
      return ((Interval) value).getQualifier().isYearMonth() ? new INTERVALYM(text) : new INTERVALDS(text);
    }
    if (value instanceof byte[])
      return new RAW((byte[]) value);
    if (value instanceof Blob)
      return new BLOB(conn, (Blob) value);
    if (value instanceof Clob)
      return new CLOB(conn, (Clob) value);
    if (value instanceof Array)
      return new ARRAY(null, conn, ((Array) value).getArray());
    return new CHAR(value.toString(), CHAR.DEFAULT_CHARSET);
  }
}
