// Stand-in for the host IDE's text buffer library: makes text buffers.
package oracle.javatools.buffer;

import oracle.javatools.editor.BasicDocument;

public class TextBufferFactory
{
  // An empty buffer, kept in a document.
  public static TextBuffer createGapTextBuffer()
  {
    return new BasicDocument().getTextBuffer();
  }
}
