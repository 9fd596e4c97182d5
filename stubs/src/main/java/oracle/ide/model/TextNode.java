// Stand-in for the host IDE framework: a document held as text.
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;

public class TextNode extends Node
{
  private TextBuffer _buffer;

  public TextNode()
  {
  }

  public TextNode(URL url)
  {
    super(url);
  }

  /** The node's text, read from its URL on first use; a document that cannot be read starts empty. */
  public synchronized TextBuffer acquireTextBuffer()
  {
    if (_buffer == null)
    {
      _buffer = TextBufferFactory.createGapTextBuffer();
      URL url = getURL();
      if (url != null)
      {
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
        {
          _buffer.read(in);
        }
        catch (IOException e)
        {
          // a new document: its text starts empty
        }
      }
    }
    return _buffer;
  }

  /** Ends a use of the buffer; the buffer stays with the node. */
  public void releaseTextBuffer()
  {
  }
}
