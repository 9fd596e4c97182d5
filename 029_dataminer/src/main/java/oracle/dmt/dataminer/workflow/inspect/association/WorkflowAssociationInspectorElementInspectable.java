/*
 * Gives association inspector elements a custom edit dialog in the property inspector. It supplies
 * the dialog button's icon and tooltip from resource bundles, reports no link actions and always
 * declares a custom dialog. When the dialog is requested, it resolves the inspected target to its
 * workflow node and opens the build edit dialog, but only if that node is a build node.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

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

/**
 * Inspectable for Association-related workflow inspector elements.
 */
public class WorkflowAssociationInspectorElementInspectable extends InspectorElementInspectable {
    /**
     * @see  oracle.ide.inspector.Inspectable#getCustomDialogIcon()
     */
    @Override
    public Icon getCustomDialogIcon() {
        // The icon resource name is read from the property bundle and resolved relative to this
        // class.
        return UIResourceHelper.getImageIcon(this.getClass(),
                                             PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_MORE"));
    }

    /**
     * @see  oracle.ide.inspector.Inspectable#getCustomDialogToolTipText()
     */
    @Override
    public String getCustomDialogToolTipText() {
        return WorkflowEditorLrb.get("EDIT_NODE");
    }

    /**
     * @see  oracle.ide.inspector.Inspectable#getLinkActions()
     * 
     * @return Action[] Link actions.
     */
    @Override
    public Action[] getLinkActions() {
        // Returns an empty array rather than null, so no link actions are shown.
        return new Action[0];
    }

    /**
     * @see  oracle.ide.inspector.Inspectable#hasCustomDialog()
     */
    @Override
    public boolean hasCustomDialog() {
        // Always true, so the inspector offers the dialog even for a target that cannot open one.
        // In that case showCustomDialog does nothing.
        return true;
    }

    /**
     * @see  oracle.ide.inspector.Inspectable#showCustomDialog(Component)
     * 
     * @param component Component.
     */
    @Override
    public void showCustomDialog(Component component) {
        // retrieve node
        Object target = getTarget();
        // The instanceof check tests the association element type, matching the cast below.
        if (target != null && target instanceof WorkflowAssociationBuildNodeInspectorElement) {
            // A null node or a node that is not a build node falls through silently, and no dialog
            // appears.
            Node node = ((WorkflowAssociationBuildNodeInspectorElement)target).getNode();
            if (node != null && node instanceof AbstractBuildNode) {
                // get build dialog
                AbstractBuildNode buildNode = (AbstractBuildNode)node;
                // A new dialog is made for each request and given the inspectable's context, the
                // build node and a new empty list.
                BuildEditDialog buildDialog = new BuildEditDialog();
                buildDialog.invoke(getContext(), buildNode, new ArrayList<>());
            }
        }
    }
}
