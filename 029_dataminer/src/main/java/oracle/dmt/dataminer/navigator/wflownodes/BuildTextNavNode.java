/*
 * Transform navigator node for a build-text step that differs only in its icon, loaded on the
 * first request and cached in the inherited _icon.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class BuildTextNavNode extends TransformNavNode {

  public BuildTextNavNode() {
    super();
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_BUILD_TEXT_ICON"));
    }
    return _icon;
  }
}
