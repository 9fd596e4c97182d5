// Stand-in for the host IDE framework: tells the user a database operation failed.
package oracle.ide.db.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

import oracle.javatools.db.DBException;

public class DBExceptionDialog
{
  public static void showErrorDialog(Component parent, String title, DBException e)
  {
    String message = e.getMessage();
    for (Throwable t = e.getCause(); t != null && t != t.getCause(); t = t.getCause())
      message += "\n" + t.getMessage();
    JOptionPane.showMessageDialog(parent, message, title != null ? title : "Database Error", JOptionPane.ERROR_MESSAGE);
  }
}
