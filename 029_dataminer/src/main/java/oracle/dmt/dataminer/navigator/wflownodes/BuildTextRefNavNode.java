/*
 * Leaf navigator node for build-text settings with a lazily cached palette icon. Its tree explorer
 * and root tree node lookups pass straight through to the inherited getTreeExplorerImpl and
 * getRootTreeNodeImpl.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.ide.Context;
import oracle.ide.explorer.TreeExplorer;

public class BuildTextRefNavNode extends BaseTreeNode {

  public BuildTextRefNavNode() {
    super();
  }

  /**
   * A per-instance cache, null until the first getIcon call loads the icon.
   */
  protected Icon _icon;

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_TEXT_SETTINGS_ICON"));
    }
    return _icon;
  }

  public boolean mayHaveChildren() {
    return false;
  }

  public TreeExplorer getTreeExplorer(Context context) {
    return getTreeExplorerImpl( context );
  }

  public BaseTreeNode getRootTreeNode(Context context) {
    return getRootTreeNodeImpl( context );
  }

}
