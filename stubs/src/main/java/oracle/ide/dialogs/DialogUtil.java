// Stand-in for the host IDE framework: helpers for dialogs (the window a component sits in, the file
// chooser).
package oracle.ide.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.net.URLChooser;

public class DialogUtil
{
  private static final List<URLChooserShortcutProvider> s_providers = new ArrayList<URLChooserShortcutProvider>();

  public static Dialog getAncestorDialog(Component c)
  {
    return (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, c);
  }

  public static Frame getAncestorFrame(Component c)
  {
    return c instanceof Frame ? (Frame) c : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
  }

  public static URLChooser newURLChooser()
  {
    URLChooser chooser = new URLChooser();
    synchronized (s_providers)
    {
      for (URLChooserShortcutProvider provider : s_providers)
        chooser.addShortcuts(provider.createShortcuts(new Context()));
    }
    return chooser;
  }

  public static void addURLChooserShortcutProvider(URLChooserShortcutProvider provider)
  {
    synchronized (s_providers)
    {
      s_providers.add(provider);
    }
  }
}
