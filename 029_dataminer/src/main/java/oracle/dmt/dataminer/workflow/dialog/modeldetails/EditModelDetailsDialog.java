/*
 * Runs the model-selection edit dialog for a model details node and keeps the output that its
 * panel produced once the dialog closes successfully. invoke builds the dialog with the given
 * output type and vetoes closing while the panel's doWork fails. On success it stores the panel's
 * updated output. Callers read that output afterwards through getUpdatedModelOutputType.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class EditModelDetailsDialog {
    protected JEWTDialog _dlg;
    protected String wizName = "Edit model details node";
    /**
     * Written only when a close is accepted, so it stays null before that, and a later cancelled
     * or failed run leaves an earlier stored value in place.
     */
    private ModelDetailsOutputType _updatedModelOutputType = null;

    public EditModelDetailsDialog() {

    }

    /**
     * The output type is passed to the panel; invoke depends on the content being an
     * EditModelDetailsPanel because it casts it back.
     */
    protected JEWTDialog buildDialog(Context context, ModelDetailsDataNode data, ModelDetailsOutputType outputType) {
        IdeMainWindow mainWindow = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mainWindow, this.wizName, 7);
        EditModelDetailsPanel mdp = new EditModelDetailsPanel(dlg, context, data, outputType);
        dlg.setContent(mdp);
        dlg.setTitle(ModelDetailsLrb.get("EDIT_DIALOG_MODEL_SELECTIONS_TITLE"));
        return dlg;
    }

    public boolean invoke(Context context, ModelDetailsDataNode data, ModelDetailsOutputType outputType) {
        boolean status = false;
        try {
            JEWTDialog dlg = buildDialog(context, data, outputType);
            dlg.setMaximumInitialSize(new Dimension(920, 400));
            dlg.setResizable(true);
            final EditModelDetailsPanel finalMdp = (EditModelDetailsPanel)dlg.getContent();
            dlg.addVetoableChangeListener(new VetoableChangeListener() {

                    public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                        String propName = pce.getPropertyName();
                        Object newValue = pce.getNewValue();
                        // The updated output is read only after doWork succeeds. A false result
                        // throws a veto, which keeps the dialog open and leaves the stored output
                        // untouched.
                        if (propName.equals("closed") && Boolean.TRUE.equals(newValue)) {
                            if (!finalMdp.doWork()) {
                                throw new PropertyVetoException("panel", pce);
                            } else {
                                _updatedModelOutputType = finalMdp.getUpdatedModelOutputType();
                            }
                        }
                    }
                });
            this._dlg = dlg;
            if (this._dlg != null) {
                status = WizardLauncher.runDialog(this._dlg);
            }
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                ModelDetailsLrb.get("ERROR_TITLE"),
                                                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
        } finally {
            // cancel runs whenever status is false, which covers both a dismissed dialog and a
            // caught exception; the base version does nothing.
            if (!status)
                cancel();
        }
        return status;
    }

    protected void cancel() {
    }


    /**
     * Meant to be read after invoke returns true; it returns null if no close has ever been
     * accepted.
     */
    public ModelDetailsOutputType getUpdatedModelOutputType() {
        return _updatedModelOutputType;
    }

}
