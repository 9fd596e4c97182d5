// Stand-in for the host IDE's merge tool: the text node one side of a compare or merge stands for.
package oracle.jdeveloper.merge;

import java.net.URL;

import oracle.ide.model.TextNode;

public class TextMergeNode extends TextNode
{
  public TextMergeNode(URL url)
  {
    super(url);
  }
}
