/*
 * Shows the given values in a resizable dialog over the IDE main window and runs it modally
 * through WizardLauncher. A vetoable listener refuses any closed=true change while the panel's
 * doWork returns false, so the dialog stays open until a value is selected. Callers read the
 * chosen values through getSelValues after invoke returns true.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class BinAssignmentsDialog {
  protected JEWTDialog _dlg;
  protected String wizName = "binAssignementDlg";
  private BinAssignmentsPanel content;
  
  public BinAssignmentsDialog() {}

  /**
   * Each call creates a new panel and keeps it in content, which getSelValues reads.
   */
  protected JEWTDialog buildDialog(List<String> values) {
    this.content = new BinAssignmentsPanel(values);
    
    IdeMainWindow anchor = Ide.getMainWindow();
    JEWTDialog adlg = new JEWTDialog(anchor, wizName, 3);
    adlg.setContent(content);
    adlg.setTitle(XformDialogsLrb.get("CUSTOM_TRANSFORMATION_ADD_BIN_ASSIGNEMENT_DIALOG_TITLE"));
    
    return adlg;
  }

  public boolean invoke(List<String> values) {
    boolean result = false;
    try {
      JEWTDialog adlg;
      adlg = buildDialog(values);
      adlg.setResizable(true);

      final BinAssignmentsPanel panel = (BinAssignmentsPanel)adlg.getContent();
      adlg.addVetoableChangeListener(new VetoableChangeListener() {
          public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
            String name = evt.getPropertyName();
            Object value = evt.getNewValue();
            // keep the dialog open while the panel has no selection
            if (name.equals("closed") && Boolean.TRUE.equals(value)) {
              // doWork also stores the selection in the panel, so a successful close leaves the
              // values ready for getSelValues.
              if (!panel.doWork())
                throw new PropertyVetoException("panel", evt);
            }
          }
        });

      _dlg = adlg;  // keep a reference to the dialog if somebody else needs it

      if (adlg != null) {
        result =
            WizardLauncher.runDialog(adlg); //clients checks return to know if user cancelled
      }
      return result;
    } catch (Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                          BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                          BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                          null);
    } finally {
      // Runs for every false result, including after the exception handled above, so cancel sees
      // each unsuccessful exit.
      if (!result)
        cancel();   // on fail or cancel
    }
    return result;
  }
  
  /**
   * Empty hook for subclasses; invoke's finally block calls it.
   */
  protected void cancel() {}
  
  /**
   * Meaningful only after invoke returned true. Before buildDialog runs, content is null; without
   * a successful doWork the returned list is null.
   */
  public List<String> getSelValues() {
    return content.getSelValues();
  }

}
