// Stand-in for the host IDE framework: shows an error message.
package oracle.ide.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialog
{
  public static void error(Component parent, String message, String title, String helpTopic)
  {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
  }
}
