// Stand-in for the database driver: the DATE value, in the server's 7-byte form (century and year
// plus 100, month, day, hour, minute and second plus 1), which the TIMESTAMP kinds extend.
package oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

public class DATE extends Datum
{
  public DATE(byte[] bytes)
  {
    super(bytes);
  }

  public DATE(Timestamp value)
  {
    super(toBytes(value.toLocalDateTime().withNano(0), false));
  }

  /** From a java.sql.Timestamp, java.util.Date or text as "yyyy-mm-dd hh:mm:ss". */
  public DATE(Object value) throws SQLException
  {
    super(toBytes(toLocal(value).withNano(0), false));
  }

  static LocalDateTime toLocal(Object value) throws SQLException
  {
    if (value instanceof Timestamp)
      return ((Timestamp) value).toLocalDateTime();
    if (value instanceof java.util.Date)
      return new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime();
    if (value instanceof String)
      return Timestamp.valueOf((String) value).toLocalDateTime();
    throw new SQLException("Cannot make a date of " + value);
  }

  static byte[] toBytes(LocalDateTime t, boolean nanos)
  {
    byte[] b = new byte[nanos ? 11 : 7];
    b[0] = (byte) (t.getYear() / 100 + 100);
    b[1] = (byte) (t.getYear() % 100 + 100);
    b[2] = (byte) t.getMonthValue();
    b[3] = (byte) t.getDayOfMonth();
    b[4] = (byte) (t.getHour() + 1);
    b[5] = (byte) (t.getMinute() + 1);
    b[6] = (byte) (t.getSecond() + 1);
    for (int i = 0; nanos && i < 4; i++)
      b[7 + i] = (byte) (t.getNano() >>> (24 - 8 * i));
    return b;
  }

  static LocalDateTime toLocal(byte[] b)
  {
    int nanos = 0;
    for (int i = 7; i < 11 && i < b.length; i++)
      nanos = (nanos << 8) | (b[i] & 0xff);
    return LocalDateTime.of(((b[0] & 0xff) - 100) * 100 + (b[1] & 0xff) - 100, b[2], b[3], b[4] - 1, b[5] - 1,
                            b[6] - 1, nanos);
  }

  public static String toString(byte[] bytes)
  {
    return Timestamp.valueOf(toLocal(bytes)).toString().replaceFirst("\\.0$", "");
  }

  public byte[] toBytes()
  {
    return getBytes();
  }

  public Timestamp timestampValue()
  {
    return Timestamp.valueOf(toLocal(shareBytes()));
  }

  public java.sql.Date dateValue()
  {
    return new java.sql.Date(timestampValue().getTime());
  }

  public String stringValue()
  {
    return toString(shareBytes());
  }

  public Object toJdbc()
  {
    return timestampValue();
  }
}
