/*
 * Shows an edit dialog for a model details node, with an auto-settings panel as its content, and
 * lets the dialog close only once that panel accepts its work. invoke builds the dialog through
 * buildDialog and attaches a veto on closing. It then runs the dialog and calls cancel whenever
 * the run did not return true.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class EditModelDetailsAutoDialog {

    protected JEWTDialog _dlg;
    protected String wizName = "Edit model details node";

    public EditModelDetailsAutoDialog() {
    }

    /**
     * Subclasses can override this to supply another dialog, but invoke casts the content back to
     * EditModelDetailsAutoPanel, so an override must keep a panel of that type as the content.
     */
    protected JEWTDialog buildDialog(Context context, ModelDetailsDataNode data) {
        IdeMainWindow mainWindow = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mainWindow, this.wizName, 7);
        EditModelDetailsAutoPanel mdp = new EditModelDetailsAutoPanel(dlg, context, data);
        dlg.setContent(mdp);
        dlg.setTitle(ModelDetailsLrb.get("EDIT_DIALOG_TITLE"));
        return dlg;
    }

    public boolean invoke(Context context, ModelDetailsDataNode data) {
        boolean status = false;
        try {
            JEWTDialog dlg = buildDialog(context, data);
            dlg.setMaximumInitialSize(new Dimension(920, 400));
            dlg.setResizable(true);
            final EditModelDetailsAutoPanel panel = (EditModelDetailsAutoPanel)dlg.getContent();
            dlg.addVetoableChangeListener(new VetoableChangeListener() {

                    public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                        String propName = pce.getPropertyName();
                        Object newValue = pce.getNewValue();
                        // When the dialog reports its closed property turning true, a false result
                        // from doWork throws a veto, and the dialog stays open.
                        if (propName.equals("closed") && Boolean.TRUE.equals(newValue) && !panel.doWork()) {
                            throw new PropertyVetoException("panel", pce);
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
            // status is still false after a dismissed dialog and after a caught exception, so
            // cancel runs in both cases. Here cancel is empty, so a subclass decides what cleanup
            // happens.
            if (!status)
                cancel();
        }
        return status;
    }

    protected void cancel() {
    }


}
