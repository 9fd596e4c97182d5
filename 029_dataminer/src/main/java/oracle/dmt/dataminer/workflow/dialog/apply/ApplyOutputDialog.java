/*
 * Shows an ApplyOutputPanel for the given ApplyOutputColumnsType in an IDE dialog titled for add
 * or edit mode, and reports whether the dialog run succeeded. A vetoable listener makes each close
 * request that sets the closed property to true call the panel's doWork, and a false result vetoes
 * the close so the dialog stays open. Any exception is reported in an error dialog, and every
 * unsuccessful run ends with the protected cancel hook.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class ApplyOutputDialog
{
  /**
   * Set by invoke to the last built dialog; _panel is likewise replaced on each build and returned
   * by getPanel, so it is null before the first invoke.
   */
  protected JEWTDialog _dlg;
  protected ApplyOutputPanel _panel;
  protected String wizName = "Edit apply node";

  protected JEWTDialog buildDialog( Context ctx,
                                    ApplyModelsPanel amp,
                                    ApplyOutputColumnsType applyOutputType,
                                    boolean inEditMode )
  {
    IdeMainWindow ideCtx = Ide.getMainWindow();
    JEWTDialog dialog = new JEWTDialog( ideCtx,
                                        wizName, 
                                        7);
    _panel = new ApplyOutputPanel(ctx, amp, applyOutputType, inEditMode); 
    dialog.setContent( _panel );
    if (inEditMode)
      dialog.setTitle(DialogsLrb.get("APPLY_OUTPUT_DIALOG_EDIT_TITLE"));
    else
      dialog.setTitle(DialogsLrb.get("APPLY_OUTPUT_DIALOG_ADD_TITLE"));
    return dialog;
  }

  public boolean invoke( Context context, ApplyNode applyNode )
  {
    return true;
  }

  public boolean invoke( Context ctx,
                         ApplyModelsPanel amp,
                         ApplyOutputColumnsType applyColTypes,
                         boolean inEditMode )
  {
    boolean success = false;
    try
    {
      JEWTDialog dialog = buildDialog(ctx, amp, applyColTypes, inEditMode);
      dialog.setMinimumSize(new Dimension(350, 350));
      dialog.setResizable(true);
      dialog.addVetoableChangeListener(new VetoableChangeListener() {
          public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException
          { 
            String propName = evt.getPropertyName();
            Object newValue = evt.getNewValue();

            if (propName.equals("closed") && Boolean.TRUE.equals(newValue))
            {
              if (!_panel.doWork())
              {
                throw new PropertyVetoException("panel", evt);
              }
            }
          }
      });
      _dlg = dialog;

      if ( dialog!=null )
      {
        success = WizardLauncher.runDialog( dialog );
      }
    }
    catch ( Exception exception )
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception, DialogsLrb.get("ERROR_TITLE"), 
                                          WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    }
    finally
    {
      // Runs on cancel, failure and exception alike, since success stays false unless runDialog
      // returned true.
      if ( !success ) cancel();
    }
    return success;
  }

  /**
   * Empty hook; being protected, it can be overridden by subclasses to react to an unsuccessful
   * run.
   */
  protected void cancel()
  {
  }

  public ApplyOutputPanel getPanel()
  {
    return _panel;
  }    
}
