package oracle.dbtools.em_cm;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Action;

/**
 * Right click actions
 */
public class CmPopupAction implements Action {

  /**
   * All action properties, including NAME, live in this map; no property change events are fired
   * to listeners.
   */
  private HashMap<String, Object> map = new HashMap<String, Object>(); // Store properties
  private Boolean _enabled = true;
  public static final String CHANGE_INFO = "ChangeInfo"; // For ChangeInfo setting/getting.
  public static final String CHANGE_ITEM = "ChangeItem"; // For ChangeItem setting/getting.
  public static final String CHANGE_PLAN = "ChangePlan"; // FOr ChangePlan settings/getting.
  /**
   * Identifies which popup command this is; the controller receives the event and decides what to
   * do.
   */
  private int id; // Opcode.

  public CmPopupAction(String name, int id) {
    putValue(NAME, name);
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * Get properties for this object.
   * @param name of the property
   * @return
   */
  @Override
  public Object getValue(String name) {
    return map.get(name);
  }

  @Override
  public void putValue(String name, Object value) {
    map.put(name, value);
  }

  @Override
  public void setEnabled(boolean b) {
    _enabled = b;
  }

  @Override
  public boolean isEnabled() {
    return _enabled;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }

  /**
   * Route action back to controller
   * @param e
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Every popup action goes to the one shared controller.
    CmController.getInstance().actionPerformed(e);

  }

}
