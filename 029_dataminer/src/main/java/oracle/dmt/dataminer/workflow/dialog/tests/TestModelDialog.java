package oracle.dmt.dataminer.workflow.dialog.tests;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Edits a test node's models, case id and automatic setting in a modal dialog; the panel writes
 * its changes to the node when the dialog is confirmed.
 */
public class TestModelDialog
{
    /**
     * Set only inside invoke, just before the dialog runs. It is null before that and when
     * building fails.
     */
    protected JEWTDialog _dlg;

    /**
     * Set by buildDialog. An override must set it too, because invoke reads it right after
     * building.
     */
    protected TestModelPanel _panel;

    protected JEWTDialog buildDialog(Context context, TestNode node, PropertyModel model)
    {
        JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), DialogsLrb.get("TEST_MODEL_DIALOG_TITLE"), 7);
        _panel = new TestModelPanel(dlg, context, node, model);
        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("TEST_MODEL_DIALOG_TITLE"));
        return dlg;
    }

    /**
     * Shows the dialog; closing is vetoed while the panel cannot finish its work.
     * @return true if the dialog was confirmed
     */
    public boolean invoke(Context context, TestNode node, PropertyModel model)
    {
        boolean ok = false;
        try
        {
            JEWTDialog dlg = buildDialog(context, node, model);
            dlg.setResizable(true);
            // The listener captures this panel. A later buildDialog would replace _panel but not
            // the one this dialog checks.
            final TestModelPanel panel = _panel;
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                    if ("closed".equals(pce.getPropertyName()) && Boolean.TRUE.equals(pce.getNewValue()) &&
                        !panel.doWork()) {
                        // The veto keeps the dialog open so the user can correct the input.
                        throw new PropertyVetoException("panel", pce);
                    }
                }
            });
            _dlg = dlg;
            ok = WizardLauncher.runDialog(dlg);
        }
        catch (Exception ex)
        {
            // Any exception while building or running is shown, and invoke then returns false.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("WARNING_TITLE"),
                                                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
        }
        return ok;
    }

    public TestModelPanel getPanel() {
        return _panel;
    }
}
