// Stand-in for the host IDE framework: offers places the file chooser lists as shortcuts.
package oracle.ide.dialogs;

import java.util.Collection;

import oracle.ide.Context;

public interface URLChooserShortcutProvider
{
  Collection<URLChooserShortcut> createShortcuts(Context context);
}
