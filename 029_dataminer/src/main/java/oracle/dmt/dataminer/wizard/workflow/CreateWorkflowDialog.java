/*
 * Builds and runs a modal dialog around a WorkflowPanel and a WorkflowDialogState that share the
 * same context. The state supplies a default workflow name, which the panel shows. When the user
 * closes the dialog, a vetoable listener makes the panel write its input to the state, and a
 * rejected input cancels the close. invoke returns what WizardLauncher.runDialog returns; any
 * exception while building or running the dialog is shown in an error dialog and leaves the result
 * false.
 */
package oracle.dmt.dataminer.wizard.workflow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Runs the dialog that names a new workflow and creates it in the selected project; the panel
 * checks the name and adds the workflow to the navigator before the dialog closes.
 */
public class CreateWorkflowDialog {

    public boolean invoke(Context context) {
        boolean ok = false;
        try {
            // The state and the panel are final because the anonymous listener below uses both.
            // The same state object must reach the panel constructor, the listener and
            // initializeFromState.
            final WorkflowDialogState state = new WorkflowDialogState(context);
            final WorkflowPanel panel = new WorkflowPanel(context, state);
            JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(),
                                            WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DIALOG_TITLE), 7);
            dlg.setContent(panel);
            dlg.setTitle(WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DIALOG_TITLE));
            DialogHeader header = new DialogHeader();
            header.setHeaderImage(UIResourceHelper.getImageIcon(getClass(),
                                      WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DIALOG_IMAGE)).getImage());
            header.setHeaderDescription(WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DESCRIPTION));
            dlg.setDialogHeader(header);
            dlg.setResizable(true);
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                    // Only a close is checked; a name the panel rejects keeps the dialog open.
                    if (event.getPropertyName().equals("closed") && Boolean.TRUE.equals(event.getNewValue()) &&
                        !panel.validateAndWriteToState(state)) {
                        // Throwing the veto cancels the close, so the dialog stays open with the
                        // user's text for another try.
                        throw new PropertyVetoException("panel", event);
                    }
                }
            });
            // Filling the panel from the state before runDialog puts the default name into the
            // field the user sees first.
            panel.initializeFromState(state);
            ok = WizardLauncher.runDialog(dlg);
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_TITLE),
                                                WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_MESG), null);
        }
        // Stays false when any step above threw, including the state constructor or the header
        // image lookup.
        return ok;
    }
}
