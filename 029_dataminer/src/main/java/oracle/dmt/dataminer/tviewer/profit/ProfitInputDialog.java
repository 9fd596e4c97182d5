package oracle.dmt.dataminer.tviewer.profit;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Assert;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * This class creates the Profit Input dialog.
 */
public class ProfitInputDialog {
      
  /**
   * Constructor.
   *
   * @param state the Test Viewer Profit Tab state
   */
  public ProfitInputDialog(ProfitTabState state) {

    _state = state; 
  }

  /**
   * Prepare the Profit Input Dialog.
   *
   * @return JEWTDialog
   */
  protected JEWTDialog buildDialog() {

    ProfitInputPanel abwp = this.buildPanel();
    IdeMainWindow parent = Ide.getMainWindow();
    
    JEWTDialog ldlg = new JEWTDialog(parent, _WIZARD_NAME, 7);
    ldlg.setContent(abwp);
    ldlg.setTitle(this.getDialogTitle());
    ldlg.setDialogHeader(new DialogHeader());
    
    return (ldlg);
  }

  /**
   * Obtain the Dialog Title.
   * 
   * @return String
   */
  protected String getDialogTitle() {

    return _DIALOG_TITLE;
  }

  /**
   * Bring up the Profit Input dialog.
   * 
   * @return true if the dialog was accepted
   */
  public boolean invoke() {
   
    boolean displayResults = false;

    // A null state returns false without showing a dialog.
    if (_state != null) {
      try {

        JEWTDialog landingDialog = this.buildDialog();
        landingDialog.setResizable(true);
        // Use getContent to ensure the panel created is used
        // (and not re-built)
        final ProfitInputPanel panel = (ProfitInputPanel)landingDialog.getContent();

        landingDialog.addVetoableChangeListener(new VetoableChangeListener() {

            // Closing with "closed" = true validates the panel and writes it into the state. A
            // ValidationException shows the error and vetoes the close, which keeps the dialog
            // open. The state is therefore written only after validation has passed.
            public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {

              String propertyName = pce.getPropertyName();
              Object newValue = pce.getNewValue();

              if (propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) {

                try {

                  panel.validateAndWriteToState( _state );

                } catch (ValidationException e) {

                  MessageDialog.error(_dlg, e.getLocalizedMessage(),
                                      e.getDialogTitle(), null);
                  // The veto keeps the dialog open, so the user can correct the input.
                  throw new PropertyVetoException("panel", pce);
                }
              }
            }
          });

        _dlg = landingDialog;

        if (_dlg != null) {
          displayResults = WizardLauncher.runDialog( _dlg );
        }
      } catch (Exception e) {

        // The exception is only logged. displayResults stays false, so the finally block still
        // runs cancel().
        Assert.printStackTrace(e);

      } finally {

        // This runs both when the user cancels and when an exception occurs.
        if (!displayResults) {

          // The dialog was cancelled or failed, so clean up.
          cancel();
        }
      }

    } else {
        
      Assert.println("Failed to create a valid BaliWizardState for wizard " + this);
    }

    return (displayResults);
  }

  /**
   * Method called after user cancel.
   */
  protected void cancel() { }
  
  /**
   * @return the user interface panel for this wizard
   */
  protected ProfitInputPanel buildPanel() {

      // invoke() casts the dialog content to ProfitInputPanel, so an override must still return
      // one.
      return new ProfitInputPanel(_state);
  }
    
  /**
   * @return the header image of this wizard
   */
  protected Image getHeaderImage() {

    return (Image)OracleIcons.getIcon( "warning.png" );
  }
      
  private static final String _WIZARD_NAME = TestViewerLrb.get("PROFIT_INPUT_DIALOG");
  protected JEWTDialog _dlg;

  /**
   * Uses the same resource key as _WIZARD_NAME.
   */
  private static final String _DIALOG_TITLE = TestViewerLrb.get("PROFIT_INPUT_DIALOG");
    
  private ProfitTabState _state;
}
