/*
 * Base Swing action for menus and toolbars that runs its work later on the event dispatch thread,
 * wrapped in notifications to registered MDBActionListener objects. actionPerformed only queues an
 * ActionInvoker, whose run calls fireBefore, the subclass's doActionPerformed, then fireAfter, and
 * logs any Throwable instead of passing it on. Alongside the Action key-value store it holds
 * placement data: menu path, position, toolbar flag, separators, mnemonic and accelerator. Plain
 * actions are not replaceable: the delegate accessors throw, and MDBActionReplaceable overrides
 * them.
 */
package oracle.dbtools.crest.swingui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.util.logging.Logger;

public abstract class MDBAction extends AbstractAction implements MDBActionListener {
  
  /**
   * Loaded when the class is initialised; it is declared above the static block, which needs it to
   * be set already.
   */
  public static final ImageIcon APPLICATION_ICON = (ImageIcon)GUIConfiguration.getInstance().getIcon("APPLICATION_ICON", 16);
  /**
   * A single hidden frame shared by all actions; the static block below gives it only the
   * application icon.
   */
  private final static JFrame OWNER_FRAME = new JFrame();

  static {
  
    OWNER_FRAME.setIconImage(APPLICATION_ICON.getImage());
  
  
  }
  
  private static final Logger LOGGER = new Logger(MDBAction.class);

  public static final String[] DEFAULT_MENU_PATH = new String[] { "Object" };

  private String[] menuPath = DEFAULT_MENU_PATH;
  private boolean inToolbar = true;
  /**
   * Two spaces when the no-argument constructor is used, which also leaves the Action NAME value
   * unset.
   */
  private String name = "  ";

  /**
   * Being a HashSet, it registers the same listener only once and notifies listeners in no fixed
   * order.
   */
  private Set listeners = new HashSet();

  /**
   * Tracks the listeners also registered with the superclass, so getPropertyChangeListeners can
   * answer from here.
   */
  private List propertyChangeListeners = new ArrayList();
  private int mnemonic;
  /**
   * Stays -1 until setPosition is called.
   */
  private int position = -1;

  /**
   * The enabled state that reset restores; it defaults to enabled.
   */
  private boolean oldState = true;
  private KeyStroke accelerator;
  
  private boolean isObjectAction = false;
  
  private JMenu menu;
  
  public MDBAction() {
    super();
  }

  public MDBAction(String name) {
    super(name);
    this.name = name;
  }

  public MDBAction(String name, Icon icon) {
    super(name, icon);
    this.name = name;
  }

  public String getToolTipText() {
    return null;
  }

  /**
   * Removes from both the superclass and the local list so the two stay in step.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
    this.propertyChangeListeners.remove(listener);
  }

  /**
   * Registers with the superclass, which does the notifying, and records the listener locally; the
   * list is not deduplicated.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    super.addPropertyChangeListener(listener);
    this.propertyChangeListeners.add(listener);
  }

  public PropertyChangeListener[] getPropertyChangeListeners() {
    // Returns a new array each call, so callers can change it without touching the registrations.
    return (PropertyChangeListener[]) this.propertyChangeListeners.toArray(new PropertyChangeListener[this.propertyChangeListeners.size()]);
  }

  public String getName() {
    return this.name;
  }

  /**
   * Updates both the Action NAME value, which bound components display, and the field getName
   * returns.
   */
  public void setName(String name) {
    putValue(NAME, name);

    this.name = name;
  }

  public Icon getIcon() {
    return (Icon) getValue(SMALL_ICON);
  }

  public void setIcon(Icon icon) {
    putValue(SMALL_ICON, icon);
  }

  public void setMenuPath(String[] menuPath) {
    this.menuPath = menuPath;
  }

  public String[] getMenuPath() {
    return this.menuPath;
  }
  
  public void setAllowedInToolbar(boolean inToolbar) {
    this.inToolbar = inToolbar;
  }

