/*
 * Gives the inspector a custom-dialog button for clustering build nodes. The button's icon comes
 * from a localized resource name, and its tooltip is the localized edit-node text. The element
 * offers no link actions. showCustomDialog opens BuildEditDialog for the target's node, but only
 * when the target is a clustering inspector element whose node is an AbstractBuildNode; otherwise
 * it does nothing.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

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

public class WorkflowClusteringInspectorElementInspectable extends InspectorElementInspectable {
	public Icon getCustomDialogIcon() {
		return UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_MORE"));
	}

	public String getCustomDialogToolTipText() {
		return WorkflowEditorLrb.get("EDIT_NODE");
	}

	public Action[] getLinkActions() {
		return new Action[0];
	}

	public boolean hasCustomDialog() {
		return true;
	}

	public void showCustomDialog(Component component) {
		Object obj = getTarget();

		// The check and the cast are both on the clustering element.
		if ((obj != null) && (obj instanceof WorkflowClusteringBuildNodeInspectorElement)) {
			Node node = ((WorkflowClusteringBuildNodeInspectorElement) obj).getNode();

			if ((node != null) && (node instanceof AbstractBuildNode)) {
				AbstractBuildNode n = (AbstractBuildNode) node;

				
				BuildEditDialog dlg = new BuildEditDialog();
				// The dialog gets the inspector context, the build node and a new empty list.
				dlg.invoke(getContext(), n, new ArrayList<>());
			}
		}
	}
}
