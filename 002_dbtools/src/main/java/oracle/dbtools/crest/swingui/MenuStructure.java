/*
 * Keeps one JMenu per MenuPath, created on first request and hung under its parent's menu, and
 * turns MDBAction objects into menu items or submenus under their path. Registered actions are
 * kept in a set and mapped to the menu that holds them, so that remove, clearObjectActions,
 * enableActions and the menu listener can reach them later. getJMenuBar has to run before
 * updateMenuItems, because updateMenuItems adds to the bar field. Each top-level menu gets the
 * shared listener, which refreshes menus and selection-dependent actions whenever a menu opens.
 */
package oracle.dbtools.crest.swingui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MenuStructure {
  private MenuPath root = MenuPath.createRoot();
  private Map pathToMenu = new HashMap();
  /**
   * Maps an action to the menu holding its item or, for a popup action, to the parent of its
   * submenu; clearObjectActions hides that menu.
   */
  private Map actionMenu = new HashMap();
  private JMenuBar mbar = null;
  private String[] firstMenuNames = null;
  private String helpMenuName = null;
  /**
   * Blocks duplicate adds and lets remove skip unknown actions; the listener and enableActions
   * both iterate it.
   */
  private Set registeredActions = new HashSet();
  private MListener menuListener = new MListener();
  private ApplicationView appView;
  /**
   * Set by enableActions; while it is false, opening a menu skips the controller's menu update.
   */
  private boolean enable = true;

    public MenuStructure(ApplicationView appView, String[] firstMenuNames,
                         String helpName) {
        this.appView = appView;
        // The mnemonic marker is stripped in the caller's own array, which is then kept, so these
        // names can be compared with the keys built in updateMenuItems.
        for (int i=0; i<firstMenuNames.length; i++) {
            firstMenuNames[i] = fixName(firstMenuNames[i]);
        }
        this.firstMenuNames = firstMenuNames;
        helpMenuName = fixName(helpName);
    }

  /**
   * Only the first '&' is removed, so "Fi&le" becomes "File", and a name without one comes back
   * unchanged.
   */
  private String fixName(String s){
      String result = null;
      int bi = s.indexOf('&');
      if (bi > -1){
        StringBuffer sb = new StringBuffer(s);
        sb.deleteCharAt(bi);
        result = sb.toString();
      }
      else{
        result = s;
      }
      return result;
  }

  public void put(MenuPath path, JMenu menu) {
     pathToMenu.put(path, menu);
  }

  /**
   * The new menu is stored before hookUpJMenu runs, because hookUpJMenu calls get for the same
   * path and would otherwise recurse without end.
   */
  public JMenu get(MenuPath path) {
    if (!pathToMenu.containsKey(path)) {
        JMenu menu = new JMenu(path.getLastNodeName());
        menu.setName(path.getLastNodeName());
        menu.setMnemonic(path.getMnemonic());
      put(path, menu);
      hookUpJMenu(path);
    }
    return (JMenu) pathToMenu.get(path);
  }

  public JMenu get(String[] a) {
    return get(root.getLastNodeIn(a));
  }

  /**
   * Returns null instead of creating a menu when root finds no first node for the array.
   */
  public JMenu getFirst(String[] a) {
    JMenu result  = null;
    MenuPath p = root.getFirstNodeIn(a);
    if (p != null ) {
      result = get(p);
    }
    return result;
  }

  /**
   * Removes only the first item whose Action equals the given one; getItem yields null for
   * separators, hence the null check. If no item matches, the action stays registered.
   */
  public void remove(MDBAction action) {
      if (!registeredActions.contains(action))
          return;

      JMenu menu = get(action.getMenuPath());
      for (int i=0; i<menu.getItemCount(); i++){
        JMenuItem mi = menu.getItem(i);
        if (mi != null && mi.getAction() != null && mi.getAction().equals(action)){
          menu.remove(mi);
          registeredActions.remove(action);
          actionMenu.remove(action);
          break;
        }
      }
  }

  /**
   * Registered actions and actions on the default menu path are ignored. A popup action gets a
   * submenu named after it inside its path's menu. Any other action becomes an item, inserted at
   * its position when that is zero or more and appended otherwise, with optional separators.
   */
  public void add(MDBAction action) {
      if (registeredActions.contains(action))
          return;

      if (!action.getMenuPath().equals(MDBAction.DEFAULT_MENU_PATH)){
          if (action.isPopupMenu()){
              JMenu menu = new JMenu(action.getName());
              JMenu parent = get(action.getMenuPath());
              action.setMenu(menu);
              parent.add(menu);
              actionMenu.put(action, parent);
              registeredActions.add(action);
              return;
          }
        JMenuItem item = new JMenuItem(action.getName(),
                                       (Icon)action.getValue(Action.SMALL_ICON)
                                       );
        item.setAction(action);
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(action.getAccelerator());
        if (action.getToolTipText()!=null)
          item.setToolTipText(action.getToolTipText());
        JMenu menu = get(action.getMenuPath());
        if (action.addSeparatorBefore())
          menu.addSeparator();
        if (action.getPosition()>-1)
            menu.add(item,action.getPosition());
        else
            menu.add(item);
        if (action.addSeparatorAfterInRoot()) {
          JMenu firstMenu = getFirst(action.getMenuPath());
          if (firstMenu != null)
              firstMenu.addSeparator();
        }
        if (action.addSeparatorAfter())
          menu.addSeparator();
        if (action.isObjectAction()){
            // Show Object Actions only
            // if we have at least one
          showObjectMenu(true);
          // An object action makes its menu visible again, since clearObjectActions hides it.
          if(!menu.isVisible()){
            menu.setVisible(true);
          }
        }
        actionMenu.put(action, menu);
        registeredActions.add(action);
      }
  }

  public JMenuBar getJMenuBar() {
    if (mbar == null)
      createJMenuBar();
    return mbar;
  }

  private JMenuBar createJMenuBar() {
    mbar = new JMenuBar();
    updateMenuItems();
    return mbar;
  }

  /**
   * Menus listed in firstMenuNames come first, in that order, then the rest in hash-map order,
   * then the help menu: names {File, Edit}, help Help and children Tools, Help, Edit, File give
   * File, Edit, Tools, Help. An empty or null help name leaves the help menu among the rest.
   */
  public void updateMenuItems() {
    Map m = new HashMap();
    MenuPath[] mps = root.getChildren();
    for (int i=0; i<mps.length; i++){
      m.put(mps[i].getLastNodeName(), get(mps[i]));
    }
    for (int i=0; i<firstMenuNames.length; i++){
      if (m.containsKey(firstMenuNames[i])){
        JMenu menu = mbar.add((JMenu)m.get(firstMenuNames[i]));
        menu.addMenuListener(menuListener);
        m.remove(firstMenuNames[i]);
      }
    }
    JMenu helpMenu = null;
    if (helpMenuName != null && (!helpMenuName.equals(""))){
      helpMenu = (JMenu)m.get(helpMenuName);
      m.remove(helpMenuName);
    }
    Iterator mIt = m.keySet().iterator();
    while (mIt.hasNext()){
      JMenu menu = mbar.add((JMenu)m.get(mIt.next()));
      menu.addMenuListener(menuListener);
    }
    if (helpMenu != null){
      JMenu menu = mbar.add(helpMenu);
      menu.addMenuListener(menuListener);
    }
  }


  public class MListener implements MenuListener{

    public MListener() {
    }

    public void menuCanceled(MenuEvent menuEvent) {
    }

    public void menuDeselected(MenuEvent menuEvent) {
    }

    /**
     * After the optional controller update, each SelectedObjectAction is enabled according to
     * whether it can handle the current selection; this step is skipped while there is no current
     * DPV.
     */
    public void menuSelected(MenuEvent menuEvent) {
      ControllerApplication controller = appView.getController();
      if (enable)
        controller.updateMenus();
      // enable selection-dependent actions for the current selection
      Iterator it = registeredActions.iterator();
      while (it!=null && it.hasNext()){
        MDBAction act = (MDBAction)it.next();
        if (act instanceof SelectedObjectAction && appView.getCurrentDPV()!=null){
          SelectableObject sobj = appView.getCurrentDPV().getCurrentSelection();
          act.setEnabled(((SelectedObjectAction)act).canHandle(sobj));
        }
      }
    }
  }

  /**
   * Each object action's menu is looked up and hidden before remove drops its entry from
   * actionMenu.
   */
  public void clearObjectActions() {
      // Avoid ConcurrentModificationExeption when removing
      Object[] oa = registeredActions.toArray();
      for (int i=oa.length-1; i>=0; i--){
        MDBAction mba = (MDBAction)oa[i];
        if (mba.isObjectAction()){
            JMenu parent = (JMenu)actionMenu.get(mba);
            if (parent != null){
              parent.setVisible(false);
            }
            remove(mba);
        }
      }
  }

  /**
   * Calling get on the parent creates missing ancestors in turn; a menu directly under root is
   * placed on the bar by updateMenuItems instead.
   */
  protected void hookUpJMenu(MenuPath path) {
      JMenu menu = get(path);
      MenuPath parentPath = path.getParent();
      if (!parentPath.isRoot())
        get(parentPath).add(menu);
  }

  public MenuPath getRoot() {
    return root;
  }
  public MListener getMenuListener() {
    return menuListener;
  }

  public void showObjectMenu(boolean isVisible){
    JMenu menu = get(new String[]{AbstractController.OBJECT_CAPTION});
    if(menu!=null){
      menu.setVisible(isVisible);
    }
  }

  /**
   * Disabling saves each action's enabled state before switching it off, and enabling calls reset
   * on each action; an exception stops the loop and is swallowed.
   */
  public void enableActions(boolean enable) {
      try {
          this.enable = enable;
          for (MDBAction action: (Set<MDBAction>) registeredActions) {
              if (enable == false) {
                  action.setOldState(action.isEnabled());
                  action.setEnabled(enable);
              } else {
                  action.reset();
              }
          }
      } catch (Exception e) {
          // ignore
      }
  }
}