  public boolean isAllowedInToolbar() {
    return this.inToolbar;
  }
  
  public boolean needSelectedObject() {
    return false;
  }
  
  public void actionPerformed(ActionEvent ae) {
    // Returns at once; the work runs in a later event-thread task, so the action's effects are not
    // visible when this call returns.
    SwingUtilities.invokeLater(new ActionInvoker(ae));
  }

  public KeyStroke getAccelerator() {
    return this.accelerator;
  }

  public void setAccelerator(KeyStroke accelerator) {
    this.accelerator = accelerator;
  }

  public void addMDBActionListener(MDBActionListener listener) {
    this.listeners.add(listener);
  }

  public void removeMDBActionListener(MDBActionListener listener) {
    this.listeners.remove(listener);
  }

  protected void fireBefore(ActionEvent ae) {
    if (!this.listeners.isEmpty()) {
      for (Iterator listItr = this.listeners.iterator(); listItr.hasNext();) {
        MDBActionListener listener = (MDBActionListener) listItr.next();
        listener.beforeAction(this, ae);
      }
    }
  }

  protected void fireAfter(ActionEvent ae) {
    if (!this.listeners.isEmpty()) {
      for (Iterator listItr = this.listeners.iterator(); listItr.hasNext();) {
        MDBActionListener listener = (MDBActionListener) listItr.next();
        listener.afterAction(this, ae);
      }
    }
  }

  public abstract void doActionPerformed(ActionEvent ae);

  public void afterAction(MDBAction action, ActionEvent ae) {
  }

  public void beforeAction(MDBAction action, ActionEvent ae) {
  }

  public void setDelegate(MDBAction delegate) {
    // Plain actions cannot take a delegate; only subclasses that override this and isReplaceable
    // support it.
    throw new IllegalStateException(Messages.getString("MDBAction.ThisActionIsNotReplaceable"));
  }

  public MDBAction getDelegate() {
    throw new IllegalStateException(Messages.getString("MDBAction.ThisActionIsNotReplaceable"));
  }

  public boolean isReplaceable() {
    return false;
  }

  public boolean addSeparatorAfter() {
    return false;
  }

  public boolean addSeparatorAfterInRoot() {
    return false;
  }

  public boolean addSeparatorBefore() {
    return false;
  }

  class ActionInvoker implements Runnable {
    ActionEvent event;

    ActionInvoker(ActionEvent ae) {
      this.event = ae;
    }

    /**
     * If a before-listener or doActionPerformed throws, the remaining steps are skipped, so
     * after-listeners hear only of runs that completed.
     */
    public void run() {
      try {
        fireBefore(this.event);
        doActionPerformed(this.event);
        fireAfter(this.event);
      } catch (Throwable e) {
        LOGGER.error(e);
        e.printStackTrace();
      } finally {
        // The event reference is dropped even after a failure, so the invoker does not keep it
        // alive.
        this.event = null;
      }
    }
  }

  public int getMnemonic() {
    return mnemonic;
  }

  public void setMnemonic(int mnemonic) {
    this.mnemonic = mnemonic;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setEnabled(boolean newValue) {
    super.setEnabled(newValue);
  }

  public void setOldState(boolean oldState) {
    this.oldState = oldState;
  }

  public void reset() {
    // Restores the enabled state saved through setOldState, which is true if it was never set.
    setEnabled(this.oldState);
  }

  public boolean isToggleButton() {
    return false;
  }

  public boolean addToolbarSeparator() {
    return false;
  }
  
  public boolean isObjectAction() {
    return this.isObjectAction;
  }
  
  public void setObjectAction(boolean obj) {
    this.isObjectAction = obj;
  }

  public JMenu getMenu() {
    return menu;
  }

  public void setMenu(JMenu menu) {
    this.menu = menu;
  }

  public boolean isPopupMenu() {
    return false;
  }
}
