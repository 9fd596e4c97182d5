/*
 * Leaf navigator node for an aggregation step. Its palette icon is loaded on the first getIcon
 * call and kept in the _icon field it inherits.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class AggregationNodeNav extends LogicalDataNode {

  public AggregationNodeNav() {
    super();
  }

  public boolean mayHaveChildren() {
    return false;
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_AGGREGATION_ICON"));
    }
    return _icon;
  }
}
