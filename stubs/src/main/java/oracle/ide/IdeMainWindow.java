// Stand-in for the host IDE framework: the main window, with a menu bar, a tabbed editor area,
// side panels for dockable windows and a status bar.
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.ide.cmd.ExitCommand;
import oracle.ide.controller.DynamicMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;

public class IdeMainWindow extends JFrame
{
  public static final String ACTION_CATEGORY_EDIT = "Edit";
  public static final String ACTION_CATEGORY_VIEW = "View";
  public static final String ACTION_CATEGORY_TOOLS = "Tools";
  public static final String ACTION_CATEGORY_HELP = "Help";

  private final JMenu _fileMenu = MenuManager.getJMenu("File");
  private final JToolBar _toolbar = new JToolBar();
  private final JTabbedPane _editorArea = new JTabbedPane();
  private final JTabbedPane _dockArea = new JTabbedPane();
  private final List<ActiveViewListener> _activeViewListeners = new ArrayList<ActiveViewListener>();
  private View _activeView;

  IdeMainWindow(StatusBar statusBar)
  {
    super("Back end");
    JMenuBar bar = Ide.getMenubar().getGUI(true);
    JMenuItem open = new JMenuItem("Open...");
    open.addActionListener(e -> openFile());
    _fileMenu.insert(open, 0);
    JMenuItem print = new JMenuItem("Print...");
    print.addActionListener(e -> oracle.ide.print.PrintManager.getPrintManager().printCurrentEditor());
    _fileMenu.insert(print, 1);
    // the host's File > Close, run by the editor manager: closes the current editor
    IdeAction close = IdeAction.get(EditorManager.CLOSE_CMD_ID, null, "Close");
    close.addController(EditorManager.getEditorManager());
    _fileMenu.insert(new JMenuItem(close), 2);
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(e -> new ExitCommand().doit());
    _fileMenu.add(exit);
    bar.add(_fileMenu, 0);
    for (String name : new String[] { ACTION_CATEGORY_EDIT, ACTION_CATEGORY_VIEW, ACTION_CATEGORY_TOOLS, ACTION_CATEGORY_HELP })
      MenuManager.getJMenu(name);
    JMenuItem preferences = new JMenuItem("Preferences...");
    // the host's Tools > Preferences command: the addins' controllers are asked first, then the dialog shows
    final IdeAction toolsPreferences = oracle.ide.controller.IdeActions.getToolsPreferencesAction();
    toolsPreferences.addController(new oracle.ide.controller.Controller()
    {
      public boolean handleEvent(IdeAction action, Context context)
      {
        Ide.getSettings().showDialog(IdeMainWindow.this, null);
        return true;
      }

      public boolean update(IdeAction action, Context context)
      {
        return false;
      }
    });
    preferences.addActionListener(e -> toolsPreferences.actionPerformed(e));
    MenuManager.getJMenu(ACTION_CATEGORY_TOOLS).add(preferences);
    setJMenuBar(bar);
    // a drag held over a window's tab shows that window, so objects can be dragged between windows
    new java.awt.dnd.DropTarget(_dockArea, new java.awt.dnd.DropTargetAdapter()
    {
      public void dragOver(java.awt.dnd.DropTargetDragEvent e)
      {
        int i = _dockArea.indexAtLocation(e.getLocation().x, e.getLocation().y);
        if (i >= 0)
          _dockArea.setSelectedIndex(i);
        e.rejectDrag();
      }

      public void drop(java.awt.dnd.DropTargetDropEvent e)
      {
        e.rejectDrop();
      }
    });
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _dockArea, _editorArea);
    split.setDividerLocation(250);
    JPanel content = new JPanel(new BorderLayout());
    content.add(_toolbar, BorderLayout.NORTH);
    content.add(split, BorderLayout.CENTER);
    content.add(statusBar, BorderLayout.SOUTH);
    setContentPane(content);
    setPreferredSize(new Dimension(1100, 750));
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        Ide.mainWindowClosing();
        new ExitCommand().doit();
      }
    });
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> updateVisibleActions());
    pack();
  }

  /** The tabbed area where editors open. */
  public JTabbedPane getEditorArea()
  {
    return _editorArea;
  }

  public void addActiveViewListener(ActiveViewListener listener)
  {
    _activeViewListeners.add(listener);
  }

  public void removeActiveViewListener(ActiveViewListener listener)
  {
    _activeViewListeners.remove(listener);
  }

  /** The view made active last, or null. */
  public View getLastActiveView()
  {
    return _activeView;
  }

  /** Makes the view the active one and tells the listeners. */
  public void setActiveView(View view)
  {
    View old = _activeView;
    if (old == view)
      return;
    _activeView = view;
    ActiveViewEvent event = new ActiveViewEvent(this, old, view);
    for (ActiveViewListener l : new ArrayList<ActiveViewListener>(_activeViewListeners))
      l.activeViewChanged(event);
  }

  /** Adds the listener's items to the menus of the menu bar each time one of them opens. */
  public void addDynamicMenuListener(DynamicMenuListener listener)
  {
    JMenuBar bar = Ide.getMenubar().getGUI(true);
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      JMenu menu = bar.getMenu(i);
      List<JComponent> added = new ArrayList<JComponent>();
      menu.addMenuListener(new MenuListener()
      {
        public void menuSelected(MenuEvent e)
        {
          for (JComponent c : listener.gatherDynamicActions(Context.newIdeContext()))
          {
            menu.add(c);
            added.add(c);
          }
        }

        public void menuDeselected(MenuEvent e)
        {
          for (JComponent c : added)
            menu.remove(c);
          added.clear();
        }

        public void menuCanceled(MenuEvent e)
        {
          menuDeselected(e);
        }
      });
    }
  }

  /** The side panel where dockable windows show as tabs. */
  public JTabbedPane getDockArea()
  {
    return _dockArea;
  }

  /** The main toolbar, above the editors and side panels. */
  public JToolBar getToolbar()
  {
    return _toolbar;
  }

  public JMenu getFileMenu()
  {
    return _fileMenu;
  }

  private void openFile()
  {
    JFileChooser chooser = new JFileChooser();
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      EditorManager.getEditorManager().openDefaultEditorInFrame(chooser.getSelectedFile());
  }

  /**
   * Asks the controllers of the actions on the showing buttons to update them, as the host does
   * when the focus or the active view changes; the stand-in's menus are fixed.
   */
  public static void updateVisibleActions()
  {
    if (Ide.getMainWindow() != null)
    {
      updateButtons(Ide.getMainWindow().getContentPane());
      Ide.getMainWindow().repaint();
    }
  }

  private static void updateButtons(Container container)
  {
    for (Component c : container.getComponents())
    {
      if (c instanceof AbstractButton && c.isShowing() && ((AbstractButton) c).getAction() instanceof IdeAction)
        ((IdeAction) ((AbstractButton) c).getAction()).updateAction();
      else if (c instanceof Container)
        updateButtons((Container) c);
    }
  }
}
