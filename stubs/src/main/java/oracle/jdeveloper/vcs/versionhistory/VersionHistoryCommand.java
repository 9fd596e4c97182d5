// Stand-in for the host IDE's version control support: the command showing the version history of the selected file.
package oracle.jdeveloper.vcs.versionhistory;

import oracle.ide.Context;
import oracle.ide.controller.Command;

public abstract class VersionHistoryCommand extends Command
{
  /** Command type of a command that changes nothing undoable. */
  private static final int NO_CHANGE = 1;

  protected Context context;

  protected VersionHistoryCommand(int id)
  {
    super(id, NO_CHANGE);
  }

  public void setContext(Context context)
  {
    super.setContext(context);
    this.context = context;
  }

  /** Runs the command when it is available; 1 (nothing done) otherwise. */
  public int doit() throws Exception
  {
    return isAvailable() ? doitImpl() : 1;
  }

  public abstract boolean isAvailable();

  protected abstract int doitImpl() throws Exception;
}
