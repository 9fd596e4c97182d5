/*
 * Registers the decision-tree structure explorer so it is used for DTModelNode nodes shown in a
 * DecisionTreeEditor. It also attaches ExplorerMenuListener to context menus raised on
 * DTExplorerNode entries, with both registrations done in initialize.
 */
package oracle.dmt.dataminer.mviewer.dtree.structure;

import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditor;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.ide.Addin;
import oracle.ide.explorer.ExplorerManager;

public class DTStructureAddin implements Addin {
    public void initialize() {
        
        //register the explorer with the ExplorerManager
        ExplorerManager.getExplorerManager().register(DTModelNode.class,
                                                      DTStructureExplorer.class,
                                                      DecisionTreeEditor.class);
   
        ExplorerManager.getExplorerManager().getContextMenu().addContextMenuListener(new ExplorerMenuListener(),
                                                                                     DTExplorerNode.class);  
    }
}
