// Stand-in for the database driver: the TIMESTAMP value, in the 11-byte form (the DATE bytes, then
// the nanoseconds in four bytes).
package oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;

public class TIMESTAMP extends Datum
{
  public TIMESTAMP(byte[] bytes)
  {
    super(bytes);
  }

  public TIMESTAMP(Timestamp value)
  {
    super(DATE.toBytes(value.toLocalDateTime(), true));
  }

  public TIMESTAMP(DATE value)
  {
    this(value.timestampValue());
  }

  public Timestamp timestampValue() throws SQLException
  {
    return Timestamp.valueOf(DATE.toLocal(shareBytes()));
  }

  public String stringValue() throws SQLException
  {
    return timestampValue().toString();
  }

  public Object toJdbc() throws SQLException
  {
    return timestampValue();
  }
}
