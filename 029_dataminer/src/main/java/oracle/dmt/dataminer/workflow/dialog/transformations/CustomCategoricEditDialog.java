/*
 * Shows a modal IDE dialog for editing the custom bins of one categorical column and hands back
 * what the user entered. invoke builds a CustomCategoricEditPanel from the given categories, sort
 * order and other value, wraps it in a titled dialog with a help topic, and runs it. A veto
 * listener keeps the dialog open while the panel's doWork reports failure. getResults and
 * getOtherValue read the panel's data afterwards, so invoke must have been called first.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class CustomCategoricEditDialog {
    protected JEWTDialog _dlg;
    /**
     * Name given to the dialog when buildDialog creates it.
     */
    protected String wizName = "customCategoricEditDialog";
    private CustomCategoricEditPanel content;

    private String columnName;

    /**
     * Dialog which opens Custom Panel.
     * @param columnName
     */
    public CustomCategoricEditDialog(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Initialize parameters and pass them to Custom Panel.
     * @param categoriesHM
     * @param sortOrder
     * @param includeOther
     * @return
     */
    protected JEWTDialog buildDialog(Vector<NameValuePair> categoriesHM, List<String> sortOrder, String includeOther) {
        content = new CustomCategoricEditPanel(categoriesHM, sortOrder, includeOther);
        IdeMainWindow idew = Ide.getMainWindow();
        JEWTDialog d = new JEWTDialog(idew, wizName, 7);
        d.setContent(content);

        // The title is the localized heading, a dash and the column name, for example "<heading> -
        // CITY".
        StringBuilder sb = new StringBuilder(XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_BIN_TITLE"));
        sb.append(" - ");
        sb.append(columnName);
        d.setTitle(sb.toString());

        HelpSystem.getHelpSystem().registerTopic((JComponent)d.getContent(), "dm_transform_edit_custom_bins");

        return d;
    }

    /**
     * Invoke dialog.
     * @param categoriesHM
     * @param sortOrder
     * @param includeOther
     * @return
     */
    public boolean invoke(Vector<NameValuePair> categoriesHM, List<String> sortOrder, String includeOther) {
        boolean executedTransform = false;
        try {
            final JEWTDialog dlg = buildDialog(categoriesHM, sortOrder, includeOther);
            dlg.setResizable(true);
            final CustomCategoricEditPanel panel = (CustomCategoricEditPanel) dlg.getContent();
            // Only a "closed" change with a new value of true runs doWork; a false result throws
            // PropertyVetoException, which blocks the close so the user can correct the input.
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                        String name = evt.getPropertyName();
                        Object value = evt.getNewValue();
                        if (name.equals("closed") &&
                            Boolean.TRUE.equals(value)) {
                            if (!panel.doWork()) {
                                throw new PropertyVetoException("panel", evt);
                            }
                        }
                    }

                });
            _dlg = dlg;

            if (dlg != null) {
                // runDialog's boolean becomes the return value; if any exception is thrown, the
                // value stays false and the error is shown instead.
                executedTransform = WizardLauncher.runDialog(dlg);
            }
        } catch (Exception e) {
            // Unknown exception
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                null);

        } finally {
            // Runs the cancel hook whenever the dialog did not complete, whether it was dismissed
            // or failed.
            if (!executedTransform)
                cancel();
        }

        return (executedTransform);
    }


    /**
     * Empty hook that subclasses may override to react to a dialog that did not complete.
     */
    protected void cancel() {
    }

    /**
     * Reads from the panel created in buildDialog; before that, content is null.
     */
    public Vector<NameValuePair> getResults() {
        return (content.getResults());
    }

    public String getOtherValue() {
        return(content.getOtherValue());
    }

}
