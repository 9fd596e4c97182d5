/*
 * Adds a rename item to the context menu of a clustering tree editor and handles that command. The
 * item is added, and the action enabled, only when the editor reports a selected diagram node.
 * Choosing the item opens the rename dialog for that node.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import javax.swing.JMenuItem;

import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.javatools.dialogs.ExceptionDialog;

/*
 * A context menu listener and controller for the clustering tree editor context menu: a single
 * selected cluster can be renamed.
 */
public class ClusteringTreeContextMenu implements ContextMenuListener, Controller
{
  private static ClusteringTreeContextMenu _instance = null;

  /**
   * Command id that menuWillShow, handleEvent and update all compare against to recognise the
   * rename action.
   */
  protected static int RENAME_CLUSTER_ACTION_ID = Ide.createCmdID("RenameClusterAction");

  /**
   * Created lazily with no locking, so it must be reached from the event thread.
   */
  public static ClusteringTreeContextMenu getInstance()
  {
    if (_instance == null)
      _instance = new ClusteringTreeContextMenu();
    return _instance;
  }

  public void menuWillShow(ContextMenu menu)
  {
    if (selectedCluster(menu.getContext()) == null)
      return;
    IdeAction renameAction = IdeAction.get(RENAME_CLUSTER_ACTION_ID);
    // Makes this object a controller of the action, so its handleEvent and update receive the
    // action.
    renameAction.addController(this);
    JMenuItem renameItem = menu.createMenuItem(renameAction, 1F);
    renameItem.setText(ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.RENAME_CLUSTER_TITLE));
    menu.add(renameItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true);
  }

  /**
   * The one cluster selected in a clustering tree editor, else null.
   */
  private static TreeNode selectedCluster(Context context)
  {
    if (!(context.getView() instanceof ClusteringTreeEditor))
      return null;
    // Any exception from the editor counts as no selection, so the item is left out or disabled
    // instead of the menu failing.
    try
    {
      return ((ClusteringTreeEditor) context.getView()).getSelectedDiagramNode();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public void menuWillHide(ContextMenu menu)
  {
  }

  public boolean handleDefaultAction(Context context)
  {
    return false;
  }

  public boolean handleEvent(IdeAction action, Context context)
  {
    // Returning false leaves any other command to other controllers.
    if (action.getCommandId() != RENAME_CLUSTER_ACTION_ID)
      return false;
    TreeNode node = selectedCluster(context);
    try
    {
      if (node != null)
        new RenameClusterDialog(context, node).invoke(context, node);
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
    }
    // Returns true even when no node is selected or the dialog fails, because the command is still
    // this controller's.
    return true;
  }

  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() != RENAME_CLUSTER_ACTION_ID)
      return false;
    // The action is enabled only while a node is selected.
    action.setEnabled(selectedCluster(context) != null);
    return true;
  }
}
