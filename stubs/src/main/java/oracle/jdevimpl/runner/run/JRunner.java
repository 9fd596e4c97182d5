// Stand-in for the host IDE's runner: its actions.
package oracle.jdevimpl.runner.run;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public class JRunner
{
  private static final JRunner s_instance = new JRunner();

  public static JRunner getInstance()
  {
    return s_instance;
  }

  /** The "run project" action. */
  public IdeAction getActionRunProject()
  {
    return IdeAction.get(Ide.findOrCreateCmdID("RunProject"));
  }
}
