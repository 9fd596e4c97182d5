// Stand-in for the host IDE's code editor: the document an editor pane shows, named by a file name (whose extension picks the language), its text also seen as a TextBuffer (its own, or one given that it shows and edits).
package oracle.javatools.editor;

import java.io.IOException;
import java.io.Reader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoableEdit;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;
import oracle.javatools.editor.language.LanguageModule;

public class BasicDocument extends PlainDocument
{
  private final String _fileName;
  private LanguageModule _languageSupport;
  private final DocumentTextBuffer _buffer = new DocumentTextBuffer(this);
  private TextBuffer _given;
  private boolean _syncing;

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

  // The document starts with the text of the buffer and then follows it both ways: what is put
  // into the buffer shows in the document, and edits of the document go to the buffer.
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
    if (buffer != null)
      follow(buffer);
  }

  private void follow(TextBuffer buffer)
  {
    _given = buffer;
    buffer.addTextBufferListener(new TextBufferListener()
    {
      public void insertUpdate(TextBuffer b, int offset, int length, char[] data)
      {
        sync(() -> insertString(offset, new String(data, 0, length), null));
      }

      public void removeUpdate(TextBuffer b, int offset, int length, char[] data)
      {
        sync(() -> remove(offset, length));
      }

      public void attributeUpdate(TextBuffer b, int attribute)
      {
      }
    });
    addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        String text = _buffer.getString(e.getOffset(), e.getLength());
        sync(() -> _given.insert(e.getOffset(), text.toCharArray()));
      }

      public void removeUpdate(DocumentEvent e)
      {
        sync(() -> _given.remove(e.getOffset(), e.getLength()));
      }

      public void changedUpdate(DocumentEvent e)
      {
      }
    });
  }

  private interface Change
  {
    void run() throws BadLocationException;
  }

  // Carries one change to the other side, unless it came from there.
  private void sync(Change change)
  {
    if (_syncing)
      return;
    _syncing = true;
    try
    {
      change.run();
    }
    catch (BadLocationException e)
    {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
    finally
    {
      _syncing = false;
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
    return _given != null ? _given : _buffer;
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
    private final CopyOnWriteArrayList<TextBufferListener> _listeners = new CopyOnWriteArrayList<TextBufferListener>();

    DocumentTextBuffer(BasicDocument doc)
    {
      _doc = doc;
      doc.addDocumentListener(new DocumentListener()
      {
        public void insertUpdate(DocumentEvent e)
        {
          for (TextBufferListener l : _listeners)
            l.insertUpdate(DocumentTextBuffer.this, e.getOffset(), e.getLength(), getString(e.getOffset(), e.getLength()).toCharArray());
        }

        public void removeUpdate(DocumentEvent e)
        {
          for (TextBufferListener l : _listeners)
            l.removeUpdate(DocumentTextBuffer.this, e.getOffset(), e.getLength(), null);
        }

        public void changedUpdate(DocumentEvent e)
        {
        }
      });
    }

    public UndoableEdit remove(int offset, int len)
    {
      try
      {
        _doc.remove(offset, len);
        return null;
      }
      catch (BadLocationException e)
      {
        throw new IndexOutOfBoundsException(e.getMessage());
      }
    }

    public void addTextBufferListener(TextBufferListener listener)
    {
      _listeners.addIfAbsent(listener);
    }

    public void removeTextBufferListener(TextBufferListener listener)
    {
      _listeners.remove(listener);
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
