/*
 * Shows one tree node's details as a centroid tab and a rule tab. A static index, shared by every
 * pane, records the last selected tab, so each new pane opens on the tab the user last chose.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;

public class NodeDetailPane extends JTabbedPane implements ChangeListener {

    // Last selected tab, shared so new panes reopen on the same tab.
    private static int index = 0;

    public NodeDetailPane(TreeNode treeNode) {
        ClusterRulePane rulePanel = new ClusterRulePane(treeNode);
        ClusterCentroidPane centroidPane = new ClusterCentroidPane(treeNode);
        // The centroid tab is added first, so index 0, the initial default, selects it.
        addTab(ClusteringTreeEditorLrb.get("CENTROID_TAB"), null, centroidPane,
               ClusteringTreeEditorLrb.get("CENTROID_TAB_TIP"));
        addTab(ClusteringTreeEditorLrb.get("RULE_TAB"), null, rulePanel, ClusteringTreeEditorLrb.get("RULE_TAB_TIP"));
        // The saved tab is restored before the listener is attached, so restoring it does not
        // trigger stateChanged.
        setSelectedIndex(index);
        addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        index = getSelectedIndex();
    }

}
