// Stand-in for the host IDE framework: the tree node a tree explorer makes for an element.
package oracle.ideimpl.explorer;

import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;

public class ExplorerNode extends TNode
{
  public ExplorerNode(Element element, TreeExplorer owner)
  {
    super(element, owner);
  }
}
