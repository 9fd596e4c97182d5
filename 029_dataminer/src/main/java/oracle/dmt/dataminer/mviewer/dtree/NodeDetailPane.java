/*
 * Shows one tree node's rule, surrogate and target values as three tabs, in that order, at indices
 * 0, 1 and 2. The index of the last tab chosen in any pane is kept, so a newly built pane opens on
 * that same tab.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;

public class NodeDetailPane extends JTabbedPane implements ChangeListener {
  /**
   * This field is static, so one value is shared by every pane.
   */
  private static int index = 0;

  public NodeDetailPane(final TreeNode currDetail) {
    RulePane rule = new RulePane(currDetail);
    TargetValuesPane values = new TargetValuesPane(currDetail);
    SurrogatePane surrogate = new SurrogatePane(currDetail);
    this.addTab(DecisionTreeEditorLrb.get("RULE_LABEL"), null, rule, 
                DecisionTreeEditorLrb.get("RULE_TOOL_TIP"));
    this.addTab(DecisionTreeEditorLrb.get("SURROGATE_LABEL"), null, surrogate, 
                DecisionTreeEditorLrb.get("SURROGATE_TOOL_TIP"));
    this.addTab(DecisionTreeEditorLrb.get("TARGET_VALUES_LABEL"), null, values, 
                DecisionTreeEditorLrb.get("TARGET_VALUES_TOOL_TIP"));
    
    
    this.setSelectedIndex(index);
    // The listener is added after the tabs are inserted and the saved index is applied. Adding the
    // first tab already selects index 0, and if this pane were listening then, it would reset the
    // shared index before it is read.
    this.addChangeListener(this);
  }

  public void stateChanged(ChangeEvent ce) {
    index = this.getSelectedIndex();
  }
}
