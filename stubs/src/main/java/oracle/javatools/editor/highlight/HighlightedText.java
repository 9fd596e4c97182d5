// Stand-in for the host IDE's code editor: a highlighted range of an editor's text.
package oracle.javatools.editor.highlight;

public class HighlightedText
{
  private final Object _tag;

  HighlightedText(Object tag)
  {
    _tag = tag;
  }

  Object getTag()
  {
    return _tag;
  }
}
