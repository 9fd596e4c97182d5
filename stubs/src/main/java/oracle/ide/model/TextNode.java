// Stand-in for the host IDE framework: a document held as text.
package oracle.ide.model;

import java.net.URL;

public class TextNode extends Node
{
  public TextNode()
  {
  }

  public TextNode(URL url)
  {
    super(url);
  }
}
