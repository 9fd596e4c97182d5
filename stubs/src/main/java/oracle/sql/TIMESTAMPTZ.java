// Stand-in for the database driver: the TIMESTAMP WITH TIME ZONE value, in the 13-byte form (the
// TIMESTAMP bytes of the UTC time, then the zone's offset hours plus 20 and minutes plus 60).
package oracle.sql;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

public class TIMESTAMPTZ extends Datum
{
  private static final int OFFSET_HOUR = 20;
  private static final int OFFSET_MINUTE = 60;

  public TIMESTAMPTZ(byte[] bytes)
  {
    super(bytes);
  }

  public TIMESTAMPTZ(Connection conn, Timestamp value) throws SQLException
  {
    this(conn, value, Calendar.getInstance());
  }

  /** The instant of the timestamp, kept with the offset of the calendar's zone at that instant. */
  public TIMESTAMPTZ(Connection conn, Timestamp value, Calendar zone)
  {
    super(toBytes(value, zone.getTimeZone().getOffset(value.getTime()) / 60000));
  }

  private static byte[] toBytes(Timestamp value, int offsetMinutes)
  {
    byte[] time = DATE.toBytes(value.toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime(), true);
    byte[] b = new byte[13];
    System.arraycopy(time, 0, b, 0, 11);
    b[11] = (byte) (offsetMinutes / 60 + OFFSET_HOUR);
    b[12] = (byte) (offsetMinutes % 60 + OFFSET_MINUTE);
    return b;
  }

  public static Timestamp toTimestamp(Connection conn, byte[] bytes) throws SQLException
  {
    return new TIMESTAMPTZ(bytes).timestampValue();
  }

  public String stringValue(Connection conn) throws SQLException
  {
    return stringValue();
  }

  public byte[] toBytes()
  {
    return getBytes();
  }

  public Timestamp timestampValue()
  {
    return Timestamp.from(DATE.toLocal(shareBytes()).toInstant(ZoneOffset.UTC));
  }

  public Timestamp timestampValue(Connection conn) throws SQLException
  {
    return timestampValue();
  }

  public Date dateValue(Connection conn)
  {
    return dateValue();
  }

  public Date dateValue()
  {
    return new Date(timestampValue().getTime());
  }

  public String stringValue()
  {
    return timestampValue().toInstant().atOffset(offset()).toString();
  }

  /** The zone the value keeps: its offset, as a fixed zone. */
  public TimeZone getTimeZone()
  {
    return TimeZone.getTimeZone(offset());
  }

  private ZoneOffset offset()
  {
    byte[] b = shareBytes();
    return ZoneOffset.ofHoursMinutes(b[11] - OFFSET_HOUR, b[12] - OFFSET_MINUTE);
  }

  public Object toJdbc()
  {
    return timestampValue();
  }
}
