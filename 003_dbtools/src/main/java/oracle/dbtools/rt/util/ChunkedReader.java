/*
 * Presents the char arrays produced by transforming each source item as one continuous Reader;
 * nextChunk() skips null and empty chunks, and close() passes the transformed iterator to
 * Closeables.close.
 */
package oracle.dbtools.rt.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import oracle.dbtools.raptor.utils.Closeables;

public class ChunkedReader<T>
  extends Reader
{
  public ChunkedReader(Iterator<T> src, Transform<T, char[]> xform)
  {
    iter = Iterators.transform(src, xform);
    // The first chunk is fetched at construction, so source items are consumed before any read.
    chunk = nextChunk();
  }

  @Override
  public void close()
    throws IOException
  {
    Closeables.close(iter);
  }

  @Override
  public int read(char[] cbuf, int off, int len)
    throws IOException
  {
    if (chunk == null)
      return -1;

    int count = 0;
    int remaining = chunk.length - pos;
    int toFill = len;
    int offset = off;
    // Copies whole chunks while the rest of the current chunk is shorter than what is still
    // wanted, then takes part of the last one. Example: pos 1 in a 3-char chunk with len 5 copies
    // 2 chars, then 3 from a 4-char next chunk, leaving pos 3 and returning 5.
    while (remaining < toFill && chunk != null)
    {
      System.arraycopy(chunk, pos, cbuf, offset, remaining);
      count += remaining;
      offset += remaining;
      toFill -= remaining;
      pos = 0;
      chunk = nextChunk();
      remaining = chunk != null ? chunk.length : 0;
    }

    if (chunk != null)
    {
      System.arraycopy(chunk, pos, cbuf, offset, toFill);
      pos += toFill;
      count += toFill;
    }

    return count;
  }

  private char[] nextChunk()
  {
    char[] next = null;
    while (iter.hasNext() &&
           (next == null ||
            next.length == 0))
      next = iter.next();

    return next;
  }

  private final Iterator<char[]> iter;
  private char[] chunk = null;
  private int pos = 0;
}
