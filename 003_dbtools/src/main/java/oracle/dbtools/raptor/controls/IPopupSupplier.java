package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.Point;

/**
 * Supplies the popup shown for a value under the mouse.
 */
public interface IPopupSupplier
{
  /**
   * @return the component to show for the value, or null for none
   */
  public Component getPopup(Object data);

  public Component getComponentAt(Point point);
}
