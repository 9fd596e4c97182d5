// Stand-in for the host IDE's debugger: keeps the debugger windows, made on first use.
package oracle.jdevimpl.runner.debug;

import java.util.HashMap;
import java.util.Map;

public class JDebugger
{
  private static final JDebugger s_instance = new JDebugger();

  private final Map<String, Object> _windows = new HashMap<String, Object>();

  public static JDebugger getInstance()
  {
    return s_instance;
  }

  /** The window of that id ("Debugger.BreakpointsWindow"), or null for an unknown id. */
  private synchronized Object getOrCreateDebuggerWindow(String id)
  {
    Object window = _windows.get(id);
    if (window == null && "Debugger.BreakpointsWindow".equals(id))
    {
      window = new BreakpointsWindow();
      _windows.put(id, window);
    }
    return window;
  }
}
