// Stand-in for the database driver: the TIMESTAMP WITH LOCAL TIME ZONE value, in the 11-byte form
// of its UTC time; it reads in the session's zone, the Java default zone here.
package oracle.sql;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZoneOffset;

public class TIMESTAMPLTZ extends Datum
{
  public TIMESTAMPLTZ(byte[] bytes)
  {
    super(bytes);
  }

  public TIMESTAMPLTZ(Connection conn, Timestamp value) throws SQLException
  {
    super(DATE.toBytes(value.toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime(), true));
  }

  public static Timestamp toTimestamp(Connection conn, byte[] bytes) throws SQLException
  {
    return new TIMESTAMPLTZ(bytes).timestampValue();
  }

  public byte[] toBytes()
  {
    return getBytes();
  }

  public Timestamp timestampValue()
  {
    return Timestamp.from(DATE.toLocal(shareBytes()).toInstant(ZoneOffset.UTC));
  }

  /** The session's zone is the Java default zone here, so the calendar changes nothing. */
  public Timestamp timestampValue(Connection conn, java.util.Calendar calendar) throws SQLException
  {
    return timestampValue();
  }

  public String stringValue(Connection conn) throws SQLException
  {
    return stringValue();
  }

  public Date dateValue()
  {
    return new Date(timestampValue().getTime());
  }

  public String stringValue()
  {
    return timestampValue().toString();
  }

  public Object toJdbc()
  {
    return timestampValue();
  }
}
