package oracle.dmt.dataminer.workflow.dialog.join;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Resolves a join's keys and output columns whose source node is gone, on a copy of the join's
 * data; the copy holds the resolution when the dialog is confirmed.
 */
public class ResolverDialog
{
    /**
     * The panel resolves straight into data. Returns true only when the dialog was confirmed.
     * After any exception the error is shown and false is returned.
     */
    public boolean invoke(Context context, JoinNode node, JoinNodeType data)
    {
        boolean ok = false;
        try
        {
            JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), DialogsLrb.get("JOIN_RESOLVER_DIALOG_TITLE"), 7);
            final ResolverPanel panel = new ResolverPanel(context, node, data);
            dlg.setContent(panel);
            dlg.setTitle(DialogsLrb.get("JOIN_RESOLVER_DIALOG_TITLE"));
            dlg.setResizable(true);
            // A close the panel cannot finish is vetoed, and the dialog stays open.
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                    if ("closed".equals(pce.getPropertyName()) && Boolean.TRUE.equals(pce.getNewValue()) &&
                        !panel.doWork())
                        throw new PropertyVetoException("panel", pce);
                }
            });
            ok = WizardLauncher.runDialog(dlg);
        }
        catch (Exception ex)
        {
            // This also catches failures while building the panel, in which case the dialog is
            // never shown.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("JOIN_RESOLVER_DIALOG_TITLE"),
                                                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
        }
        return ok;
    }
}
