// Stand-in for the host IDE framework: shows a wizard or dialog modally and tells whether it was
// finished with OK.
package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;

public class WizardLauncher
{
  public static boolean runDialog(JEWTDialog dialog)
  {
    return dialog.runDialog();
  }
}
