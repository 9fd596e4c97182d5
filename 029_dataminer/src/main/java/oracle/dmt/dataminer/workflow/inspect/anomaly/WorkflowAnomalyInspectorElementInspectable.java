/*
 * Gives the anomaly build-node inspector a custom-dialog button with no link actions. The button's
 * icon file name is read from the property resource bundle and its tooltip text from the workflow
 * editor bundle. Pressing it opens a BuildEditDialog on the inspected build node.
 */
package oracle.dmt.dataminer.workflow.inspect.anomaly;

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

public class WorkflowAnomalyInspectorElementInspectable extends InspectorElementInspectable {

    @Override
    public Icon getCustomDialogIcon() {
        // The bundle entry holds the icon file name, which UIResourceHelper resolves relative to
        // this class.
        String filename = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_MORE");
        return UIResourceHelper.getImageIcon(getClass(), filename);
    }

    @Override
    public String getCustomDialogToolTipText() {
        return WorkflowEditorLrb.get("EDIT_NODE");
    }

    /**
     * Returns an array of {@code javax.swing.Action} objects. Can be used to implement a linking function.
     * In this case, there are no such actions, so this implementation returns an empty array.
     *
     * @return empty array of {@code javax.swing.Action}
     */
    @Override
    public Action[] getLinkActions() {
        return new Action[0];
    }

    @Override
    public boolean hasCustomDialog() {
        // Always true, so the inspector always offers the button that calls showCustomDialog.
        return true;
    }

    @Override
    public void showCustomDialog(Component arg0) {
        Object inspected = this.getTarget();
        // Does nothing unless the target is an anomaly build-node element whose node is an
        // AbstractBuildNode.
        if (inspected != null && inspected instanceof WorkflowAnomalyBuildNodeInspectorElement) {
            WorkflowAnomalyBuildNodeInspectorElement wmbnie = (WorkflowAnomalyBuildNodeInspectorElement) inspected;
            Node node = wmbnie.getNode();
            if (node != null && node instanceof AbstractBuildNode) {

                AbstractBuildNode buildNode = (AbstractBuildNode) node;

                // Launch the editor
                BuildEditDialog bed = new BuildEditDialog();
                // Opens the edit dialog with the inspector context, the build node and an empty
                // list; the passed component is not used.
                bed.invoke(this.getContext(), buildNode, new ArrayList<>());
            }
        }
    }
}
