/*
 * Shows a resizable dialog around an AttrsPanel built from a join's output-column panel, input
 * nodes and output columns. invoke builds the dialog through the overridable buildDialog, then
 * adds a listener that keeps the dialog open while the panel's doWork rejects the OK close. It
 * runs the dialog through WizardLauncher and calls the overridable cancel hook whenever the result
 * is false. Afterwards the panel stays reachable through getPanel.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.JoinOutputColumnsType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class AttrsDialog {
    public AttrsDialog() {
    }

    /**
     * Builds the dialog.
     */
    protected JEWTDialog buildDialog(Context ctx,
                                     OutputColumnPanel oCPanel,
                                     List<AbstractNode> inputNodes,
                                     JoinOutputColumnsType  attrs) {
        IdeMainWindow mw = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mw, wizName, 7);
        // The panel is kept in _panel so that the veto listener and getPanel can reach it after
        // the dialog is built.
        _panel = new AttrsPanel(ctx, oCPanel, inputNodes, attrs);
        dlg.setContent(_panel);
        // The title set here replaces the wizName value passed to the constructor.
        dlg.setTitle(DialogsLrb.get("JOIN_DATA_DIALOG_TITLE"));
        return dlg;
    }

    public boolean invoke(Context ctx,
                          JoinNode node) {
        return true;
    }

    public boolean invoke(Context ctx,
                          OutputColumnPanel oCPanel,
                          List<AbstractNode> inputNodes,
                          JoinOutputColumnsType  attrs) {
        JEWTDialog dlg = null;
        boolean result = false;
        try {
            dlg = buildDialog(ctx, oCPanel, inputNodes, attrs);
            dlg.setMinimumSize(new Dimension(650, 300));
            dlg.setResizable(true);
            // A close with a new value of TRUE is the confirming close. Throwing a veto when
            // doWork fails keeps the dialog open so the user can correct the input. Other property
            // changes pass unchecked.
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent ev) throws PropertyVetoException {
                        final String propName = ev.getPropertyName();
                        Object newValue = ev.getNewValue();
                        // only vet the true ok button property for wizard
                        if (propName.equals("closed") &&
                            Boolean.TRUE.equals(newValue) &&
                            !_panel.doWork()) {
                            throw new PropertyVetoException("panel", ev);
                        }
                    }
                });
            _dlg = dlg;
            if (_dlg != null)
                result = WizardLauncher.runDialog((JEWTDialog)_dlg);
        } catch (Exception x) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), x,
                                                DialogsLrb.get("ERROR_TITLE"),
                                                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
        } finally {
            // cancel runs for a declined dialog and also after an exception, since result stays
            // false in both cases.
            if (!result) {
                cancel();
            }
        }

        return result;

    }

    /**
     * Called when the dialog is not confirmed; does nothing by default
     */
    protected void cancel() {
    }

    /**
     * Gets the AttrsPanel
     * @return The AttrsPanel
     */
    public AttrsPanel getPanel() {
        return _panel;
    }

    /**
     * Holds the AttrsPanel
     */
    protected AttrsPanel _panel;
    /**
     * Defines the wizard name
     */
    protected String wizName = "Edit apply node";
    /**
     * Holds the most recently built dialog from invoke.
     */
    protected JEWTDialog _dlg;
}
