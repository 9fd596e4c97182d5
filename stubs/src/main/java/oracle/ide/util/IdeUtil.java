// Stand-in for the host IDE framework: small helpers of the host.
package oracle.ide.util;

import java.awt.Component;
import java.awt.Window;

public class IdeUtil
{
  /** The encoding files are read and written in. */
  public static String getIdeEncoding()
  {
    return System.getProperty("ide.encoding", System.getProperty("file.encoding", "UTF-8"));
  }

  public static void centerWindow(Component parent, Window window)
  {
    window.setLocationRelativeTo(parent);
  }

  public static java.awt.Frame getMainWindow()
  {
    return oracle.ide.Ide.getMainWindow();
  }
}
