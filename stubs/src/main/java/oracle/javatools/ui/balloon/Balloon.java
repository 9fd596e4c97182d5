// Stand-in for the host IDE's UI toolkit: a popup message pointing at a component.
package oracle.javatools.ui.balloon;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

public class Balloon
{
  private Popup _popup;

  public void show(Component owner, String text)
  {
    hide();
    JToolTip tip = new JToolTip();
    tip.setTipText(text);
    Point p = owner.getLocationOnScreen();
    _popup = PopupFactory.getSharedInstance().getPopup(owner, tip, p.x, p.y + owner.getHeight());
    _popup.show();
  }

  public void hide()
  {
    if (_popup != null)
      _popup.hide();
    _popup = null;
  }
}
