package oracle.dbtools.raptor.timesten;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu where the platform's popup trigger (a right click) happens on the components
 * it listens to.
 */
public class PopupMenuListener extends MouseAdapter
{
  private JPopupMenu _popup;

  public PopupMenuListener(JPopupMenu popup)
  {
    _popup = popup;
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    maybeShowPopup(e);
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    maybeShowPopup(e);
  }

  /**
   * Both press and release are checked, as platforms differ on which of the two is the popup
   * trigger.
   */
  private void maybeShowPopup(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      _popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }
}
