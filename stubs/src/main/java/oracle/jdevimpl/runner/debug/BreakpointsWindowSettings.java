// Stand-in for the host IDE's debugger: the settings of the breakpoints window, kept in the preferences.
package oracle.jdevimpl.runner.debug;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class BreakpointsWindowSettings
{
  private final HashStructure _hash;

  private BreakpointsWindowSettings(HashStructure hash)
  {
    _hash = hash;
  }

  public static BreakpointsWindowSettings getInstance(Preferences preferences)
  {
    return new BreakpointsWindowSettings(preferences.getProperties().getOrCreateHashStructure("BreakpointsWindowSettings"));
  }

  public boolean containsKey(String key)
  {
    return _hash.containsKey(key);
  }

  /** "project" or "global": which breakpoints the window shows. */
  public void setBreakpointScope(String scope)
  {
    _hash.putString("breakpointScope", scope);
  }
}
