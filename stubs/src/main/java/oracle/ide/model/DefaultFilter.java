// Stand-in for the host IDE framework: a child filter that shows the element's own children (opening a node first) and follows the element's child-added and child-removed messages.
package oracle.ide.model;

import java.util.Iterator;

import oracle.ide.explorer.ChildFilter;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;

public class DefaultFilter implements ChildFilter
{
  private TNode _owner;

  public void setOwner(TNode owner)
  {
    _owner = owner;
  }

  public TNode getOwner()
  {
    return _owner;
  }

  public Iterator getChildren()
  {
    Element e = _owner != null ? _owner.getData() : null;
    if (e instanceof Node && e.mayHaveChildren())
      ((Node) e).ensureOpen();
    return e != null && e.mayHaveChildren() ? e.getChildren() : null;
  }

  /** Adds tree nodes for the added elements not shown yet; returns the node to refresh, none. */
  public TNode childrenAdded(UpdateMessage message, TNode owner, TreeExplorer tree)
  {
    for (Object o : message.getAddObjects())
      if (tree.searchTNodeBreadthFirst((Element) o, owner) == null) // told twice: added and announced
        tree.addChild((Element) o, owner, tree.getTreeModel());
    return null;
  }

  /** Removes the tree nodes of the removed elements; returns the owner, to be refreshed. */
  public TNode childrenRemoved(UpdateMessage message, TNode owner, TreeExplorer tree)
  {
    for (Object o : message.getRemoveObjects())
    {
      TNode kid = tree.searchTNodeBreadthFirst((Element) o, owner);
      if (kid != null)
        tree.removeChild(kid, tree.getTreeModel());
    }
    return owner;
  }
}
