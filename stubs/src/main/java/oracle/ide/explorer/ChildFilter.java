// Stand-in for the host IDE framework: gives the children a tree node shows for its element.
package oracle.ide.explorer;

import java.util.Iterator;

public interface ChildFilter
{
  void setOwner(TNode owner);

  TNode getOwner();

  Iterator getChildren();

  /** Forgets what the filter keeps of the nodes' children, before the tree lists them again; nothing by default. */
  default void refresh(TNode[] tnodes)
  {
  }
}
