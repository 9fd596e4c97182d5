// Stand-in for the host IDE's UI toolkit: shows one action tip at a time as a popup over its parent component; a click on it closes it.
package oracle.javatools.ui.actiontip;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public class ActionTipManager
{
  public enum TaskResult
  {
    ACCEPTED, CANCELLED
  }

  private static final ActionTipManager s_manager = new ActionTipManager();

  private Popup _popup;
  private ActionTipTask _task;

  public static ActionTipManager getActionTipManager()
  {
    return s_manager;
  }

  public void submitTipTask(final ActionTipTask task)
  {
    SwingUtilities.invokeLater(() -> {
      close(TaskResult.CANCELLED);
      JComponent parent = task.getParentComponent();
      if (parent == null || !parent.isShowing())
        return;
      JComponent content = task.getActionTipContent();
      Rectangle r = task.getLocation();
      Point p = new Point(r != null ? r.x : 0, r != null ? r.y + r.height : parent.getHeight());
      SwingUtilities.convertPointToScreen(p, parent);
      content.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          close(TaskResult.ACCEPTED);
        }
      });
      _task = task;
      _popup = PopupFactory.getSharedInstance().getPopup(parent, content, p.x, p.y);
      _popup.show();
    });
  }

  private void close(TaskResult result)
  {
    if (_popup == null)
      return;
    _popup.hide();
    _popup = null;
    ActionTipTask task = _task;
    _task = null;
    task.actionTipResult(result);
  }
}
