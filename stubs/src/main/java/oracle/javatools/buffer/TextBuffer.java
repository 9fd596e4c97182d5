// Stand-in for the host IDE's text buffer library: editable text with a read/write lock.
package oracle.javatools.buffer;

import java.io.IOException;
import java.io.Reader;

import javax.swing.undo.UndoableEdit;

public interface TextBuffer
{
  int getLength();

  char getChar(int offset);

  String getString(int offset, int length);

  UndoableEdit insert(int offset, char[] data);

  /** Adds the text at the end. */
  default UndoableEdit append(char[] data)
  {
    return insert(getLength(), data);
  }

  /** Removes len characters at offset. */
  UndoableEdit remove(int offset, int len);

  void addTextBufferListener(TextBufferListener listener);

  void removeTextBufferListener(TextBufferListener listener);

  void read(Reader in) throws IOException;

  /** Writes the whole text and marks it unmodified. */
  default void write(java.io.Writer out) throws IOException
  {
    readLock();
    try
    {
      out.write(getString(0, getLength()));
    }
    finally
    {
      readUnlock();
    }
    clearModified();
  }

  void clearModified();

  void readLock();

  void readUnlock();

  void writeLock();

  void writeUnlock();

  LineMap getLineMap();
}
