// Stand-in for the host IDE framework: a tree explorer that shows the node of the context it is given and opens the default editor of an element on its default action.
package oracle.ideimpl.explorer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import oracle.ide.Context;
import oracle.ide.editor.EditorUtil;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Node;

public class BaseTreeExplorer extends TreeExplorer implements KeyListener
{
  public BaseTreeExplorer()
  {
    getJTree().addKeyListener(this);
  }

  /** Enter runs the default action on the selection. */
  public void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER && handleDefaultAction(getContext()))
      e.consume();
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  /** Shows the context's node as the root. */
  public void setContext(Context context)
  {
    super.setContext(context);
    initializeContextNode(context, new TNode[0]);
  }

  /** Adds the extension nodes under the root. */
  protected void initializeContextNode(Context context, TNode[] extensionNodes)
  {
    for (TNode n : extensionNodes)
      getTreeModel().insertNodeInto(n, getRoot(), getRoot().getChildCount());
  }

  /** Opens the selected node in its default editor. */
  public boolean handleDefaultAction(Context context)
  {
    if (!(context.getElement() instanceof Node))
      return false;
    EditorUtil.openDefaultEditorInFrame((Node) context.getElement());
    return true;
  }
}
