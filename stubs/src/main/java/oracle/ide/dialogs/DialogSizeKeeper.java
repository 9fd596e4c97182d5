// Stand-in for the host IDE framework: remembers a dialog's size in the preferences under a key and
// gives it back the next time.
package oracle.ide.dialogs;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class DialogSizeKeeper
{
  public static void attachToComponent(final Window window, final String key)
  {
    final HashStructure prefs = Preferences.getPreferences().getProperties();
    int width = prefs.getInt(key + ".width", -1);
    int height = prefs.getInt(key + ".height", -1);
    if (width > 0 && height > 0)
      window.setSize(width, height);
    window.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        prefs.putInt(key + ".width", window.getWidth());
        prefs.putInt(key + ".height", window.getHeight());
      }
    });
  }
}
