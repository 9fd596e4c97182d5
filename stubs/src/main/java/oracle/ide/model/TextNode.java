// Stand-in for the host IDE framework: a document held as text, in a text buffer read from its URL and written back on save.
package oracle.ide.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemHelper;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;

public class TextNode extends Node
{
  private TextBuffer _buffer;
  private int _users;
  private Charset _charset = StandardCharsets.UTF_8;

  public TextNode()
  {
  }

  public TextNode(URL url)
  {
    super(url);
  }

  /** The encoding the file is read and saved in (UTF-8 unless set); an unknown name keeps it. */
  public void setSaveEncoding(String encoding)
  {
    if (encoding != null && Charset.isSupported(encoding))
      _charset = Charset.forName(encoding);
  }

  /** The node's text, read from its URL on first use (empty if there is no file yet); release it after use. */
  public synchronized TextBuffer acquireTextBuffer()
  {
    try
    {
      return acquireTextBufferOrThrow();
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /** As acquireTextBuffer, but a failure to read the file is thrown. */
  public synchronized TextBuffer acquireTextBufferOrThrow() throws IOException
  {
    if (_buffer == null)
    {
      TextBuffer buffer = TextBufferFactory.createGapTextBuffer();
      if (getURL() != null)
      {
        // a protocol the program registers a helper for is read through that helper
        URLFileSystemHelper helper = URLFileSystem.findHelper(getURL().getProtocol());
        try (Reader in = helper != null ? helper.createReader(getURL(), _charset.name())
                                        : new InputStreamReader(getURL().openStream(), _charset))
        {
          buffer.read(in);
          buffer.clearModified();
        }
        catch (FileNotFoundException e)
        {
          // a new document: its text starts empty
        }
      }
      _buffer = buffer;
    }
    _users++;
    return _buffer;
  }

  /** The text if it is held, without acquiring it; else null. */
  public synchronized TextBuffer getTextBufferDirectly()
  {
    return _buffer;
  }

  /** Lets go of the text; once no one holds it and it is saved, it is read again on the next acquire. */
  public synchronized void releaseTextBuffer()
  {
    if (_users > 0 && --_users == 0 && !isDirty())
      _buffer = null;
  }

  /** Writes the text to the node's file. */
  protected void saveImpl() throws IOException
  {
    TextBuffer buffer;
    synchronized (this)
    {
      buffer = _buffer;
    }
    if (buffer == null || getURL() == null)
      return;
    // a protocol the program registers a helper for is written through that helper
    URLFileSystemHelper helper = URLFileSystem.findHelper(getURL().getProtocol());
    if (helper != null)
    {
      try (Writer out = new OutputStreamWriter(helper.openOutputStream(getURL()), _charset))
      {
        buffer.write(out);
      }
      return;
    }
    File f;
    try
    {
      f = new File(getURL().toURI());
    }
    catch (URISyntaxException | IllegalArgumentException e)
    {
      throw new IOException("Cannot save to " + getURL(), e);
    }
    try (Writer out = new OutputStreamWriter(Files.newOutputStream(f.toPath()), _charset))
    {
      buffer.write(out);
    }
  }

  /** Drops the text, to be read again from the file. */
  protected synchronized void closeImpl() throws IOException
  {
    _buffer = null;
    _users = 0;
  }
}
