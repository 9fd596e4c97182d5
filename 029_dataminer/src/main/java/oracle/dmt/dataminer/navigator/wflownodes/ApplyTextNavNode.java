/*
 * Transform navigator node for an apply-text step that differs only in its icon, loaded on the
 * first request and cached in the inherited _icon.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class ApplyTextNavNode extends TransformNavNode {

  public ApplyTextNavNode() {
    super();
  }
  
  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_APPLY_TEXT_ICON"));
    }
    return _icon;
  }
}
