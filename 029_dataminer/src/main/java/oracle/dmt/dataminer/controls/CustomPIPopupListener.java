/*
 * Base listener for combo box popups that reports a selection to updatePropertyModel only when it
 * changed while the popup was open; subclasses supply that method.
 */
package oracle.dmt.dataminer.controls;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class CustomPIPopupListener implements PopupMenuListener
{
  @Override
  public void popupMenuCanceled(PopupMenuEvent e)
  {
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
    JComboBox box = (JComboBox)e.getSource();
    Object currentItem = box.getSelectedItem();
    // Opening stored the prior item; a null stored item counts as a change, so closing from null
    // to null still reports null.
    if (currentSelectedItem == null || !currentSelectedItem.equals(currentItem))
    {
      currentSelectedItem = currentItem;
      updatePropertyModel(currentItem);
    }
  }
  
  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    JComboBox box = (JComboBox)e.getSource();
    currentSelectedItem = box.getSelectedItem();
  }

  /**
   * Update property model data.
   * @param value
   */
  public abstract void updatePropertyModel(Object value);
  
  private Object currentSelectedItem = null;
}
