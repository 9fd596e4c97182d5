// Stand-in for the host IDE framework: exits the program once every shutdown hook agrees.
package oracle.ide.cmd;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Ide;
import oracle.ide.controller.Command;

public class ExitCommand extends Command
{
  private static final List<ShutdownHook> s_hooks = new ArrayList<ShutdownHook>();

  public ExitCommand()
  {
    super(Ide.findOrCreateCmdID("Exit"), 0);
  }

  public static synchronized void addShutdownHook(ShutdownHook hook)
  {
    s_hooks.add(hook);
  }

  private static synchronized List<ShutdownHook> hooks()
  {
    return new ArrayList<ShutdownHook>(s_hooks);
  }

  /** Asks the hooks; if all agree, tells them and closes the main window. Returns 1 when a hook refuses. */
  public int doit()
  {
    for (ShutdownHook h : hooks())
    {
      if (!h.canShutdown())
        return 1;
    }
    for (ShutdownHook h : hooks())
      h.shutdown();
    if (Ide.getMainWindow() != null)
      Ide.getMainWindow().dispose();
    return OK;
  }
}
