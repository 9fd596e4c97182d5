// Stand-in for the host IDE's UI toolkit: the dialog a wizard runs in (the wizard's own panel brings
// the Back, Next, Finish and Cancel buttons).
package oracle.bali.ewt.wizard;

import java.awt.Component;
import java.awt.Window;

import oracle.bali.ewt.dialog.JEWTDialog;

public class WizardDialog extends JEWTDialog
{
  public WizardDialog(Window owner, Component content, String title)
  {
    super(owner, content, 0);
    setTitle(title);
  }
}
