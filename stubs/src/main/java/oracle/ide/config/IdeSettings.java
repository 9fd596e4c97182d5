// Stand-in for the host IDE framework: the host's settings (named data objects) and the registry
// of the pages of its preferences dialog.
package oracle.ide.config;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.NavigableRegistry;

public class IdeSettings
{
  private static final NavigableRegistry _registry = new NavigableRegistry();

  private final Map<String, Object> _data = new HashMap<String, Object>();
  private final KeyStrokeOptions _keyStrokeOptions = new KeyStrokeOptions();


  public synchronized Object getData(String key)
  {
    return _data.get(key);
  }

  public synchronized void putData(String key, Object data)
  {
    _data.put(key, data);
  }

  /** The keystroke contexts and maps, one set for the whole program. */
  public KeyStrokeOptions getKeyStrokeOptions()
  {
    return _keyStrokeOptions;
  }

  public static void registerUI(Navigable navigable)
  {
    _registry.add(navigable);
  }

  public static void deregisterUI(Navigable navigable)
  {
    _registry.remove(navigable);
  }

  /**
   * Shows the preferences dialog: the registered pages in a tree, each page entered with the preferences
   * as its storage; OK leaves the page shown.
   */
  public boolean showDialog(java.awt.Window owner, String[] path)
  {
    return new PreferencesDialog(owner, _registry.getNavigables(), path).run();
  }
}
