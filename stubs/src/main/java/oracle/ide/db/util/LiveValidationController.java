// Stand-in for the host IDE framework: shows a field's validation error in a small popup under it.
package oracle.ide.db.util;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

public class LiveValidationController
{
  private final JComponent _component;
  private Popup _popup;

  public LiveValidationController(JComponent component)
  {
    _component = component;
  }

  /** Shows the message under the component; null or empty hides the popup. */
  public void showError(String message)
  {
    hidePopup();
    if (message == null || message.isEmpty() || !_component.isShowing())
      return;
    JToolTip tip = _component.createToolTip();
    tip.setTipText(message);
    Point p = _component.getLocationOnScreen();
    _popup = PopupFactory.getSharedInstance().getPopup(_component, tip, p.x, p.y + _component.getHeight());
    _popup.show();
  }

  public void hidePopup()
  {
    if (_popup != null)
    {
      _popup.hide();
      _popup = null;
    }
  }
}
