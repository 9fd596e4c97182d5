// Stand-in for the host IDE's version control commands: a command of a version control system, run when available.
package oracle.jdeveloper.vcs.generic;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;

public abstract class ActionCommand extends Command
{
  /** Command type of a command that changes nothing undoable. */
  private static final int NO_CHANGE = 1;

  /** The context the command runs in. */
  protected Context context;

  private VCSProfile _profile;

  protected ActionCommand(String commandId)
  {
    super(Ide.findOrCreateCmdID(commandId), NO_CHANGE);
  }

  public void setContext(Context context)
  {
    super.setContext(context);
    this.context = context;
  }

  public VCSProfile getProfile()
  {
    return _profile;
  }

  public void setProfile(VCSProfile profile)
  {
    _profile = profile;
  }

  /** Runs the command when it is available; 1 (nothing done) otherwise. */
  public int doit() throws Exception
  {
    return isAvailable() ? doitImpl() : 1;
  }

  public boolean isAvailable()
  {
    try
    {
      return isAvailableImpl();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  protected boolean isAvailableImpl() throws Exception
  {
    return true;
  }

  protected int doitImpl() throws Exception
  {
    return doitImpl(getProfile());
  }

  protected int doitImpl(VCSProfile profile) throws Exception
  {
    return OK;
  }

  protected VCSActionInfo getActionInfo()
  {
    return _profile != null ? _profile.getActionInfo(Ide.findCmdName(getId())) : null;
  }

  /** Whether the command runs without its dialog. */
  protected boolean isSilent(Context context, VCSProfile profile)
  {
    return false;
  }
}
