// Stand-in for the host IDE's UI toolkit: a tree node with a check that can also be partial; subclasses give its label and icon.
package oracle.javatools.ui.checktree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class TriStateNode extends DefaultMutableTreeNode
{
  public enum NodeState
  {
    YES, NO, PARTIAL
  }

  private NodeState _state = NodeState.NO;

  protected TriStateNode(Object userObject)
  {
    super(userObject);
  }

  public NodeState getNodeState()
  {
    return _state;
  }

  public void setNodeState(NodeState state)
  {
    _state = state;
  }

  public abstract String getLabel();

  public abstract Icon getIcon();
}
