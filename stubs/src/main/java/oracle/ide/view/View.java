// Stand-in for the host IDE framework: anything the main window shows (an editor, a dockable window), with its context, its listeners and its selection.
package oracle.ide.view;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Element;

public abstract class View
{
  private final List<ViewListener> _viewListeners = new ArrayList<ViewListener>();
  private final List<ViewSelectionListener> _selectionListeners = new ArrayList<ViewSelectionListener>();
  private boolean _toolbarVisible;

  public abstract Component getGUI();

  /** The component that takes the focus when the view is activated: its GUI. */
  public Component getDefaultFocusComponent()
  {
    return getGUI();
  }

  /** The view's own controller, asked first for the view's local actions; none by default. */
  public oracle.ide.controller.Controller getController()
  {
    return null;
  }

  /** A context for the view; views with a selection override it. */
  public Context getContext()
  {
    Context context = new Context();
    context.setView(this);
    context.setSelection(getSelectionFromUI());
    return context;
  }

  /** The elements selected in the view, or the context's selection when the view keeps none of its own. */
  public Element[] getSelection()
  {
    Element[] selection = getSelectionFromUI();
    return selection != null ? selection : getContext().getSelection();
  }

  /** The view itself, as the host shows no decoration around views. */
  public View getViewWithoutDecoration()
  {
    return this;
  }

  /** The elements selected in the view's component; null when the view keeps no selection of its own. */
  protected Element[] getSelectionFromUI()
  {
    return null;
  }

  public Context getContext(EventObject event)
  {
    Context context = getContext();
    context.setEvent(event);
    return context;
  }

  public String getId()
  {
    return getClass().getName();
  }

  public String getTitleName()
  {
    return getTabName();
  }

  public String getTabName()
  {
    return getClass().getSimpleName();
  }

  public Icon getTabIcon()
  {
    return null;
  }

  public void addViewListener(ViewListener listener)
  {
    _viewListeners.add(listener);
  }

  public void removeViewListener(ViewListener listener)
  {
    _viewListeners.remove(listener);
  }

  public void addViewSelectionListener(ViewSelectionListener listener)
  {
    _selectionListeners.add(listener);
  }

  public void removeViewSelectionListener(ViewSelectionListener listener)
  {
    _selectionListeners.remove(listener);
  }

  /** Tells the view listeners that the view was activated, deactivated or closed. */
  protected void fireViewEvent(int id)
  {
    ViewEvent event = new ViewEvent(this, id);
    for (ViewListener l : new ArrayList<ViewListener>(_viewListeners))
    {
      if (id == ViewEvent.VIEW_ACTIVATED)
        l.viewActivated(event);
      else if (id == ViewEvent.VIEW_DEACTIVATED)
        l.viewDeactivated(event);
      else
        l.viewClosed(event);
    }
  }

  /** Tells the selection listeners the view's current selection. */
  public void updateSelection()
  {
    ViewSelectionEvent event = new ViewSelectionEvent(this, getSelection());
    for (ViewSelectionListener l : new ArrayList<ViewSelectionListener>(_selectionListeners))
      l.viewSelectionChanged(event);
  }

  /** Tells the selection listeners the selection once the events being handled are done. */
  public void scheduleUpdateSelection()
  {
    SwingUtilities.invokeLater(this::updateSelection);
  }

  public void setToolbarVisible(boolean visible)
  {
    _toolbarVisible = visible;
  }

  public boolean isToolbarVisible()
  {
    return _toolbarVisible;
  }

  /** Lets the controllers of the toolbar's actions enable them for the current context. */
  public static void updateToolbarActions(Toolbar toolbar)
  {
    if (toolbar == null)
      return;
    Context context = Context.newIdeContext();
    for (Component c : toolbar.getComponents())
    {
      if (c instanceof AbstractButton)
      {
        Action a = ((AbstractButton) c).getAction();
        if (a instanceof IdeAction)
          ((IdeAction) a).updateAction(context);
      }
    }
  }
}
