// Stand-in for the host IDE's merge tool: one side of a text compare, a named text buffer over a node.
package oracle.jdeveloper.merge;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;

public class TextMergeNodeContributor
{
  private final TextMergeNode _node;
  private final String _name;
  private final TextBuffer _buffer = TextBufferFactory.createGapTextBuffer();

  public TextMergeNodeContributor(TextMergeNode node, String name)
  {
    _node = node;
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public TextBuffer getTextBuffer()
  {
    return _buffer;
  }

  public boolean isEditable()
  {
    return true;
  }

  /** The kind of text, "text" unless a subclass says otherwise. */
  public String getType()
  {
    return "text";
  }
}
