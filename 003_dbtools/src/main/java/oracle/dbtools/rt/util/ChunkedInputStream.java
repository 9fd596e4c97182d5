/*
 * Exposes the byte arrays handed out by a Chunker as one InputStream, read a byte at a time.
 * checkBuffer() fetches the next chunk when the current one is used up, read() walks pos through
 * it, and close() closes the chunker. The static chunker() builds a Chunker from any iterator plus
 * a transform to byte arrays.
 */
package oracle.dbtools.rt.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import oracle.dbtools.raptor.utils.Closeables;

public class ChunkedInputStream
  extends InputStream
{
  public interface Chunker
    extends Iterator<byte[]>, Closeable
  {
  }

  public ChunkedInputStream(Chunker chunker)
  {
    this.chunker = chunker;
  }

  @Override
  public void close()
    throws IOException
  {
    chunker.close();
    super.close();
  }

  @Override
  public int read()
    throws IOException
  {
    if (!checkBuffer())
      return -1;

    // Masks to 0..255, so a byte of value -1 (0xFF) reads as 255 and cannot be confused with the
    // -1 end-of-stream result.
    final int result = unsignedByteToInt(buf[pos]);
    pos ++;
    // Dropping the finished chunk makes the next read fetch a new one.
    if (pos >= buf.length)
      buf = null;

    return result;
  }

  protected Chunker getChunker()
  {
    return chunker;
  }

  private boolean checkBuffer()
    throws IOException
  {
    if (buf == null)
    {
      if (chunker.hasNext())
      {
        buf = chunker.next();
      }
      else
        buf = null;

      pos = 0;

      // A null or zero-length chunk ends the stream here, even if the chunker has more chunks
      // after it.
      if (buf == null ||
          buf.length == 0)
      {
        buf = null;
        return false;
      }
    }

    return true;
  }

  public static <T> Chunker chunker(Transform<T, byte[]> transform, Iterator<T> src)
  {
    final Iterator<byte[]> iter = Iterators.transform(src, transform);
    return new Chunker()
    {
      @Override
      public void close()
        throws IOException
      {
        // Closing the chunker passes the transformed iterator to Closeables.close.
        Closeables.close(iter);
      }

      @Override
      public boolean hasNext()
      {
        return iter.hasNext();
      }

      @Override
      public byte[] next()
      {
        return iter.next();
      }

      @Override
      public void remove()
      {
      }
    };
  }
   
  private static int unsignedByteToInt(byte b)
  {
    return (int) b & '\u00FF';
  }

  private final boolean more = true;

  private final Chunker chunker;
  private byte[] buf;
  private int pos = 0;
}
