// Stand-in for the database driver: the INTERVAL DAY TO SECOND value; its byte form here is the
// interval's text, as '1 02:03:04.5'.
package oracle.sql;

import java.nio.charset.StandardCharsets;

public class INTERVALDS extends Datum
{
  public INTERVALDS(byte[] bytes)
  {
    super(bytes);
  }

  public INTERVALDS(String value)
  {
    super(value.getBytes(StandardCharsets.US_ASCII));
  }

  public byte[] toBytes()
  {
    return getBytes();
  }

  public String stringValue()
  {
    return new String(shareBytes(), StandardCharsets.US_ASCII);
  }

  public Object toJdbc()
  {
    return this;
  }
}
