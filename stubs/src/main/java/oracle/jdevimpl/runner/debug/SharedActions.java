// Stand-in for the host IDE's debugger: the actions its windows share.
package oracle.jdevimpl.runner.debug;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public class SharedActions
{
  private static final SharedActions s_instance = new SharedActions();

  public static SharedActions getInstance()
  {
    return s_instance;
  }

  /** The "run garbage collection" action. */
  public IdeAction getGcAction()
  {
    return IdeAction.get(Ide.findOrCreateCmdID("Debugger.GarbageCollect"));
  }
}
