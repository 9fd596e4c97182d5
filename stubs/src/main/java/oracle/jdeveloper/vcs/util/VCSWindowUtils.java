// Stand-in for the host IDE's version control support: the window a version control dialog is opened over.
package oracle.jdeveloper.vcs.util;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class VCSWindowUtils
{
  /** The active window, or null when none of the program's windows is active. */
  public static Window getCurrentWindow()
  {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }
}
