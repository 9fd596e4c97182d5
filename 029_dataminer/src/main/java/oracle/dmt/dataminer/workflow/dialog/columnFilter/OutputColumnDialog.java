/*
 * Opens an edit dialog, parented to the IDE main window, that hosts an OutputColumnPanel for a
 * column filter node. It has two entry points: one seeded from another OutputColumnPanel and one
 * from a PropertyModel. Each invoke builds the dialog and stores it and its panel in fields. It
 * then attaches a listener that lets the panel refuse the close and runs the dialog through
 * WizardLauncher. Any exception is shown in an error dialog, and whenever the run does not report
 * true, the overridable cancel hook runs.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilter;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class OutputColumnDialog {
  /**
   * Set by invoke just before the dialog runs; it stays null until then.
   */
  protected JEWTDialog _dlg;
  /**
   * Replaced on every buildDialog call, so getPanel returns the panel from the most recent build.
   */
  protected OutputColumnPanel _panel;
  /**
   * Reading wizName here works even though it is declared below, because field initializers run
   * during construction, before any method can be called.
   */
  protected JEWTDialog buildDialog(Context context, ColumnFilterNode node, OutputColumnPanel sdpanel) {
    IdeMainWindow parent = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog(parent, wizName, 7);
    this._panel = new OutputColumnPanel(dlg, context, node, sdpanel);
    dlg.setContent(this._panel);
    dlg.setTitle(DialogsLrb.get("EDIT_DIALOG_TITLE"));
    return dlg;
  }
  protected String wizName = "Edit join column";
  
  public boolean invoke(Context context, ColumnFilterNode node, OutputColumnPanel sdpanel) {
    boolean result = false;
    try {
      JEWTDialog dlg = buildDialog(context, node, sdpanel);
      // The fixed 1000 by 500 minimum is applied only when a source panel is given. With null, the
      // dialog keeps its default minimum size.
      if (sdpanel != null) {
        dlg.setMinimumSize(new Dimension(1000, 500));
      }
      dlg.setResizable(true);
      // This is the same panel buildDialog stored in _panel. Copying it to a local lets the
      // anonymous listener capture this dialog's panel even if a later build replaces the field.
      OutputColumnPanel panel = (OutputColumnPanel)dlg.getContent();
      dlg.addVetoableChangeListener(new VetoableChangeListener() {
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
              String property = evt.getPropertyName();
              Object value = evt.getNewValue();
              // Only a change of "closed" to TRUE calls doWork. A false return throws the veto,
              // which keeps the dialog open so the input can be corrected; other property changes
              // pass through untouched.
              if (property.equals("closed") && Boolean.TRUE.equals(value) && !panel.doWork()) {
                throw new PropertyVetoException("panel", evt);
              }
            }
          });
      this._dlg = dlg;
      if (dlg != null)
        result = WizardLauncher.runDialog(dlg); 
    } catch (Exception e) {
      // Failures from building as well as from running land here. Result stays false, so the
      // finally block still calls cancel.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    } finally {
      // Covers a dismissed dialog, a false result and a caught exception alike.
      if (!result) {
        cancel();
      }
    } 
    return result;
  }
  
  protected JEWTDialog buildDialog(Context context, ColumnFilterNode node, PropertyModel model) {
    IdeMainWindow parent = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog(parent, wizName, 7);
    this._panel = new OutputColumnPanel(dlg, context, node, model);
    dlg.setContent(this._panel);
    dlg.setTitle(DialogsLrb.get("EDIT_DIALOG_TITLE"));
    return dlg;
  }
  
  public boolean invoke(Context context, ColumnFilterNode node, PropertyModel model) {
    boolean result = false;
    try {
      JEWTDialog dlg = buildDialog(context, node, model);
      // Unlike the panel overload, this path sets the minimum size unconditionally.
      dlg.setMinimumSize(new Dimension(1000, 500));
      dlg.setResizable(true);
      OutputColumnPanel panel = (OutputColumnPanel)dlg.getContent();
      dlg.addVetoableChangeListener(new VetoableChangeListener() {
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
              String property = evt.getPropertyName();
              Object value = evt.getNewValue();
              if (property.equals("closed") && Boolean.TRUE.equals(value) && !panel.doWork()) {
                throw new PropertyVetoException("panel", evt);
              }
            }
          });
      this._dlg = dlg;
      if (dlg != null)
        result = WizardLauncher.runDialog(dlg); 
    } catch (Exception e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    } finally {
      if (!result) {
        cancel();
      }
    } 
    return result;
  }
  
  /**
   * An empty hook that subclasses can override to undo work when the dialog does not finish with
   * true.
   */
  protected void cancel() {}
  
  public OutputColumnPanel getPanel() {
    return this._panel;
  }
}
