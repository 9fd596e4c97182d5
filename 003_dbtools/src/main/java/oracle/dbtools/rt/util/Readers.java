/*
 * Builds Readers over a character sequence or over a chain of other readers. SequencedReader walks
 * its readers in order, closing each one once it yields nothing more and moving on, so callers see
 * one continuous stream. CharSequenceReader copies slices of a CharSequence and keeps its position
 * in start.
 */
package oracle.dbtools.rt.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import oracle.dbtools.raptor.utils.Closeables;

public abstract class Readers
{
  /**
   * @param seq
   * @return
   */
  public static Reader reader(final CharSequence seq)
  {
    return seq == null ? null : new CharSequenceReader(seq);
  }


  public static Reader sequence(final Reader...readers)
  {
    return new SequencedReader(readers);
  }


  private static class SequencedReader extends Reader
  {
    SequencedReader(final Reader[] readers)
    {
      this.readers = Iterators.iterator(readers);
      this.reader = nextReader();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
      // The reader in use is closed first; Closeables.close is then handed the iterator, not each
      // remaining reader in turn.
      Closeables.close(this.reader);
      Closeables.close(this.readers);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(final char[] buf, final int off, final int len) throws IOException
    {
      // -1 is returned only when no reader is left on entry; a call that uses up the last reader
      // returns the characters it has gathered so far.
      if (this.reader == null) return -1;
      int sum = 0;
      int hurdle = len;
      int offset = off;
      // Reads until len characters are gathered or the readers run out, so one call may span
      // several readers; with len 10 and two readers holding 4 and 8 characters, it takes 4 and
      // then 6.
      while (hurdle > 0 && this.reader != null)
      {
        final int read = this.reader.read(buf, offset, hurdle);
        if (read > 0)
        {
          hurdle -= read;
          offset += read;
          sum += read;
        }
        else
        {
          // A result of 0 or -1 counts as exhausted, so the reader is closed and replaced before
          // the loop goes on.
          Closeables.close(this.reader);
          this.reader = nextReader();
        }
      }
      return sum;
    }
    
    
    private Reader nextReader()
    {
      Reader reader = null;
      // Keeps taking from the iterator until a non-null reader turns up, so null entries are
      // skipped; {null, a} yields a, and an exhausted iterator yields null.
      for (; this.readers.hasNext() && reader == null; reader = this.readers.next())
      {
      }
      return reader;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
      return this.readers.toString();
    }


    private Reader reader;

    private final Iterator<Reader> readers;
  }


  private static class CharSequenceReader extends Reader
  {
    public CharSequenceReader(final CharSequence seq)
    {
      this.chars = seq;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
      Closeables.close(this.chars);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(final char[] cbuf, final int off, final int len) throws IOException
    {
      // With length 5, start 3 and len 10, 2 characters are copied and start becomes 5; the next
      // call finds nothing left and returns -1.
      final int read = Math.min(this.chars.length() - this.start, len);
      if (read > 0)
      {
        final char[] dest = this.chars.subSequence(this.start, this.start + read).toString().toCharArray();
        System.arraycopy(dest, 0, cbuf, off, read);
        this.start += read;
      }
      else
      {
        return -1; // we're done
      }
      return read;
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
      return this.chars.toString();
    }


    private final CharSequence chars;
    private int start = 0;
  }
}
