package oracle.dmt.dataminer.workflow.structure;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.ide.Addin;
import oracle.ide.explorer.ExplorerManager;

/**
 * Registers the structure explorer for workflow nodes and hooks the context menu for its entries.
 */
public class WorkflowStructureAddin implements Addin
{
  public void initialize()
  {
    // The WorkflowNode type is registered to have a matching explorer,
    // NOT the Workflow type as supplied by the super class Node.
    ExplorerManager.getExplorerManager().register(
                    WorkflowNode.class, 
                    WorkflowStructureExplorer.class, 
                    WorkflowEditor.class);

    // The listener is attached only for WorkflowExplorerNode elements, which is what its
    // menuWillShow check expects.
    ExplorerManager.getExplorerManager().getContextMenu().
      addContextMenuListener(new ExplorerMenuListener(), 
                             WorkflowExplorerNode.class);
  }
}
