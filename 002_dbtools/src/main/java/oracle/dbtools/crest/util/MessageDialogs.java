/*
 * Shows modal JOptionPane message boxes through static overloads: those without a Component
 * argument parent the dialog on the IDE main window, the others on the given component. Error and
 * warning titles come from the Messages bundle, while the plain showMessage overloads keep
 * JOptionPane's default title and information icon. The Dimension constants are shared preferred
 * sizes for buttons and combo boxes, all 23 pixels high.
 */
package oracle.dbtools.crest.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;

import oracle.ide.Ide;

public class MessageDialogs
{
  public static final Dimension BUTTON_SIZE_SMALL = new Dimension(23, 23);
  public static final Dimension BUTTON_SIZE = new Dimension(100, 23);
  public static final Dimension BUTTON_SIZE_EX = new Dimension(140, 23);
  public static final Dimension BUTTON_SIZE_160 = new Dimension(160, 23);
  public static final Dimension BUTTON_SIZE_180 = new Dimension(180, 23);
  public static final Dimension BUTTON_SIZE_200 = new Dimension(200, 23);
  public static final Dimension DEFAULT_COMBOBOX_SIZE = new Dimension(250, 23);

  /**
   * Both titles are looked up once, when the class initializes; a missing key yields the marked
   * form, such as "!MessageDialogs.Error!".
   */
  private static final String MESSAGE_TITLE_ERROR = Messages.getString("MessageDialogs.Error");
  private static final String MESSAGE_TITLE_WARNING = Messages.getString("MessageDialogs.Warning");

  public MessageDialogs() {}

  public static void showErrorMessage(String message)
  {
    JOptionPane.showMessageDialog(Ide.getMainWindow(), message, MESSAGE_TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
  }

  public static void showErrorMessage(String title, String message)
  {
    JOptionPane.showMessageDialog(Ide.getMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void showErrorMessage(Component comp, String message)
  {
    JOptionPane.showMessageDialog(comp, message, MESSAGE_TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
  }

  public static void showWarningMessage(String message)
  {
    JOptionPane.showMessageDialog(Ide.getMainWindow(), message, MESSAGE_TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
  }

  public static void showWarningMessage(Component comp, String message)
  {
    JOptionPane.showMessageDialog(comp, message, MESSAGE_TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
  }

  public static void showMessage(String message)
  {
    JOptionPane.showMessageDialog(Ide.getMainWindow(), message);
  }

  public static void showMessage(Component comp, String message)
  {
    JOptionPane.showMessageDialog(comp, message);
  }
}
