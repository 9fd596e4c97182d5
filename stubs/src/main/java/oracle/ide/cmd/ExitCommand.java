// Stand-in for the host IDE framework: exits the program once its editors are closed and every shutdown hook agrees, then ends it.
package oracle.ide.cmd;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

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

  /**
   * Closes the open editors through the host's close command (a modified node asks to be saved), then asks
   * the hooks; if all agree, tells them and closes the main window. Returns 1 when an editor stays open or a
   * hook refuses; otherwise the program ends (the JVM's shutdown hooks run).
   */
  public int doit()
  {
    for (Editor e : EditorManager.getEditorManager().getAllEditors())
    {
      EditorManager.getEditorManager().handleEvent(IdeAction.get(EditorManager.CLOSE_CMD_ID), Context.newIdeContext(e));
      if (EditorManager.getEditorManager().getAllEditors().contains(e))
        return 1;
    }
    for (ShutdownHook h : hooks())
    {
      if (!h.canShutdown())
        return 1;
    }
    for (ShutdownHook h : hooks())
      h.shutdown();
    if (Ide.getMainWindow() != null)
      Ide.getMainWindow().dispose();
    System.exit(0);
    return OK;
  }
}
