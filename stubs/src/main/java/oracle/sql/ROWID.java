// Stand-in for the database driver: the ROWID value; its bytes are the row id's text.
package oracle.sql;

import java.nio.charset.StandardCharsets;

public class ROWID extends Datum
{
  public ROWID(byte[] bytes)
  {
    super(bytes);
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
