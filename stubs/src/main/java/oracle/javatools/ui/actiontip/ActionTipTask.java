// Stand-in for the host IDE's UI toolkit: what an action tip shows, where, and who hears how it ended.
package oracle.javatools.ui.actiontip;

import java.awt.Rectangle;

import javax.swing.JComponent;

public interface ActionTipTask
{
  JComponent getActionTipContent();

  JComponent getParentComponent();

  Rectangle getLocation();

  boolean isCancelable();

  void actionTipResult(ActionTipManager.TaskResult result);
}
