/*
 * Childless, read-only navigator leaf for a model details workflow node that shows the model
 * details palette icon.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class ModelDetailsNavNode extends LogicalDataNode {
  public ModelDetailsNavNode() {
  }

  public boolean mayHaveChildren() {
    return false;
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(getClass(),
                                            WorkflowEditorLrb.get("PALETTE_MODEL_DETAILS_ICON"));
    }
    return _icon;
  }
  
  /**
   * Read-only in every case, while the join, row filter and sample leaves keep the inherited
   * setting.
   */
  public boolean isReadOnly() {
    return true;
  }

}
