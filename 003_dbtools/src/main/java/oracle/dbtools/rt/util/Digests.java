package oracle.dbtools.rt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

import oracle.dbtools.raptor.utils.StreamCopy;

public class Digests
{
  /**
   * Drain the inputstream and generate a message digest of the contents.  The
   * caller is responsible for closing the input stream.
   */
  public static byte[] digest(InputStream is)
    throws IOException
  {
    final MessageDigest md;
    try
    {
      // Every drained byte passes through the digest; the sink discards the data, so only the
      // SHA-1 hash remains.
      md = MessageDigest.getInstance("SHA-1");
      final DigestOutputStream dos = new DigestOutputStream(new NopOutputStream(), md);
      StreamCopy.drain(is, dos);
      return md.digest();
    }
    catch (Throwable t)
    {
      throw new IOException(t);
    }
  }

  private static class NopOutputStream
    extends OutputStream
  {
    @Override
    public void write(int b)
      throws IOException
    {
    }
  }
}
