/*
 * Runs the dialog that imports a workflow from an XML file. invoke first builds a
 * WorkflowDialogState for the file, then wraps a WorkflowPanel in a JEWTDialog and fills the panel
 * from that state. A vetoable listener makes the panel validate its input and write it into the
 * state when the dialog closes. If validation fails, the close is vetoed and the dialog stays
 * open. Exceptions are shown in an error dialog, cancel() runs whenever the result is not a
 * success, and the state, dialog and shared icon are cleared before returning.
 */
package oracle.dmt.dataminer.workflow.workflowImport;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class ImportWorkflowDialog {

  /**
   * Holds the running dialog only while invoke is executing; invoke sets it back to null before
   * returning.
   */
  protected JEWTDialog _dlg;
  protected String wizName = "importWorkflow";
  private String _XMLFileName = null;
  /**
   * Shared with the close listener, which writes validated panel input into it; null outside
   * invoke.
   */
  private WorkflowDialogState _state;

  /**
   * Static, so one loaded icon serves every instance until invoke clears it.
   */
  private static Icon _icon;
  public ImportWorkflowDialog(String inXMLFileName) {
    super();
    _XMLFileName = inXMLFileName;
  }

  protected JEWTDialog buildDialog(Context ctx, WorkflowDialogState state) {

    WorkflowPanel panel = buildPanel(ctx, state);
    IdeMainWindow frame = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog(frame, wizName, 7);
    dlg.setContent(panel);
    dlg.setTitle(getDialogTitle());

    // Ties the help topic to the panel so help opened from the dialog shows the import page.
    HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(),
                                             "workflowImport.htm");

    DialogHeader header = new DialogHeader();
    header.setHeaderImage(getHeaderImage());
    header.setHeaderDescription(getHeaderDescription());
    dlg.setDialogHeader(header);
    return dlg;
  }

  protected String getHeaderTitle() {
    return WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DIALOG_TITLE);
  }

  protected String getHeaderDescription() {

    return WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DESCRIPTION);
  }

  protected String getDialogTitle() {
    return WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DIALOG_TITLE);
  }

  protected WorkflowDialogState buildState(Context ctx) throws Exception {
    return new WorkflowDialogState(ctx, _XMLFileName);
  }

  @SuppressWarnings("serial")
  public boolean invoke(Context c) {
    boolean success = false;

    try {
      _state = buildState(c);
      if (_state != null) {
        JEWTDialog dlg = buildDialog(c, _state);
        dlg.setResizable(true);

        final WorkflowPanel panel = (WorkflowPanel)dlg.getContent();

        dlg.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
              String propertyName = event.getPropertyName();
              Object newValue = event.getNewValue();
              // Acts only when the dialog reports it is closing; every other property change
              // passes through unchanged.
              if (propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) {
                // Copies this dialog's file name into the state before validation, so the import
                // reads that file even if the state's file name was changed.
                _state.setXMLFileName(_XMLFileName);
                final boolean keepgoing = panel.validateAndWriteToState(_state);
                if (!keepgoing) {
                  // Throwing the veto cancels the close, which keeps the dialog open so the user
                  // can correct the input.
                  throw new PropertyVetoException("panel", event);
                }
              }
            }
          });
        _dlg = dlg;

        if (dlg != null) {

          // Must run before runDialog so the panel shows the state's defaults, such as the name
          // derived from the file.
          panel.initializeFromState(_state);
          success = WizardLauncher.runDialog(dlg);
        }
      }
    } catch (Exception e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          WorkflowLrb.get(WorkflowLrb.EDIT_WORKFLOW_FAILURE_TITLE),
                                          WorkflowLrb.get(WorkflowLrb.EDIT_WORKFLOW_FAILURE_MESG),
                                          null);
    } finally {
      // Runs on a cancelled dialog, a null state and after an exception, since success stays false
      // in each case.
      if (!success)
        cancel();
    }
    _state = null;
    _dlg = null;
    // Clearing the static icon makes the next getIcon load it again.
    _icon = null;
    return success;
  }

  protected void cancel() {
    // override to do preliminary clean-up
  }

  protected WorkflowPanel buildPanel(Context ctx, WorkflowDialogState state) {
    return new WorkflowPanel(ctx, state);
  }

  protected Image getHeaderImage() {
    // Works only if getIcon returns an ImageIcon, because the cast is unchecked.
    return ((ImageIcon)getIcon()).getImage();
  }

  public Icon getIcon() {
    // Lazy load: the resource key is resolved through WorkflowLrb and loaded relative to the
    // runtime class.
    if (_icon == null) {
      _icon =
          UIResourceHelper.getImageIcon(getClass(), WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DIALOG_IMAGE));
    }
    return _icon;
  }
}
