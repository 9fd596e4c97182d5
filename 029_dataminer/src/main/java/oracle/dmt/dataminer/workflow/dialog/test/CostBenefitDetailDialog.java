package oracle.dmt.dataminer.workflow.dialog.test;

import javax.swing.Icon;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.xmlschema.WeightsType;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Assert;

/**
 * Modal wrapper that shows one WeightsType in a CostBenefitDetailPanel; invoke() returns true only
 * when the user confirms the dialog.
 */
public class CostBenefitDetailDialog {
  private static final String _WIZARD_NAME =
    DialogsLrb.get("BENEFIT_DETAIL_DIALOG");
  private static final String _DIALOG_TITLE =
    DialogsLrb.get("BENEFIT_DETAIL_DIALOG");

  private static Icon _icon;

  protected JEWTDialog _dlg;
  private WeightsType _weights;

  public CostBenefitDetailDialog(WeightsType weights) {
    super();
    _weights = weights;
  }

  /**
 * Build the dialog including its contents
 */
  protected JEWTDialog buildDialog() {
    final CostBenefitDetailPanel panel = this.buildPanel();
    final IdeMainWindow mainWin = Ide.getMainWindow();


    final JEWTDialog dlg =
      new JEWTDialog(mainWin, _WIZARD_NAME, 5);

    dlg.setContent(panel);

    dlg.setTitle(this.getDialogTitle());

    dlg.setDialogHeader(new DialogHeader());

    return dlg; // final dialog with its contents
  }

  /**
 * Get title of dialog
 */
  protected String getDialogTitle() {
    return _DIALOG_TITLE;
  }

  /**
   * A null WeightsType shows no dialog and returns false without calling cancel(). Any exception
   * while building or running is printed, not rethrown, and counts as not confirmed.
   */
  public boolean invoke() {
    boolean ok = false; // user decision
    if (_weights != null) // ignore invalid objects
    {
      try {
        // Construct dialog
        final JEWTDialog dlg = this.buildDialog();
        dlg.setResizable(true);
        _dlg = dlg; // set dialog reference
        // Run the dialog
        if (dlg != null) {
          ok = WizardLauncher.runDialog(dlg);
        } // if
      } catch (Exception ex) {
        Assert.printStackTrace(ex);
      } finally {
        // Runs on both a declined dialog and an exception, so cancel() fires whenever the result
        // is false, but only when weights were given.
        if (!ok) // failure?
        {
          this.cancel(); // call hook method
        } // if
      } // finally
    } // if
    else // no weights to show
    {
      Assert.println("Failed to create a valid BaliWizardState for wizard " +
                     this);
    } // else

    return ok;
  }

  /**
 * Hook called when the dialog was not confirmed
 */
  protected void cancel() {
  }

  protected CostBenefitDetailPanel buildPanel() {
    return new CostBenefitDetailPanel(_weights);
  }
}
