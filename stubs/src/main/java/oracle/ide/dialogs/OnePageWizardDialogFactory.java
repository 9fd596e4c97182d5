// Stand-in for the host IDE framework: builds a one-page dialog around a content panel.
package oracle.ide.dialogs;

import java.awt.Component;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;

public class OnePageWizardDialogFactory
{
  public static JEWTDialog createJEWTDialog(Component content, Component defaultFocus, String title, int buttonMask)
  {
    JEWTDialog dialog = new JEWTDialog(Ide.getMainWindow(), content, buttonMask);
    dialog.setTitle(title);
    if (defaultFocus != null)
      dialog.setInitialFocus(defaultFocus);
    return dialog;
  }
}
