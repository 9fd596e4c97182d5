/*
 * Opens an IDE dialog that hosts a SelectNodePanel and reports whether the user completed it.
 * invoke builds the dialog through the overridable buildDialog, which also stores the panel for
 * getPanel. It then attaches a listener that blocks closing whenever the panel's doWork returns
 * false. Any exception is shown in an error dialog, and cancel runs whenever the result is false,
 * so a subclass can override cancel to undo partial work.
 */
package oracle.dmt.dataminer.workflow.dialog.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.dialog.buildText.DialogsLrb;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class SelectNodeDialog {

    protected JEWTDialog _dlg;
    protected SelectNodePanel _panel;
    protected String wizName = "Select Build Text Node";

    protected JEWTDialog buildDialog(Context context,
                                     BuildTextNodeRef startNodeRef, 
                                     BuildTextNodeRefType nodeRefType) {
        IdeMainWindow window = Ide.getMainWindow();
        JEWTDialog dialog = new JEWTDialog(window, wizName, 7);

        _panel = new SelectNodePanel(dialog, context, startNodeRef, nodeRefType);

        dialog.setContent(_panel);
        // The resource title replaces wizName, which was passed to the constructor.
        dialog.setTitle(TextDialogLrb.get("SELECT_NODE_DIALOG_TITLE"));

        return dialog;
    }

    public boolean invoke(Context context,
                          BuildTextNodeRef startNodeRef, 
                          BuildTextNodeRefType nodeRefType) {

        boolean ok = false;

        try {
            final JEWTDialog dialog = buildDialog(context, startNodeRef, nodeRefType);
            dialog.setResizable(true);
            // The cast requires buildDialog, including any override, to set a SelectNodePanel as
            // content; a ClassCastException would be caught below and shown as an unexpected
            // error.
            final SelectNodePanel panel = (SelectNodePanel)dialog.getContent();
            dialog.addVetoableChangeListener(new VetoableChangeListener ()  {
                    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                        String property = event.getPropertyName();
                        Object value = event.getNewValue();

                        // Only a change of "closed" to TRUE is checked; every other property
                        // change passes without a veto.
                        if (!property.equals("closed") || !Boolean.TRUE.equals(value)) {
                            return;  // not a close request
                        }
                        // Throwing the veto keeps the dialog open, so the user can correct the
                        // selection instead of losing it.
                        if (!panel.doWork()) {
                            throw new PropertyVetoException("panel", event);
                        }
                    } 
                }
            );
            _dlg = dialog;
            if (_dlg != null) {
                // The value returned by runDialog becomes the result of invoke.
                ok = WizardLauncher.runDialog(_dlg);
            }
        }
        catch (Exception e) {
            // an unexpected exception
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"),
                                                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
        }
        finally {
            // This also runs after an exception, because ok is still false at that point.
            if (!ok) {
                cancel();
            }
        }
        return ok;
    }


    protected void cancel() {
    }



    /**
     * Returns the panel from the most recent buildDialog call, or null if invoke has not been
     * called yet.
     */
    public SelectNodePanel getPanel() {
        return _panel;
    }

}
