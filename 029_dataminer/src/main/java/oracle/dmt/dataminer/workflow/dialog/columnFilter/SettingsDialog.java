/*
 * Shows the column filter settings dialog on the IDE main window. It builds a SettingsPanel from
 * the node and an OutputColumnPanel, lets the panel's doWork veto closing when it returns false,
 * and runs the dialog through WizardLauncher. An exception is reported in an error dialog, and any
 * run not ending with true calls the empty, overridable cancel hook.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class SettingsDialog {
  protected JEWTDialog _dlg;
  
  protected SettingsPanel _panel;
  
  protected JEWTDialog buildDialog(Context context, ColumnFilterNode node, OutputColumnPanel sdpanel) {
    IdeMainWindow parent = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog(parent, this.wizName, 7);
    // Unlike OutputColumnDialog, this panel is not handed the dialog, and no minimum size is set.
    this._panel = new SettingsPanel(context, node, sdpanel);
    dlg.setContent(this._panel);
    dlg.setTitle(DialogsLrb.get("COLUMN_FILTER_SETTING_DIALOG"));
    return dlg;
  }
  
  protected String wizName = "Column Filter node";
  
  public boolean invoke(Context context, ColumnFilterNode node, OutputColumnPanel panel) {
    boolean result = false;
    try {
      JEWTDialog dlg = buildDialog(context, node, panel);
      dlg.setResizable(true);
      dlg.addVetoableChangeListener(new VetoableChangeListener() {
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
              String property = evt.getPropertyName();
              Object value = evt.getNewValue();
              // Reads _panel when the event fires rather than a captured local, so it uses
              // whatever panel the field holds at that moment.
              if (property.equals("closed") && Boolean.TRUE.equals(value) && !SettingsDialog.this._panel.doWork())
                throw new PropertyVetoException("panel", evt); 
            }
          });
      this._dlg = dlg;
      if (dlg != null)
        result = WizardLauncher.runDialog(dlg); 
    } catch (Exception e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    } finally {
      // Runs after a false result or a caught exception, giving subclasses one cleanup point for
      // both.
      if (!result)
        cancel(); 
    } 
    return result;
  }
  
  protected void cancel() {}
  
  public SettingsPanel getPanel() {
    return this._panel;
  }
}
