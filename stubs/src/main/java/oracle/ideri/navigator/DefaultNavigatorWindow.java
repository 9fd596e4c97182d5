// Stand-in for the host IDE framework: a navigator window whose tree shows a root element; its context menu comes from its manager, its controller refreshes the selected node, and a double-click opens a node.
package oracle.ideri.navigator;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.util.PropertyAccess;
import oracle.javatools.util.Pair;

public class DefaultNavigatorWindow extends NavigatorWindow implements DockableListener
{
  /** The host's command that refreshes the selected node. */
  private static final int REFRESH_CMD_ID = 51;

  private final TreeExplorer _explorer = new TreeExplorer();
  private ContextMenu _contextMenu;

  public DefaultNavigatorWindow(Context context, String id)
  {
    super(id);
    if (context != null && context.getElement() != null)
      _explorer.setRoot(context.getElement());
    _explorer.getJTree().addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }

      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
            && _explorer.getJTree().getRowForLocation(e.getX(), e.getY()) >= 0)
          defaultAction(getContext(e));
      }
    });
  }

  /** A double-click's default action: the context menu's listeners', else the node opens in its default editor. */
  private void defaultAction(Context context)
  {
    if (_contextMenu != null)
      for (Object p : _contextMenu.getContextMenuListeners())
        if (((Pair<String, ContextMenuListener>) p).getSecond().handleDefaultAction(context))
          return;
    if (context.getNode() != null)
      EditorManager.getEditorManager().openDefaultEditorInFrame(context);
  }

  void setContextMenu(ContextMenu menu)
  {
    _contextMenu = menu;
  }

  private void popup(MouseEvent e)
  {
    if (e.isPopupTrigger() && _contextMenu != null)
    {
      int row = _explorer.getJTree().getRowForLocation(e.getX(), e.getY());
      if (row >= 0 && !_explorer.getJTree().isRowSelected(row))
        _explorer.getJTree().setSelectionRow(row);
      _contextMenu.show(getContext(e));
    }
  }

  public TreeExplorer getTreeExplorer()
  {
    return _explorer;
  }

  public JTree getTree()
  {
    return _explorer.getJTree();
  }

  public Component getGUI()
  {
    return _explorer.getGUI();
  }

  /** The tree's selection, with this window as the view. */
  public Context getContext()
  {
    Context context = _explorer.getContext();
    context.setView(this);
    return context;
  }

  public Context getContext(EventObject event)
  {
    return super.getContext(event);
  }

  /** Refreshes the selected node on the host's refresh command. */
  public Controller getController()
  {
    return new Controller()
    {
      public boolean handleEvent(IdeAction action, Context context)
      {
        TNode node = ExplorerContext.getSingleTNode(context);
        if (action.getCommandId() != REFRESH_CMD_ID || node == null)
          return false;
        _explorer.refresh(node);
        return true;
      }

      public boolean update(IdeAction action, Context context)
      {
        if (action.getCommandId() != REFRESH_CMD_ID)
          return false;
        action.setEnabled(ExplorerContext.getSingleTNode(context) != null);
        return true;
      }
    };
  }

  /** Reads back which rows of the tree were expanded. */
  public void loadLayout(PropertyAccess properties)
  {
    String rows = properties.getProperty(getId() + ".expandedRows", "");
    for (String r : rows.split(","))
    {
      if (!r.isEmpty() && Integer.parseInt(r) < getTree().getRowCount())
        getTree().expandRow(Integer.parseInt(r));
    }
  }

  /** Keeps which rows of the tree are expanded. */
  public void saveLayout(PropertyAccess properties)
  {
    StringBuilder rows = new StringBuilder();
    for (int i = 0; i < getTree().getRowCount(); i++)
    {
      if (getTree().isExpanded(i))
        rows.append(rows.length() > 0 ? "," : "").append(i);
    }
    properties.setProperty(getId() + ".expandedRows", rows.toString());
  }

  public void dockableShown(DockableEvent event)
  {
  }

  public void dockableHidden(DockableEvent event)
  {
  }
}
