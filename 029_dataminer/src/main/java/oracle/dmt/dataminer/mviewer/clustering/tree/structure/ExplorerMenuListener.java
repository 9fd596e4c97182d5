/*
 * Adds two entries to the context menu of clustering-tree explorer entries. The first opens the
 * default editor for the menu's context. The second opens that editor and then moves focus to its
 * detail view. The default action on such an entry shows the last inspector view.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree.structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditor;
import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditorLrb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.inspector.InspectorManager;

public class ExplorerMenuListener implements ContextMenuListener
{
  /**
   * Both command IDs are created once, when the class loads, and are shared by all instances.
   */
  private static int GOTO_EDITOR_ACTION_ID = 
    Ide.createCmdID("dataminer.structure.goto.clust.editor");
  private static int GOTO_PROPERTIES_ACTION_ID = 
    Ide.createCmdID("dataminer.structure.goto.properties");

  public ExplorerMenuListener()
  {
    super();
  }

  public void menuWillShow(ContextMenu contextMenu)
  {
    // Menus for any other element are left unchanged.
    if (!(contextMenu.getContext().getElement() instanceof ClusterExplorerNode)) {
      return;
    }
                    
    // The context is captured here so that both actions work on the entry the menu was opened for.
    final Context context = contextMenu.getContext();
    
    IdeAction editor = IdeAction.get(GOTO_EDITOR_ACTION_ID,null,ClusteringTreeEditorLrb.get("GOTO_TREE"));
    IdeAction properties = IdeAction.get(GOTO_PROPERTIES_ACTION_ID,null,ClusteringTreeEditorLrb.get("GOTO_DETAIL"));
    JMenuItem goToEditor = contextMenu.createMenuItem(editor,1.0f);
    goToEditor.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        EditorManager.getEditorManager().openDefaultEditorInFrame(context);
      }
    });
    contextMenu.add(goToEditor);
    JMenuItem goToProperties = contextMenu.createMenuItem(properties,1.0f);
    goToProperties.addActionListener(new ActionListener(){
 public void actionPerformed(ActionEvent actionEvent)
 {
   // Relies on the default editor for this context being a ClusteringTreeEditor.
   final ClusteringTreeEditor ed = 
     (ClusteringTreeEditor) EditorManager.getEditorManager().openDefaultEditorInFrame(context);
   // Requesting focus is deferred to a later event-queue turn, so the editor opened just above is
   // in place first.
   SwingUtilities.invokeLater(new Runnable(){
 public void run()
 {
   ed.getDetailView().requestFocus();
 }
});

}
});
contextMenu.add(goToProperties);

}

public void menuWillHide(ContextMenu contextMenu)
{
}

public boolean handleDefaultAction(Context context)
{
  // Returning false leaves the default action for other elements to other handlers.
  if (!(context.getElement() instanceof ClusterExplorerNode)) {
            return false;
  }
  InspectorManager inspectorManager = InspectorManager.getInspectorManager();
  // Reports the action as handled only when an inspector manager exists.
  if (inspectorManager != null)
  {
            // show the last inspector view
            inspectorManager.showLastView(null);
            return true;
        }
        return false;
      }
}
