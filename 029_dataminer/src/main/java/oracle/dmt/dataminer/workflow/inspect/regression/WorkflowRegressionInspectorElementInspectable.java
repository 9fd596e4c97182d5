/*
 * Gives the inspector a custom edit dialog for regression build node elements. hasCustomDialog
 * always reports true, and the icon and tooltip come from resource lookups. showCustomDialog opens
 * a BuildEditDialog on the inspected node, and no link actions are offered.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Icon;

import oracle.diagram.framework.inspector.InspectorElementInspectable;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditDialog;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.Node;

public class WorkflowRegressionInspectorElementInspectable extends InspectorElementInspectable {

  @Override
  public Icon getCustomDialogIcon() {
    // The string PropertyLrb returns for this key is used as the image resource name, resolved
    // relative to this class.
    return UIResourceHelper.getImageIcon(this.getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_MORE"));
  }

  @Override
  public String getCustomDialogToolTipText() {
    return WorkflowEditorLrb.get("EDIT_NODE");
  }

  @Override
  public Action[] getLinkActions() {
    return new Action[0];
  }

  @Override
  public boolean hasCustomDialog() {
    return true;
  }

  @Override
  public void showCustomDialog(Component cmp) {
    // The dialog opens only when the target wraps an AbstractBuildNode, and it gets an empty list
    // as its last argument. Any other target, a null target or a null node leaves the call doing
    // nothing.
    Object obj = getTarget();
    if (obj != null && obj instanceof WorkflowRegressionBuildNodeInspectorElement) {
      Node node = ((WorkflowRegressionBuildNodeInspectorElement)obj).getNode();
      if (node != null && node instanceof AbstractBuildNode) {
        new BuildEditDialog().invoke(getContext(), (AbstractBuildNode)node, new ArrayList<>());
      }
    }
  }
}
