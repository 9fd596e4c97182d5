/*
 * Builds and runs an IDE dialog that lists a target's values in a TargetValuesPanel, then reports
 * whether the dialog returned true. invoke calls the overridable buildDialog, sizes the dialog,
 * stores it in _dlg and hands it to WizardLauncher.runDialog. Any exception is shown in an error
 * dialog instead of being thrown. Whenever the result is false, including after an exception, the
 * cancel hook runs from the finally block.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.xmlschema.TargetValues;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * This is a base class used to popup a target values dialog
 */
public class TargetValuesDialog {

    /** Parent dialog */
    protected JEWTDialog _dlg;
    /**
     * Passed as the title when buildDialog constructs the dialog, which then overwrites it with
     * the localized title through setTitle.
     */
    protected String wizName = "Target Values";

    /**
     * Creates the dialog owned by the IDE main window, with a TargetValuesPanel as its content.
     * invoke casts that content back to TargetValuesPanel, so an override must keep that content
     * type or the cast fails and ends in the error dialog.
     */
    protected JEWTDialog buildDialog(Context context, AbstractNode node,  
                                     String targetName,
                                     String targetDataType,
                                     TargetValues targetValues) {
        IdeMainWindow ideMainWindow = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(ideMainWindow, wizName, 16);
        TargetValuesPanel mainPanel = new TargetValuesPanel(targetName, targetDataType, targetValues);
        dlg.setContent(mainPanel);
        dlg.setTitle(DialogsLrb.get("TARGET_VALUES_DIALOG_TITLE"));
        return dlg;
    }

    /**
     * Invokes the dialog
     */
    public boolean invoke(final Context context, AbstractNode node, 
                          String targetName,
                          String targetDataType, 
                          TargetValues targetValues) {
        boolean ret = false;
        try {
            final JEWTDialog dlg = buildDialog(context, node, targetName, targetDataType, targetValues);
            // set the maximum size for the wizard to be 1200x500 if it's too big.
            dlg.setMaximumInitialSize(new Dimension(1200, 500));
            dlg.setResizable(true);

            final TargetValuesPanel mainPanel = (TargetValuesPanel) dlg.getContent();
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                    String propName = evt.getPropertyName();
                    Object newVal = evt.getNewValue();

                    if (propName.equals("closed") && Boolean.TRUE.equals(newVal)) {
                        // nothing
                    }
                }
            });
            // Stored before runDialog, so the field refers to the dialog while it is shown.
            _dlg = dlg;
            if (_dlg != null) {
                // The launcher's boolean result becomes the return value; a false result leaves
                // ret false, so cancel runs in finally.
                ret = WizardLauncher.runDialog(dlg);
            }
        } catch (Exception newex) {
            // Exceptions from building or running the dialog are reported here rather than thrown;
            // ret stays false, so invoke returns false and cancel runs.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), newex,
                                                DialogsLrb.get("TARGET_VALUES_DIALOG_ERROR_TITLE"),
                                                DialogsLrb.get("TARGET_VALUES_DIALOG_ERROR_MESG"),
                                                null);
        } finally {
            if (!ret)
                cancel();
        }
        return ret;
    }

    /**
     * Empty hook run from invoke's finally whenever the result is false; subclasses can override
     * it to react to a dialog that did not return true.
     */
    protected void cancel() {
    }
}
