// Stand-in for the host IDE's dialog library: error, information and confirmation messages.
package oracle.javatools.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialog
{
  private static Object body(Object message, String text)
  {
    if (message instanceof Component)
      return message;
    return text != null ? text : String.valueOf(message);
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

  public static boolean confirm(Component parent, Object message, String title, String helpTopic,
                                boolean defaultNo, String yesLabel, String noLabel)
  {
    Object[] options = { yesLabel, noLabel };
    return JOptionPane.showOptionDialog(parent, body(message, helpTopic), title, JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, options, options[defaultNo ? 1 : 0]) == 0;
  }
}
