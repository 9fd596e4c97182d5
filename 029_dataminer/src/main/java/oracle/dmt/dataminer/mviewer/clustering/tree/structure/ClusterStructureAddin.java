/*
 * When the IDE starts, registers ClusterStructureExplorer as the structure view for
 * ClusteringModelNode documents shown in ClusteringTreeEditor. It also hooks ExplorerMenuListener
 * into the context menu for ClusterExplorerNode elements.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree.structure;

import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditor;
import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.ide.Addin;
import oracle.ide.explorer.ExplorerManager;

/**
 * Addin for Structure Explorer.
 */
public class ClusterStructureAddin implements Addin
{
  public void initialize()
  {
    ExplorerManager.getExplorerManager().register(ClusteringModelNode.class,
                                                  ClusterStructureExplorer.class,
                                                  ClusteringTreeEditor.class);
    
    ExplorerManager.getExplorerManager().getContextMenu().addContextMenuListener(new ExplorerMenuListener(),ClusterExplorerNode.class);
  }
}
