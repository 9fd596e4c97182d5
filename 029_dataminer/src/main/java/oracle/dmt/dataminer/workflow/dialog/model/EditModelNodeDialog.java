/*
 * Shows a resizable dialog that wraps an EditModelNodePanel for the given node and property model,
 * and reports whether the user confirmed it. A vetoable-change listener asks the panel to do its
 * work when the dialog tries to close, and blocks the close if that work fails. Any exception
 * while building or running the dialog is shown in an error dialog instead of being thrown.
 * Whenever the result is not OK, the cancel() hook runs.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.model.AbstractModelNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class EditModelNodeDialog {
  protected JEWTDialog _dlg;
  protected String wizName = "Edit model node";

  public EditModelNodeDialog() {
    super();
  }

  protected JEWTDialog buildDialog(Context context, AbstractModelNode node, PropertyModel propertyModel) {
    IdeMainWindow window = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog(window, this.wizName, 7);
    //pass in the contents (EditModelNodePanel) to the dialog
    dlg.setContent(new EditModelNodePanel(dlg, context, node, propertyModel));

    // This localized title replaces the wizName string that was passed to the constructor above.
    dlg.setTitle(DialogsLrb.get("MODEL_NODE_CHOOSER_DIALOG_TITLE"));

    return dlg;
  }

  public boolean invoke(Context context, AbstractModelNode node, PropertyModel propertyModel) {
    boolean isOKChosen = false;
    try {
      JEWTDialog o_first_time_test = buildDialog(context, node, propertyModel);
      o_first_time_test.setMaximumInitialSize(new Dimension(1200, 500));
      o_first_time_test.setResizable(true);
      final EditModelNodePanel panel = (EditModelNodePanel)o_first_time_test.getContent();
      // The listener reacts only when "closed" changes to true. Throwing PropertyVetoException
      // keeps the dialog open so the user can correct the panel's input.
      o_first_time_test.addVetoableChangeListener(new VetoableChangeListener() {
        @Override
        public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
          String propertyName = pce.getPropertyName();
          Object newValue = pce.getNewValue();
          if (propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) {
            //veto the close when the panel fails to complete its work
            if (!panel.doWork()) {
              throw new PropertyVetoException("panel", pce);
            }
          }
        }
      });
      _dlg = o_first_time_test;
      if (_dlg != null) {
        // The boolean from runDialog becomes this method's return value. It stays false if
        // anything earlier threw.
        isOKChosen = WizardLauncher.runDialog(_dlg);
      }
    } catch (Exception e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"), null);
    } finally {
      // The finally block also runs after an exception, because isOKChosen is still false then, so
      // cancel() runs on every path that does not end in OK.
      if (!isOKChosen)
        cancel();
    }

    return isOKChosen;
  }

  /**
   * This is an empty hook for subclasses. invoke calls it whenever the dialog does not finish with
   * OK.
   */
  protected void cancel() {
    // Do nothing
  }
}
