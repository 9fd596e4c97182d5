/*
 * Shows the apply-node editor panel in a resizable modal dialog over the IDE main window. invoke
 * builds the dialog, gives it a minimum size and runs it. While the dialog closes, a
 * vetoable-change listener calls the panel's doWork and vetoes the close if it fails. Any
 * exception is shown in an error dialog, and the cancel hook runs whenever the result is not a
 * confirmed close.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class ApplyEditorDialog {
    protected JEWTDialog _dlg;
    protected String wizName = "Edit apply node";

    protected JEWTDialog buildDialog(Context aContext, ApplyNode aNode, PropertyModel aPropModel) {
        IdeMainWindow parent = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(parent, wizName, 7);
        ApplyEditorPanel panel = new ApplyEditorPanel(dlg, aContext, aNode, aPropModel);
        dlg.setContent(panel);
        dlg.setTitle(DialogsLrb.get("EDIT_DIALOG_TITLE"));
        return dlg;
    }

    /**
     * Shows nothing and always returns true; only the three-argument overload opens the dialog.
     */
    public boolean invoke(Context aContext, ApplyNode aNode) {
        return true;
    }

    public boolean invoke(Context aContext, ApplyNode aNode, PropertyModel aPropModel) {
        boolean ret = false;

        try {
            JEWTDialog dlg = buildDialog(aContext, aNode, aPropModel);
            dlg.setMinimumSize(new Dimension(950, 400));
            dlg.setResizable(true);

            final ApplyEditorPanel panel = (ApplyEditorPanel)dlg.getContent();
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                        String prop = evt.getPropertyName();
                        Object val = evt.getNewValue();

                        // keep the dialog open when the panel fails to apply its changes
                        if (prop.equals("closed") && Boolean.TRUE.equals(val))
                            if (!panel.doWork())
                                throw new PropertyVetoException("panel", evt);
                    }
                });
            _dlg = dlg;

            if (dlg != null)
                ret = WizardLauncher.runDialog(dlg);
        } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"),
                                                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                                                null);
        } finally {
            // ret is still false after an exception or a declined dialog, so cancel runs in both
            // cases.
            if (!ret)

                // clean up if the dialog has not been confirmed
                cancel();
        }

        return ret;
    }

    /**
     * Empty here, so subclasses can override it to clean up after a declined or failed dialog.
     */
    protected void cancel() {
    }
    
    
}
