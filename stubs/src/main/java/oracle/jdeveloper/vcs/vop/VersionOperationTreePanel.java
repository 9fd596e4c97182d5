// Stand-in for the host IDE's version control dialogs: the files of an operation as a tree.
package oracle.jdeveloper.vcs.vop;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTree;

public class VersionOperationTreePanel extends BaseVersionOperationPanel
{
  private final JTree _tree = new JTree();

  public VersionOperationTreePanel()
  {
    add(new JScrollPane(_tree), BorderLayout.CENTER);
  }

  public boolean hasSelection()
  {
    return _tree.getSelectionCount() > 0;
  }

  public boolean hasSingleSelection()
  {
    return _tree.getSelectionCount() == 1;
  }

  public Component getInternalComponent()
  {
    return _tree;
  }
}
