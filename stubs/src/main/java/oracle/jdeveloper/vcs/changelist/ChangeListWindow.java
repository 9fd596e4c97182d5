// Stand-in for the host IDE's pending changes window: a dockable window with a tab and a toolbar for each change list.
package oracle.jdeveloper.vcs.changelist;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;

public abstract class ChangeListWindow extends DockableWindow
{
  private final ChangeList[] _lists;
  private final JTabbedPane _tabs = new JTabbedPane();
  private boolean _initialized;

  protected ChangeListWindow(ChangeList[] lists, String id)
  {
    super(id);
    _lists = lists;
  }

  /** Builds the tabs once: each list initialized, with its toolbar above it. */
  protected void initialize()
  {
    if (_initialized)
    {
      return;
    }
    _initialized = true;
    for (ChangeList list : _lists)
    {
      list.initializeChangeList();
      Toolbar toolbar = new Toolbar();
      list.addToolbarActions(this, toolbar);
      JPanel tab = new JPanel(new BorderLayout());
      tab.add(toolbar, BorderLayout.NORTH);
      tab.add(list.getComponent(), BorderLayout.CENTER);
      _tabs.addTab(list.getName(), tab);
    }
  }

  /** The change list of the tab shown, or null before the tabs are built. */
  public ChangeList getContextChangeList()
  {
    int tab = _tabs.getSelectedIndex();
    return tab >= 0 ? _lists[tab] : null;
  }

  /** Builds the tabs when first shown (the host initializes a window it shows). */
  public Component getGUI()
  {
    initialize();
    return _tabs;
  }

  /** Reads the changes of every list again. */
  public void refresh()
  {
    for (ChangeList list : _lists)
    {
      list.refresh();
    }
  }
}
