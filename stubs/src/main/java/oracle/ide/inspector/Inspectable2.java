// Stand-in for the host IDE framework: an inspectable that may offer a custom dialog and link actions.
package oracle.ide.inspector;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;

public interface Inspectable2 extends Inspectable
{
  boolean hasCustomDialog();

  Icon getCustomDialogIcon();

  String getCustomDialogToolTipText();

  Action[] getLinkActions();

  void showCustomDialog(Component parent);
}
