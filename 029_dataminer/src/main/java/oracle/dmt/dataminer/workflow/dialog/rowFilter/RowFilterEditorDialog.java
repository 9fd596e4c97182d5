/*
 * Shows a row filter node in a RowFilterEditorPanel inside a dialog and returns whether the user
 * confirmed it. Closing the dialog first runs the panel's doWork. Any exception while building or
 * running the dialog is shown in an error dialog and counts as not confirmed.
 */
package oracle.dmt.dataminer.workflow.dialog.rowFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class RowFilterEditorDialog
{
  protected JEWTDialog _dlg;
  /**
   * Only the constructor receives this string; buildDialog then calls setTitle, which replaces it
   * with the title from the resource bundle.
   */
  protected String     wizName = "Edit join node";

  protected JEWTDialog buildDialog(Context ctx, RowFilterNode cn,
                                   PropertyModel model)
  {
    IdeMainWindow hwnd = Ide.getMainWindow();
    JEWTDialog dlg =
      new JEWTDialog(hwnd, wizName, 7);
    dlg.setContent(new RowFilterEditorPanel(dlg, ctx, cn, model));
    dlg.setTitle(DialogsLrb.get("EDIT_DIALOG_TITLE"));
    return dlg;
  }

  /**
   * Same as the three-argument form, but with no property model.
   */
  public boolean invoke(Context ctx, RowFilterNode cn)
  {
    return invoke(ctx, cn, null);
  }

  public boolean invoke(Context ctx, RowFilterNode cn, PropertyModel model)
  {
    boolean rc = false;
    try
    {
      JEWTDialog dlg = buildDialog(ctx, cn, model);
      dlg.setResizable(true);
      final RowFilterEditorPanel panel = (RowFilterEditorPanel)dlg.getContent();
      dlg.addVetoableChangeListener(new VetoableChangeListener()
        {
          public void vetoableChange(PropertyChangeEvent evt) throws
            PropertyVetoException
          {
            String name = evt.getPropertyName();
            Object value = evt.getNewValue();

            if (name.equals("closed") &&
                Boolean.TRUE.equals(value))
            {
              // A close goes through only if doWork succeeds; throwing PropertyVetoException is
              // how a VetoableChangeListener refuses the change, so the dialog stays open.
              if (!panel.doWork())
              {
                throw new PropertyVetoException("panel", evt);
              }
            }
          }
        });
      _dlg = dlg;
      if (dlg != null)
        rc = WizardLauncher.runDialog(dlg);
    }
    catch (Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"), 
                  WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    }
    finally
    {
      // rc is still false when building or running the dialog throws, so a failure takes the same
      // path as a dialog that was not confirmed.
      if (!rc)
        cancel();
    }
    return rc;
  }

  protected void cancel()
  {
  }
}
