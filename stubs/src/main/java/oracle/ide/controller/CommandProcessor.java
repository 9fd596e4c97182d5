// Stand-in for the host IDE framework: runs commands and groups them into transactions.
package oracle.ide.controller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import oracle.ide.Context;

public class CommandProcessor
{
  private static final CommandProcessor s_instance = new CommandProcessor();

  private final Deque<List<Command>> _transactions = new ArrayDeque<List<Command>>();
  private final List<Command> _done = new ArrayList<Command>();

  public static CommandProcessor getInstance()
  {
    return s_instance;
  }

  public synchronized int invoke(Command command) throws Exception
  {
    int result = command.doit();
    if (!_transactions.isEmpty())
      _transactions.peek().add(command);
    else
      _done.add(command);
    return result;
  }

  /** A new command of the class, working on the context. */
  public static Command createCommand(String cmdClass, Context context)
  {
    Command command;
    try
    {
      command = (Command) Class.forName(cmdClass).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException(cmdClass, e);
    }
    command.setContext(context);
    return command;
  }

  public synchronized void beginTrans(String name)
  {
    _transactions.push(new ArrayList<Command>());
  }

  public synchronized boolean isTransactionActive()
  {
    return !_transactions.isEmpty();
  }

  public synchronized void endTrans()
  {
    List<Command> done = _transactions.pop();
    if (!_transactions.isEmpty())
      _transactions.peek().addAll(done);
    else
      _done.addAll(done);
  }

  /** Undoes the commands of the open transaction, the last first. */
  public synchronized void abortTrans()
  {
    List<Command> done = _transactions.pop();
    for (int i = done.size() - 1; i >= 0; i--)
    {
      try
      {
        done.get(i).undo();
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Forgets the commands run so far for the given owner; the stand-in keeps one history. */
  public synchronized void flush(Object owner)
  {
    _done.clear();
  }
}
