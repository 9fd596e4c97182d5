// Stand-in for the host IDE framework: makes globally unique ids.
package oracle.ide.util;

import java.util.UUID;

public class GuidGen
{
  public static byte[] uuidCreate()
  {
    UUID uuid = UUID.randomUUID();
    byte[] bytes = new byte[16];
    for (int i = 0; i < 8; i++)
    {
      bytes[i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
      bytes[8 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
    }
    return bytes;
  }

  public static String toString(byte[] guid)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : guid)
      sb.append(String.format("%02X", b & 0xff));
    return sb.toString();
  }
}
