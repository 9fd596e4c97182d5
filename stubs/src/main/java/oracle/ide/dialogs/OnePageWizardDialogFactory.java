// Stand-in for the host IDE framework: builds a one-page dialog around a content panel.
package oracle.ide.dialogs;

import java.awt.Component;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;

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

  public static JEWTDialog createJEWTDialog(Component content, Component defaultFocus, String title)
  {
    return createJEWTDialog(content, defaultFocus, title, JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL);
  }

  public static JEWTDialog createJEWTDialog(Component parent, Component content, Component defaultFocus, String title,
                                            int buttonMask)
  {
    JEWTDialog dialog = createJEWTDialog(content, defaultFocus, title, buttonMask);
    dialog.setLocationRelativeTo(parent);
    return dialog;
  }

  public static boolean runDialog(Component content, Component defaultFocus, String title)
  {
    return runDialog(null, content, defaultFocus, title, JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL, null);
  }

  public static boolean runDialog(Component content, Component defaultFocus, String title, int buttonMask)
  {
    return runDialog(null, content, defaultFocus, title, buttonMask, null);
  }

  public static boolean runDialog(Component content, Component defaultFocus, String title, int buttonMask,
                                  String helpTopic)
  {
    return runDialog(null, content, defaultFocus, title, buttonMask, helpTopic);
  }

  /** Shows the content in a modal dialog; true when it was closed with OK. */
  public static boolean runDialog(Component parent, Component content, Component defaultFocus, String title,
                                  int buttonMask, String helpTopic)
  {
    JEWTDialog dialog = createJEWTDialog(content, defaultFocus, title, buttonMask);
    if (helpTopic != null && content instanceof JComponent)
      HelpSystem.getHelpSystem().registerTopic((JComponent) content, helpTopic);
    if (parent != null)
      dialog.setLocationRelativeTo(parent);
    return dialog.runDialog();
  }
}
