/*
 * Both drain methods loop read then write through an 8192-unit buffer until the source returns -1;
 * string collects a Reader through the char version.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.CharBuffer;

/**
 * Copies a stream to its end; the caller closes both sides.
 */
public final class StreamCopy
{
  private StreamCopy()
  {
  }

  public static void drain(InputStream in, OutputStream out)
    throws IOException
  {
    final byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) != -1)
      out.write(buf, 0, n);
    // Only the byte version flushes; the char version leaves that to the caller.
    out.flush();
  }

  public static void drain(Readable in, Appendable out)
    throws IOException
  {
    final CharBuffer buf = CharBuffer.allocate(8192);
    while (in.read(buf) != -1)
    {
      // Flip limits the buffer to the chars just read, from 0; clear readies it for the next read.
      buf.flip();
      out.append(buf);
      buf.clear();
    }
  }

  public static String string(Reader in)
    throws IOException
  {
    final StringWriter w = new StringWriter();
    drain(in, w);
    return w.toString();
  }
}
