// Stand-in for the host IDE framework: gives the children a tree node shows for its element.
package oracle.ide.explorer;

import java.util.Iterator;

public interface ChildFilter
{
  void setOwner(TNode owner);

  TNode getOwner();

  Iterator getChildren();
}
