/*
 * Read-only leaf navigator node for column filter details. Its palette icon is loaded on the first
 * request and kept in the inherited _icon field.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class ColumnFilterDetailsNavNode extends LogicalDataNode {
  
  public ColumnFilterDetailsNavNode() {
    super();
  }

  public boolean mayHaveChildren() {
    return false;
  }

  @Override
  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_DETAILS_ICON"));
    }
    return _icon;
  }
  
  /**
   * Always true, so every instance is reported as read-only whatever its data.
   */
  public boolean isReadOnly() {
      return true;
  }

}
