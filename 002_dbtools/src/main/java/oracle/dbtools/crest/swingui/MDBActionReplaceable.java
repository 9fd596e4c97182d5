/*
 * MDBAction that forwards its work, listener callbacks, menu and toolbar settings, enabled state
 * and Action key-value store to a delegate action that can be swapped. Property change listeners
 * are registered on the delegate, so they hear about the delegate's own value changes. Every
 * forwarding method dereferences the delegate, so a delegate must be set before any of them is
 * called.
 */
package oracle.dbtools.crest.swingui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

public class MDBActionReplaceable extends MDBAction {

  private MDBAction delegate;

  /**
   * Leaves the delegate null; setDelegate must be called before this action is used.
   */
  public MDBActionReplaceable() {
    super();
  }

  public MDBActionReplaceable(MDBAction action) {
    super();
    setDelegate(action);
  }

  public void setDelegate(MDBAction delegate) {
    // Swapping the delegate does not move property change listeners that were registered through
    // this wrapper onto the old delegate.
    this.delegate = delegate;
  }

  public MDBAction getDelegate() {
    return this.delegate;
  }

  protected boolean hasDelegate() {
    return this.delegate != null;
  }

  public boolean isReplaceable() {
    return true;
  }

  public void doActionPerformed(ActionEvent ae) {
    // Reached through the inherited actionPerformed, so this wrapper's MDBActionListeners fire
    // around it, but the delegate's own listeners are not notified.
    getDelegate().doActionPerformed(ae);
  }

  public void afterAction(MDBAction action, ActionEvent ae) {
    getDelegate().afterAction(action, ae);
  }

  public void beforeAction(MDBAction action, ActionEvent ae) {
    getDelegate().beforeAction(action, ae);
  }

  public String[] getMenuPath() {
    return getDelegate().getMenuPath();
  }
  
  public void setAllowedInToolbar(boolean inToolbar) {
    getDelegate().setAllowedInToolbar(inToolbar);
  }

  public boolean isAllowedInToolbar() {
    return getDelegate().isAllowedInToolbar();
  }
  
  public boolean needSelectedObject() {
    return getDelegate().needSelectedObject();
  }

  public void setMenuPath(String[] _menuPath) {
    getDelegate().setMenuPath(_menuPath);
  }

  public String getName() {
    return getDelegate().getName();
  }

  public Object getValue(String key) {
    // Because values come from the delegate, the inherited getIcon and setName also read and write
    // the delegate's store; setName still changes this wrapper's own name field, which getName
    // here does not read.
    return getDelegate().getValue(key);
  }

  public void setEnabled(boolean value) {
    getDelegate().setEnabled(value);
  }

  public boolean isEnabled() {
    return getDelegate().isEnabled();
  }

  public void putValue(String key, Object value) {
    getDelegate().putValue(key, value);
  }

  public Object[] getKeys() {
    return getDelegate().getKeys();
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    getDelegate().removePropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    getDelegate().addPropertyChangeListener(listener);
  }

  public PropertyChangeListener[] getPropertyChangeListeners() {
    return getDelegate().getPropertyChangeListeners();
  }

}
