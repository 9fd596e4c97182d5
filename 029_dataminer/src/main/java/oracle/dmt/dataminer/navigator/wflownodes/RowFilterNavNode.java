/*
 * Childless navigator leaf for a row filter workflow node; apart from that, it only supplies the
 * row filter palette icon.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class RowFilterNavNode extends LogicalDataNode {
  public RowFilterNavNode() {
  }

  public boolean mayHaveChildren() {
    return false;
  }

  public Icon getIcon() {
    // The icon is looked up once by its resource key and then kept in the inherited _icon field.
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(getClass(),
                                            WorkflowEditorLrb.get("PALETTE_ROW_FILTER_ICON"));
    }
    return _icon;
  }
}
