/*
 * Read-only navigator node for a model reference workflow node. Unlike the leaves, it may have
 * children, and ModelRefNavNodeFilter builds them from its repository data. It keeps its own icon
 * cache and a BigDecimal id, which is set and read through setId and getId.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import java.math.BigDecimal;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class ModelRefNavNode extends BaseTreeNode {
  private Icon _icon;
  private BigDecimal _id;

  public ModelRefNavNode() {
  }

  public boolean mayHaveChildren() {
    return true;
  }

  public boolean isReadOnly() {
    return true;
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(getClass(),
                                            WorkflowEditorLrb.get("PALETTE_MODEL_ICON"));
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
