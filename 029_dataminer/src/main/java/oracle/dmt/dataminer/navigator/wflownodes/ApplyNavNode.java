/*
 * Read-only leaf navigator node for an apply step that holds a BigDecimal id, with a palette icon
 * loaded on the first request.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import java.math.BigDecimal;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class ApplyNavNode extends LogicalDataNode {
  /**
   * Static, so the first instance that asks loads the icon and every instance shares it; this
   * field hides the _icon inherited from LogicalDataNode.
   */
  private static Icon _icon;
  private BigDecimal _id;

  public ApplyNavNode() {
    super();
  }

  public boolean mayHaveChildren() {
    return false;
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }


  @Override
  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_APPLY_ICON"));
    }
    return _icon;
  }
  
  public void setId(BigDecimal id) {
    _id = id;
  }

  public BigDecimal getId() {
    return _id;
  }
}
