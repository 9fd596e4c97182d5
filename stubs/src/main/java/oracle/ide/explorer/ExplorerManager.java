// Stand-in for the host IDE framework: the structure window, which shows the explorer registered for the current editor and its node.
package oracle.ide.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockableWindow;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.ViewId;

public class ExplorerManager
{
  private static final ViewId VIEW_ID = new ViewId("StructureWindow", "Structure");
  private static ExplorerManager s_instance;

  private final ContextMenu _contextMenu = new ContextMenu();
  private final List<Class[]> _explorers = new ArrayList<Class[]>();
  private final JPanel _panel = new JPanel(new BorderLayout());
  private final DockableWindow _window = new DockableWindow(VIEW_ID.getId())
  {
    public Component getGUI()
    {
      return _panel;
    }

    public String getTabName()
    {
      return VIEW_ID.getName();
    }
  };
  private IdeAction _showAction;

  public static synchronized ExplorerManager getExplorerManager()
  {
    if (s_instance == null)
    {
      s_instance = new ExplorerManager();
      EditorManager.getEditorManager().addEditorListener(new EditorListener()
      {
        public void editorOpened(Editor editor)
        {
        }

        public void editorActivated(Editor editor)
        {
          s_instance.show(editor);
        }

        public void editorDeactivated(Editor editor)
        {
        }

        public void editorClosed(Editor editor)
        {
        }
      });
    }
    return s_instance;
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  public ViewId getDefaultViewId()
  {
    return VIEW_ID;
  }

  /** Shows an explorer of the class for editors of the editor class whose node is of the node class. */
  public void register(Class nodeClass, Class explorerClass, Class editorClass)
  {
    _explorers.add(new Class[] { nodeClass, explorerClass, editorClass });
  }

  public synchronized IdeAction getShowAction()
  {
    if (_showAction == null)
    {
      _showAction = IdeAction.get(Ide.findOrCreateCmdID("View.Structure"), null, VIEW_ID.getName());
      _showAction.addController(new Controller()
      {
        public boolean handleEvent(IdeAction action, Context context)
        {
          _window.show();
          return true;
        }

        public boolean update(IdeAction action, Context context)
        {
          return true;
        }
      });
    }
    return _showAction;
  }

  private void show(Editor editor)
  {
    Context context = editor.getContext();
    for (Class[] e : _explorers)
    {
      if (context != null && e[0].isInstance(context.getNode()) && e[2].isInstance(editor))
      {
        try
        {
          TreeExplorer explorer = (TreeExplorer) e[1].getDeclaredConstructor().newInstance();
          explorer.setContext(context);
          _panel.removeAll();
          _panel.add(explorer.getGUI(), BorderLayout.CENTER);
          _panel.revalidate();
        }
        catch (ReflectiveOperationException ex)
        {
          throw new IllegalStateException(ex);
        }
        return;
      }
    }
  }
}
