// Stand-in for the host IDE framework: a command known by its id, run by the controllers added to it.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.ToggleAction;
import oracle.ide.view.View;

public class IdeAction extends ToggleAction
{
  public static final String CATEGORY = "Category";
  public static final String DATA = "Data";

  private static final Map<Integer, IdeAction> s_actions = new HashMap<Integer, IdeAction>();
  /** The labels of the host's numbered commands that the code offers by number (delete, refresh, edit properties, extended paste). */
  private static final Map<Integer, String> s_hostLabels = Map.of(20, "Delete", 51, "Refresh", 56, "Properties", 78, "Paste Special...");

  private final int _cmdId;
  private String _command;
  private final List<Controller> _controllers;
  private View _view;
  private boolean _toggle;
  /** The action a local copy was made from: its controllers are asked after the copy's own. */
  private IdeAction _global;

  protected IdeAction(int cmdId, String name)
  {
    this(cmdId, name, new ArrayList<Controller>());
  }

  private IdeAction(int cmdId, String name, List<Controller> controllers)
  {
    super(name, null);
    _cmdId = cmdId;
    _controllers = controllers;
  }

  public static synchronized IdeAction get(int cmdId)
  {
    IdeAction action = s_actions.get(cmdId);
    if (action == null)
    {
      String name = Ide.findCmdName(cmdId);
      action = new IdeAction(cmdId, name != null ? name : s_hostLabels.get(cmdId));
      s_actions.put(cmdId, action);
    }
    return action;
  }

  /** The action of the id with its name and mnemonic. */
  public static IdeAction get(int cmdId, String name, Integer mnemonic)
  {
    return get(cmdId, null, name, null, mnemonic, null, null, true);
  }

  public static IdeAction get(int cmdId, String cmdClass, String name)
  {
    return get(cmdId, cmdClass, name, null, null, null, null, true);
  }

