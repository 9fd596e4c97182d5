// Stand-in for the host IDE's dialog library: shows an exception with its stack trace.
package oracle.javatools.dialogs;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExceptionDialog
{
  public static void showExceptionDialog(Component parent, Throwable t)
  {
    showExceptionDialog(parent, t, null, null, null);
  }

  public static void showExceptionDialog(Component parent, Throwable t, String title)
  {
    showExceptionDialog(parent, t, title, null, null);
  }

  public static void showExceptionDialog(Component parent, Throwable t, String title, String message)
  {
    showExceptionDialog(parent, t, title, message, null);
  }

  // help is the help topic of the dialog; the plain dialog offers no help.
  public static void showExceptionDialog(Component parent, Throwable t, String title, String message, Object help)
  {
    StringWriter w = new StringWriter();
    if (message != null)
      w.write(message + "\n\n");
    t.printStackTrace(new PrintWriter(w));
    JTextArea area = new JTextArea(w.toString(), 15, 70);
    area.setEditable(false);
    JOptionPane.showMessageDialog(parent, new JScrollPane(area), title != null ? title : t.getClass().getSimpleName(),
      JOptionPane.ERROR_MESSAGE);
  }
}
