// Stand-in for the database driver: the TIMESTAMP value, in the 11-byte form (the DATE bytes, then
// the nanoseconds in four bytes).
package oracle.sql;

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

  public Timestamp timestampValue()
  {
    return Timestamp.valueOf(DATE.toLocal(shareBytes()));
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
