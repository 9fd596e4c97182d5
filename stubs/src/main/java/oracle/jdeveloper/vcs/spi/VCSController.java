// Stand-in for the host IDE's version control support: the controller running the commands of a version control system.
package oracle.jdeveloper.vcs.spi;

import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.ActionCommand;

/**
 * Handles the actions whose command class lies in the commands' package: the command is made for
 * the context, enabled while available, and run when the action fires.
 */
public class VCSController implements Controller
{
  private final Package _commands;

  public VCSController(Package commands)
  {
    _commands = commands;
  }

  protected boolean isHandledAction(IdeAction action)
  {
    String command = action.getCommand();
    return command != null && command.startsWith(_commands.getName() + ".");
  }

  /** A new instance of the command class of that name. */
  protected Command createCommand(String commandId, Context context)
  {
    try
    {
      Command command = (Command) Class.forName(commandId).getDeclaredConstructor().newInstance();
      command.setContext(context);
      return command;
    }
    catch (ReflectiveOperationException e)
    {
      return null;
    }
  }

  public boolean update(IdeAction action, Context context)
  {
    if (!isHandledAction(action))
    {
      return false;
    }
    Command command = createCommand(action.getCommand(), context);
    action.setEnabled(command != null && (!(command instanceof ActionCommand) || ((ActionCommand) command).isAvailable()));
    return true;
  }

  public boolean handleEvent(IdeAction action, Context context)
  {
    if (!isHandledAction(action))
    {
      return false;
    }
    Command command = createCommand(action.getCommand(), context);
    if (command != null)
    {
      try
      {
        command.doit();
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e.getMessage(), e);
      }
    }
    return true;
  }
}
