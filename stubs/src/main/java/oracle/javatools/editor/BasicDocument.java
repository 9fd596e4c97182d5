// Stand-in for the host IDE's code editor: the document an editor pane shows, named by a file name (whose extension picks the language), its text also seen as a TextBuffer.
package oracle.javatools.editor;

import java.io.IOException;
import java.io.Reader;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoableEdit;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.LanguageModule;

public class BasicDocument extends PlainDocument
{
  private final String _fileName;
  private LanguageModule _languageSupport;
  private final DocumentTextBuffer _buffer = new DocumentTextBuffer(this);

  public BasicDocument()
  {
    this(null, null);
  }

  public BasicDocument(String fileName)
  {
    this(fileName, null);
  }

  public BasicDocument(TextBuffer buffer)
  {
    this(null, buffer);
  }

  // The document starts with the text of the buffer.
  public BasicDocument(String fileName, TextBuffer buffer)
  {
    _fileName = fileName;
    if (buffer != null && buffer.getLength() > 0)
    {
      try
      {
        insertString(0, buffer.getString(0, buffer.getLength()), null);
      }
      catch (BadLocationException e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  public String getFileName()
  {
    return _fileName;
  }

  public void setLanguageSupport(LanguageModule support)
  {
    _languageSupport = support;
  }

  public TextBuffer getTextBuffer()
  {
    return _buffer;
  }

  public LineMap getLineMap()
  {
    return _buffer;
  }

  public int getLineCount()
  {
    return getDefaultRootElement().getElementCount();
  }

  public int getLineStartOffset(int line)
  {
    Element root = getDefaultRootElement();
    return root.getElement(Math.max(0, Math.min(line, root.getElementCount() - 1))).getStartOffset();
  }

  // The document's text seen as a TextBuffer; changes go to the document.
  private static class DocumentTextBuffer implements TextBuffer, LineMap
  {
    private final BasicDocument _doc;
    private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

    DocumentTextBuffer(BasicDocument doc)
    {
      _doc = doc;
    }

    public int getLength()
    {
      return _doc.getLength();
    }

    public char getChar(int offset)
    {
      return getString(offset, 1).charAt(0);
    }

    public String getString(int offset, int length)
    {
      try
      {
        return _doc.getText(offset, length);
      }
      catch (BadLocationException e)
      {
        throw new IndexOutOfBoundsException(e.getMessage());
      }
    }

    public UndoableEdit insert(int offset, char[] data)
    {
      try
      {
        _doc.insertString(offset, new String(data), null);
        return null;
      }
      catch (BadLocationException e)
      {
        throw new IndexOutOfBoundsException(e.getMessage());
      }
    }

    // Replaces the text with what the reader gives.
    public void read(Reader in) throws IOException
    {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      for (int n; (n = in.read(buf)) > 0; )
        sb.append(buf, 0, n);
      try
      {
        _doc.replace(0, _doc.getLength(), sb.toString().replace("\r\n", "\n"), null);
      }
      catch (BadLocationException e)
      {
        throw new IOException(e);
      }
    }

    public void clearModified()
    {
      _doc.putProperty("modified", Boolean.FALSE);
    }

    public void readLock()
    {
      _lock.readLock().lock();
    }

    public void readUnlock()
    {
      _lock.readLock().unlock();
    }

    public void writeLock()
    {
      _lock.writeLock().lock();
    }

    public void writeUnlock()
    {
      _lock.writeLock().unlock();
    }

    public LineMap getLineMap()
    {
      return this;
    }

    public int getLineCount()
    {
      return _doc.getLineCount();
    }

    public int getLineFromOffset(int offset)
    {
      return _doc.getDefaultRootElement().getElementIndex(offset);
    }

    public int getLineStartOffset(int line)
    {
      return _doc.getLineStartOffset(line);
    }

    public int getLineEndOffset(int line)
    {
      Element root = _doc.getDefaultRootElement();
      return root.getElement(Math.max(0, Math.min(line, root.getElementCount() - 1))).getEndOffset();
    }
  }
}
