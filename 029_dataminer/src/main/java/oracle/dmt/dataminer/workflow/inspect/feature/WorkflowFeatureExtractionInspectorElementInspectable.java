/*
 * Supplies inspector behaviour for a feature extraction build node element: it reports a custom
 * dialog with a localized icon and tooltip, and no link actions. When the dialog is asked for,
 * showCustomDialog opens a BuildEditDialog on the element's build node.
 */
package oracle.dmt.dataminer.workflow.inspect.feature;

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

/**
 * This class loads the Edit Nodes Icon for Build Node.
 */
public class WorkflowFeatureExtractionInspectorElementInspectable extends InspectorElementInspectable {
    /**
     * Constructor.
     */
    public WorkflowFeatureExtractionInspectorElementInspectable() {
        super();
    }

    public Icon getCustomDialogIcon() {
        // The icon path is read from a localized resource key.
        return UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_MORE"));
    }

    public String getCustomDialogToolTipText() {
        return WorkflowEditorLrb.get("EDIT_NODE");
    }

    public Action[] getLinkActions() {
        return new Action[] {};
    }

    public boolean hasCustomDialog() {
        return true;
    }

    /**
     * Add action to the Edit Node GUI button.
     */
    public void showCustomDialog(Component component) {
        Object target = getTarget();
        // Nothing opens unless the target is a feature extraction build node element whose node is
        // an AbstractBuildNode; otherwise the call does nothing.
        if (target != null && target instanceof WorkflowFeatureExtractionBuildNodeInspectorElement) {
            WorkflowFeatureExtractionBuildNodeInspectorElement element =
                (WorkflowFeatureExtractionBuildNodeInspectorElement) target;
            oracle.dmt.dataminer.workflow.model.Node node = element.getNode();
            if (node != null && node instanceof AbstractBuildNode) {
                AbstractBuildNode abstractBuildNode = (AbstractBuildNode) node;
                BuildEditDialog dialog = new BuildEditDialog();
                // The dialog receives the inspector's context, the build node and an empty list as
                // its third argument.
                dialog.invoke(getContext(), abstractBuildNode, new ArrayList<>());
            }
        }
    }
}
