// Stand-in for the host IDE's version control dialogs: a panel showing the files an operation works on.
package oracle.jdeveloper.vcs.vop;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public abstract class VersionOperationPanel extends JPanel
{
  protected VersionOperationPanel()
  {
    super(new BorderLayout());
  }

  public abstract boolean hasSelection();

  public abstract boolean hasSingleSelection();

  /** The table or tree the panel shows. */
  public abstract Component getInternalComponent();
}
