/*
 * Transformation navigator leaf that takes its childless behaviour from TransformNavNode and adds
 * only a palette icon, loaded on first request and then cached.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class TransformationNodeNav extends TransformNavNode {
  public TransformationNodeNav() {
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon =
          UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_TRANSFORMATION_ICON"));
    }
    return _icon;
  }
}
