/*
 * Builds a dialog around a SuppAttrsPanel for a data provider's supplemental attributes and runs
 * it through WizardLauncher. The panel stays available afterward through getPanel. Closing is
 * gated by the panel's doWork. An unsuccessful run or an exception ends in cancel, which does
 * nothing here but is protected so subclasses can override it.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.SupplementalAttributesType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class SuppAttrsDialog
{
  protected JEWTDialog _dlg;
  protected SuppAttrsPanel _panel;
  /**
   * Used only as the title handed to the JEWTDialog constructor; buildDialog then replaces it with
   * the bundle's localized title.
   */
  protected String wizName = "Edit apply node";

  public SuppAttrsDialog()
  {
  }

  protected JEWTDialog buildDialog(Context context, ApplyDataPanel applyDataPanel, DataProvider dataProvider, SupplementalAttributesType supplementalAttributes)
  {
    IdeMainWindow mainWindow = Ide.getMainWindow();
    JEWTDialog dialog = new JEWTDialog(mainWindow, this.wizName, 7);
    this._panel = new SuppAttrsPanel(context, applyDataPanel, dataProvider, supplementalAttributes);
    dialog.setContent(this._panel);
    dialog.setTitle(DialogsLrb.get("APPLY_DATA_SUPPL_DIALOG_TITLE"));
    return dialog;
  }

  /**
   * Returns true without showing anything; only the four-argument overload builds and runs the
   * dialog.
   */
  public boolean invoke(Context context, ApplyNode applyNode)
  {
    return true;
  }

  public boolean invoke(Context context, ApplyDataPanel applyDataPanel, DataProvider dataProvider, SupplementalAttributesType supplementalAttributes)
  {
    // Stays false unless runDialog returns true, so an exception while building or running leaves
    // it false and triggers cancel in the finally block.
    boolean result = false;
    try
    {
      JEWTDialog dialog = buildDialog(context, applyDataPanel, dataProvider, supplementalAttributes);
      dialog.setMinimumSize(new Dimension(650, 300));
      dialog.setResizable(true);
      // Keep the dialog open while the panel rejects its input
      dialog.addVetoableChangeListener(new VetoableChangeListener()
      {
        public void vetoableChange(PropertyChangeEvent event)
          throws PropertyVetoException
        {
          String propertyName = event.getPropertyName();
          Object newValue = event.getNewValue();
          // Other property changes pass through untouched. doWork runs on every close attempt, so
          // it may run several times before one succeeds.
          if ((propertyName.equals("closed")) && (Boolean.TRUE.equals(newValue)))
          {
            boolean done = SuppAttrsDialog.this._panel.doWork();
            if (!done)
              throw new PropertyVetoException("panel", event);
          }
        }
      });
      this._dlg = dialog;
      if (this._dlg != null)
        result = WizardLauncher.runDialog(this._dlg);
    }
    catch (Exception exception)
    {
      // The error is shown with the main window as parent, and the method still returns false.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception, DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    }
    finally
    {
      if (!result)
        cancel();
    }
    return result;
  }

  protected void cancel()
  {
  }

  public SuppAttrsPanel getPanel()
  {
    return this._panel;
  }
}