  public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                              Icon icon, Object data, boolean enabled)
  {
    IdeAction action = get(cmdId);
    action._command = cmdClass;
    if (name != null)
      action.putValue(NAME, name);
    action.putValue(CATEGORY, category);
    if (mnemonic != null)
      action.putValue(MNEMONIC_KEY, mnemonic);
    if (icon != null)
      action.putValue(SMALL_ICON, icon);
    action.putValue(DATA, data);
    action.setEnabled(enabled);
    return action;
  }

  /** The icon is an Icon, or a bundle of icons (no icon is taken from it here). */
  public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                              Object icon, Object data, String description, boolean enabled)
  {
    IdeAction action = get(cmdId, cmdClass, name, category, mnemonic, icon instanceof Icon ? (Icon) icon : null, data, enabled);
    if (description != null)
      action.putValue(SHORT_DESCRIPTION, description);
    return action;
  }

  /** The action of the id, named and enabled. */
  public static IdeAction getEnabled(int cmdId, String name)
  {
    return get(cmdId, null, name, null, null, null, null, true);
  }

  /** The action of the id; the host's own commands exist from the start, so one is made if need be. */
  public static IdeAction find(int cmdId)
  {
    return get(cmdId);
  }

  public static IdeAction find(String cmdName)
  {
    int id = Ide.findCmdID(cmdName);
    return id < 0 ? null : find(id);
  }

  public static synchronized void remove(int cmdId)
  {
    s_actions.remove(cmdId);
  }

  public static void addController(int cmdId, Controller controller)
  {
    get(cmdId).addController(controller);
  }

  public static void removeController(int cmdId, Controller controller)
  {
    get(cmdId).removeController(controller);
  }

  /** A copy of the action that works on the given view; controllers added to it are its own, the action's are asked after them. */
  public static IdeAction newLocalAction(int cmdId, View view)
  {
    return get(cmdId).newLocalAction(view);
  }

  public IdeAction newLocalAction(View view)
  {
    IdeAction local = new IdeAction(_cmdId, (String) getValue(NAME), new ArrayList<Controller>());
    local._global = _global != null ? _global : this;
    for (Object key : getKeys())
      local.putValue((String) key, getValue((String) key));
    local._command = _command;
    local._toggle = _toggle;
    local._view = view;
    local.setEnabled(isEnabled());
    return local;
  }

  public boolean isLocalAction()
  {
    return _view != null;
  }

  public int getCommandId()
  {
    return _cmdId;
  }

  public String getCommand()
  {
    return _command;
  }

  public void setCommand(String cmdClass)
  {
    _command = cmdClass;
  }

  /** Gives the action an on/off state, so that its menu items show it. */
  public void setState(boolean state)
  {
    _toggle = true;
    super.setState(state);
  }

  public void setState(Boolean state)
  {
    setState(Boolean.TRUE.equals(state));
  }

  boolean isToggle()
  {
    return _toggle;
  }

  /** Sets a value without notifying the listeners. */
  public void putValueDirectly(String key, Object value)
  {
    PropertyChangeListener[] listeners = getPropertyChangeListeners();
    for (PropertyChangeListener l : listeners)
      removePropertyChangeListener(l);
    putValue(key, value);
    for (PropertyChangeListener l : listeners)
      addPropertyChangeListener(l);
  }

  public void addController(Controller controller)
  {
    synchronized (_controllers)
    {
      if (!_controllers.contains(controller))
        _controllers.add(0, controller);
    }
  }

  public void removeController(Controller controller)
  {
    synchronized (_controllers)
    {
      _controllers.remove(controller);
    }
  }

  /** The controllers to ask: a local action's view's own controller first, then the action's. */
  private List<Controller> controllers()
  {
    List<Controller> list;
    synchronized (_controllers)
    {
      list = new ArrayList<Controller>(_controllers);
    }
    if (_global != null)
      synchronized (_global._controllers)
      {
        list.addAll(_global._controllers);
      }
    Controller local = _view != null ? _view.getController() : null;
    if (local != null && !list.contains(local))
      list.add(0, local);
    return list;
  }

  private Context context()
  {
    return _view != null ? _view.getContext() : Context.newIdeContext();
  }

  public void updateAction()
  {
    updateAction(context());
  }

  /** Asks the controllers, the last added first, until one updates the action. */
  public void updateAction(Context context)
  {
    for (Controller c : controllers())
    {
      if (c.update(this, context))
        return;
    }
  }

  public void performAction()
  {
    actionPerformed(null);
  }

  /** Runs the action for the given context. */
  public void performAction(Context context)
  {
    perform(context != null ? context : context());
  }

  /** Hands the action to the controllers until one handles it; else runs its command class. */
  public void actionPerformed(ActionEvent e)
  {
    Context context = e != null ? menuContext(e.getSource()) : null;
    if (context == null)
      context = context();
    if (e != null)
      context.setEvent(e);
    perform(context);
  }

  /** The context a context menu (or a popup naming its context) was shown on, when the source is an item of that menu (or of its submenus). */
  private static Context menuContext(Object source)
  {
    for (Object c = source; c instanceof Component; )
    {
      if (c instanceof JPopupMenu)
      {
        Object menu = ((JPopupMenu) c).getClientProperty(ContextMenu.class);
        if (menu != null)
          return ((ContextMenu) menu).getContext();
        // a popup of the code's own names its context in this property
        if (((JPopupMenu) c).getClientProperty("ContextMenuContext") instanceof Context)
          return (Context) ((JPopupMenu) c).getClientProperty("ContextMenuContext");
        c = ((JPopupMenu) c).getInvoker();
      }
      else
        c = ((Component) c).getParent();
    }
    return null;
  }

  private void perform(Context context)
  {
    // The view the action was invoked on (e.g. the navigator a context menu was shown on) is asked first.
    List<Controller> list = controllers();
    Controller viewController = context.getView() != null ? context.getView().getController() : null;
    if (viewController != null && !list.contains(viewController))
      list.add(0, viewController);
    for (Controller c : list)
    {
      if (c.handleEvent(this, context))
        return;
    }
    if (_command != null)
    {
      try
      {
        Command command = (Command) Class.forName(_command).getDeclaredConstructor().newInstance();
        command.setContext(context);
        CommandProcessor.getInstance().invoke(command);
      }
      catch (Exception ex)
      {
        throw new IllegalStateException(ex);
      }
    }
  }
}
