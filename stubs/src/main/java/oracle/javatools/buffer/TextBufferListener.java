// Stand-in for the host IDE's text buffer library: told of changes to a text buffer.
package oracle.javatools.buffer;

import java.util.EventListener;

public interface TextBufferListener extends EventListener
{
  void insertUpdate(TextBuffer buffer, int offset, int length, char[] data);

  void removeUpdate(TextBuffer buffer, int offset, int length, char[] data);

  void attributeUpdate(TextBuffer buffer, int attribute);
}
