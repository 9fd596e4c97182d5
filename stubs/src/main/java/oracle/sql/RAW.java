// Stand-in for the database driver: the RAW value; its text is the bytes in hexadecimal.
package oracle.sql;

import java.util.HexFormat;

public class RAW extends Datum
{
  public RAW()
  {
  }

  public RAW(byte[] bytes)
  {
    super(bytes);
  }

  public String stringValue()
  {
    return HexFormat.of().withUpperCase().formatHex(shareBytes());
  }

  public Object toJdbc()
  {
    return getBytes();
  }
}
