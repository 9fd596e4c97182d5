package oracle.dmt.dataminer.workflow.dialog.test;

import javax.swing.Icon;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Assert;

/**
 * Modal wrapper that shows one CostMatrixInfo in a CostMatrixDetailPanel; invoke() returns true
 * only when the user confirms the dialog.
 */
public class CostMatrixDetailDialog {
    private static final String _WIZARD_NAME =
    DialogsLrb.get("COST_DETAIL_DIALOG");
    private static final String _DIALOG_TITLE =
    DialogsLrb.get("COST_DETAIL_DIALOG");

    private static Icon _icon;

    protected JEWTDialog _dlg;
    private CostMatrixInfo _cInfo;

  public CostMatrixDetailDialog(CostMatrixInfo cInfo) {
      super();
      _cInfo = cInfo;
  }

  /**
 * Build the dialog including its contents
 */
  protected JEWTDialog buildDialog() {
      final CostMatrixDetailPanel panel = this.buildPanel();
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
     * A null CostMatrixInfo shows no dialog and returns false without calling cancel(). Exceptions
     * while building or running are printed, not rethrown, and count as not confirmed.
     */
    public boolean invoke() {
        boolean ok = false; // user decision
      if (_cInfo != null) // ignore invalid objects
        {
        JEWTDialog dlg;
            try {
          // Construct dialog
              dlg = this.buildDialog();
                dlg.setResizable(true);
                _dlg = dlg; // set dialog reference
          // Run the dialog
                if (dlg != null) {
                    ok = WizardLauncher.runDialog(dlg);
                } // if
            } catch (Exception ex) {
              Assert.printStackTrace(ex);
            } finally {
              // Runs on both a declined dialog and an exception, so cancel() fires whenever the
              // result is false, but only when a cost matrix was given.
              if (!ok) // failure?
                {
                    this.cancel(); // call hook method
                } // if
            } // finally
        } // if
        else // no cost matrix to show
        {
            Assert.println("Failed to create a valid BaliWizardState for wizard " + this);
        } // else

        return ok;
    }

  /**
 * Hook called when the dialog was not confirmed
 */
  protected void cancel() {
    }

  protected CostMatrixDetailPanel buildPanel() {
    return new CostMatrixDetailPanel(_cInfo);
    }
}
