// Stand-in for the database driver: the INTERVAL YEAR TO MONTH value; its byte form here is the
// interval's text, as '1-2'.
package oracle.sql;

import java.nio.charset.StandardCharsets;

public class INTERVALYM extends Datum
{
  public INTERVALYM(byte[] bytes)
  {
    super(bytes);
  }

  public INTERVALYM(String value)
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
