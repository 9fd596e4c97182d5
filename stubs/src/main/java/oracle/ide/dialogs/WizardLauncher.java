// Stand-in for the host IDE framework: shows a wizard or dialog modally and tells whether it was
// finished with OK.
package oracle.ide.dialogs;

import javax.swing.JDialog;

import oracle.bali.ewt.dialog.JEWTDialog;

public class WizardLauncher
{
  /** A dialog without OK and Cancel counts as finished when it is closed. */
  public static boolean runDialog(JDialog dialog)
  {
    if (dialog instanceof JEWTDialog)
      return ((JEWTDialog) dialog).runDialog();
    dialog.setModal(true);
    dialog.setVisible(true);
    return true;
  }
}
