// Stand-in for the host IDE's dialog library: error, information and confirmation messages.
package oracle.javatools.dialogs;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MessageDialog
{
  private static final MessageDialogPersistence s_persistence = new MessageDialogPersistence();

  public static MessageDialogPersistence getPersistence()
  {
    return s_persistence;
  }

  /** What the dialog shows: the message; the help topic has no help system to open here. */
  private static Object body(Object message, String helpTopic)
  {
    if (message instanceof Component)
      return message;
    return String.valueOf(message);
  }

  public static void error(Component parent, Object message, String title, String helpTopic)
  {
    JOptionPane.showMessageDialog(parent, body(message, helpTopic), title, JOptionPane.ERROR_MESSAGE);
  }

  public static void information(Component parent, Object message, String title, String helpTopic)
  {
    JOptionPane.showMessageDialog(parent, body(message, helpTopic), title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static boolean confirm(Component parent, Object message, String title, String helpTopic)
  {
    return JOptionPane.showConfirmDialog(parent, body(message, helpTopic), title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  public static boolean confirm(Component parent, Object message, String title, String helpTopic, boolean defaultNo)
  {
    return confirm(parent, message, title, helpTopic, defaultNo, UIManager.getString("OptionPane.yesButtonText"),
      UIManager.getString("OptionPane.noButtonText"));
  }

  public static boolean confirm(Component parent, Object message, String title, String helpTopic,
                                boolean defaultNo, String yesLabel, String noLabel)
  {
    Object[] options = { yesLabel, noLabel };
    return JOptionPane.showOptionDialog(parent, body(message, helpTopic), title, JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, options, options[defaultNo ? 1 : 0]) == 0;
  }

  public static void critical(Component parent, Object message, String title, String helpTopic)
  {
    JOptionPane.showMessageDialog(parent, body(message, helpTopic), title, JOptionPane.ERROR_MESSAGE);
  }

  // 1 for yes, 0 for no, -1 for cancel.
  public static int confirmOrCancel(Component parent, Object message, String title)
  {
    return confirmOrCancel(parent, message, title, null);
  }

  public static int confirmOrCancel(Component parent, Object message, String title, String helpTopic)
  {
    return confirmOrCancel(parent, message, title, helpTopic, false);
  }

  public static int confirmOrCancel(Component parent, Object message, String title, String helpTopic, boolean defaultNo)
  {
    Object[] options = { UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText"),
      UIManager.getString("OptionPane.cancelButtonText") };
    int answer = JOptionPane.showOptionDialog(parent, body(message, helpTopic), title, JOptionPane.YES_NO_CANCEL_OPTION,
      JOptionPane.QUESTION_MESSAGE, null, options, options[defaultNo ? 1 : 0]);
    return answer == 0 ? 1 : answer == 1 ? 0 : -1;
  }

  // With a "do not ask again" box; once ticked, the answer given is kept under key.
  public static boolean optionalConfirm(String key, Component parent, Object message, String title, String helpTopic)
  {
    Boolean kept = s_persistence.getConfirmed(key);
    if (kept != null)
      return kept;
    JCheckBox again = new JCheckBox("Do not ask again");
    boolean ok = JOptionPane.showConfirmDialog(parent, withBox(body(message, helpTopic), again), title,
      JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    if (again.isSelected())
      s_persistence.setConfirmed(key, ok);
    return ok;
  }

  public static void optionalInformation(String key, Component parent, Object message, String title, String helpTopic)
  {
    if (s_persistence.getConfirmed(key) != null)
      return;
    JCheckBox again = new JCheckBox("Do not show again");
    JOptionPane.showMessageDialog(parent, withBox(body(message, helpTopic), again), title, JOptionPane.INFORMATION_MESSAGE);
    if (again.isSelected())
      s_persistence.setConfirmed(key, true);
  }

  private static Object withBox(Object body, JCheckBox box)
  {
    JPanel p = new JPanel(new java.awt.BorderLayout());
    p.add(body instanceof Component ? (Component) body : new javax.swing.JLabel(String.valueOf(body)), java.awt.BorderLayout.CENTER);
    p.add(box, java.awt.BorderLayout.SOUTH);
    return p;
  }
}
