// Stand-in for the host IDE's text buffer library: a digest of a buffer's text, to tell whether the text is still the same.
package oracle.javatools.buffer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

class DigestHash
{
  private final byte[] _digest;

  private DigestHash(byte[] digest)
  {
    _digest = digest;
  }

  static DigestHash computeDigestHash(TextBuffer buffer)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(buffer.getString(0, buffer.getLength()).getBytes(StandardCharsets.UTF_8));
      return new DigestHash(md.digest());
    }
    catch (NoSuchAlgorithmException e)
    {
      return null;
    }
  }

  public boolean equals(Object o)
  {
    return o instanceof DigestHash && Arrays.equals(_digest, ((DigestHash) o)._digest);
  }

  public int hashCode()
  {
    return Arrays.hashCode(_digest);
  }
}
