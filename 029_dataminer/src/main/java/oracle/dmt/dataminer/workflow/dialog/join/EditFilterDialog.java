/*
 * Shows the join filter text editor in an IDE dialog and reports whether the user accepted it.
 * invoke builds the dialog around an EditFilterPanel and attaches a veto listener that consults
 * the panel's doWork before the dialog may close. It then runs the dialog and returns the outcome.
 * The panel stays reachable through getPanel afterwards, so a caller can read the edited filter.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class EditFilterDialog {

  protected JEWTDialog _dlg;
  protected EditFilterPanel _panel;
  /**
   * Passed as the dialog's initial title, then replaced by the bundle title that buildDialog sets.
   */
  protected String wizName = "Edit Join Filter";

  public EditFilterDialog()
  {
  }

  /**
   * Stores the new panel in _panel as a side effect; both invoke's veto listener and getPanel read
   * that field.
   */
  protected JEWTDialog buildDialog(Context context, FilterPanel filterPanel, String filter)
  {
    IdeMainWindow mainWindow = Ide.getMainWindow();
    JEWTDialog dialog = new JEWTDialog(mainWindow, wizName, 7);
    _panel = new EditFilterPanel(context, filterPanel, filter);
    dialog.setContent(_panel);
    dialog.setTitle(DialogsLrb.get(DialogsLrb.JOIN_FILTER_DIALOG_TITLE));
    return dialog;
  }

  public boolean invoke(Context context, JoinNode _node)
  {
        return true;

  }

  public boolean invoke(Context context, FilterPanel filterPanel, String filter)
  {
    boolean ok = false;

    try {
      JEWTDialog dialog = buildDialog(context, filterPanel, filter);

      dialog.setMinimumSize(new Dimension(650, 300));
      dialog.setResizable(true);

      VetoableChangeListener vetoListener = 
        new VetoableChangeListener() {

        public void vetoableChange(PropertyChangeEvent evt)
          throws PropertyVetoException
        {
          String property = evt.getPropertyName();
          Object newValue = evt.getNewValue();

          // Only a close attempt, where closed changes to true, is checked. A false doWork throws
          // the veto, which keeps the dialog open.
          if ((property.equals("closed")) && 
            (Boolean.TRUE.equals(newValue))) {
            if (!_panel.doWork()) {
              throw new PropertyVetoException("panel", evt);
            }
          }
        }
      };
      dialog.addVetoableChangeListener(vetoListener);

      this._dlg = dialog;
      if (_dlg != null) {
        ok = WizardLauncher.runDialog(dialog);
      }
    }
    catch (Exception e) {
      // Any failure while building or running the dialog is shown to the user rather than
      // propagated, and ok stays false.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
        e, DialogsLrb.get(DialogsLrb.ERROR_TITLE), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), 
        null);
    }
    finally
    {
      // cancel runs both when the dialog is dismissed and after an exception. It is an empty
      // protected hook here, so a subclass can override it to clean up.
      if (!ok)
        cancel();
    }

    return ok;
  }

  protected void cancel()
  {
  }

  public EditFilterPanel getPanel() {
    return this._panel;
  }
}
