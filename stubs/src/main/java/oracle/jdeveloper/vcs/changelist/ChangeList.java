// Stand-in for the host IDE's pending changes window: one list of changed files, a panel over a file model.
package oracle.jdeveloper.vcs.changelist;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;

import oracle.ide.controls.Toolbar;
import oracle.jdeveloper.vcs.vop.BaseVersionOperationPanel;
import oracle.jdeveloper.vcs.vop.DisplayProperty;
import oracle.jdeveloper.vcs.vop.MutableVersionOperationModel;
import oracle.jdeveloper.vcs.vop.VersionOperationTablePanel;

public abstract class ChangeList
{
  private final String _name;
  private final JPanel _component = new JPanel(new BorderLayout());
  private final MutableVersionOperationModel _model = new MutableVersionOperationModel(new DisplayProperty[0]);
  private ChangeListStatus[] _visibleStatuses = new ChangeListStatus[0];

  protected ChangeList(String name)
  {
    _name = name;
    // the host reads a list's changes when it comes into view (its window shown, its tab chosen)
    _component.addHierarchyListener(e -> {
      if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && _component.isShowing())
        refresh();
    });
  }

  public String getName()
  {
    return _name;
  }

  /** The list as shown in its window. */
  public Component getComponent()
  {
    return _component;
  }

  public MutableVersionOperationModel getModel()
  {
    return _model;
  }

  /** A table panel shows the list's model. */
  protected void initializeVersionOperationPanel(BaseVersionOperationPanel panel)
  {
    if (panel instanceof VersionOperationTablePanel)
    {
      ((VersionOperationTablePanel) panel).installModel(_model);
    }
  }

  protected void layoutPanel(BaseVersionOperationPanel panel)
  {
    _component.removeAll();
    _component.add(panel, BorderLayout.CENTER);
  }

  /** The kinds of change the list shows. */
  protected void setVisibleStatuses(ChangeListStatus[] statuses)
  {
    _visibleStatuses = statuses;
  }

  /** The queue the list's changes are posted to; none unless a list makes one. */
  protected ChangeListEventQueue createEventQueue()
  {
    return null;
  }

  /** Called once by the window before the list is first shown. */
  protected void initializeChangeList()
  {
  }

  /** Lets the list add its controls to the window's toolbar. */
  protected void addToolbarActions(ChangeListWindow window, Toolbar toolbar)
  {
  }

  /** Whether the list can be seen on screen. */
  public boolean isVisible()
  {
    return _component.isShowing();
  }

  /** Reads the changes again. */
  public abstract void refresh();

  public String toString()
  {
    return _name;
  }
}
