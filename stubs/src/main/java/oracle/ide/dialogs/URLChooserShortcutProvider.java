// Stand-in for the host IDE framework: offers places the file chooser lists as shortcuts.
package oracle.ide.dialogs;

import java.util.List;

public interface URLChooserShortcutProvider
{
  List<URLChooserShortcut> getShortcuts();
}
