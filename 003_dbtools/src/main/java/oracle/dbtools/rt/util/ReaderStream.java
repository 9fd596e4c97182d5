/*
 * Turns a Reader into an InputStream by giving ChunkedInputStream a chunker that reads up to 2048
 * characters at a time and encodes each batch into bytes with the given charset.
 */
package oracle.dbtools.rt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Adapt a {@link Reader} to an {@link InputStream}
 *
 */
public class ReaderStream extends ChunkedInputStream
{
  private ReaderStream(final Reader r, final Charset charset)
  {
    super(new CharChunker(r, charset));
  }
  

  /**
   * @param r
   * @return The stream
   */
  public static InputStream stream(final Reader r, final Charset charset)
  {
    return new ReaderStream(r, charset);
  }


  private static final class CharChunker extends AbstractIterator<byte[]> implements Chunker
  {
    public void close() throws IOException
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byte[] advance()
    {
      try
      {
        // A new buffer is allocated on every call, so each returned byte array is a fresh one; for
        // example 2048 ASCII characters under UTF-8 become 2048 bytes.
        final char[] cbuf = new char[2048];
        final int read = this.r.read(cbuf);
        if (read == -1) return EMPTY; // we're done
        return new String(cbuf, 0, read).getBytes(this.charset);
      }
      catch (final IOException e)
      {
        // advance declares no checked exception, so a failing read is rethrown wrapped in an
        // unchecked RuntimeException.
        throw new RuntimeException(e);
      }
    }
    
    
    private CharChunker(final Reader r, final Charset charset)
    {
      this.r = r;
      this.charset = charset;
    }
    
    
    private final Charset charset;
    private final Reader r;

  }

  
  private static final byte[] EMPTY = {};

}
