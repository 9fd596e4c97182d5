// Stand-in for the host IDE framework: an undoable unit of work run by the command processor.
package oracle.ide.controller;

import oracle.ide.Context;
import oracle.ide.Ide;

public abstract class Command
{
  public static final int OK = 0;

  private final int _id;
  private final int _type;
  private Context _context;

  public Command(int id, int type)
  {
    _id = id;
    _type = type;
  }

  public int getId()
  {
    return _id;
  }

  public int getType()
  {
    return _type;
  }

  public String getName()
  {
    return Ide.findCmdName(_id);
  }

  public Context getContext()
  {
    return _context;
  }

  public void setContext(Context context)
  {
    _context = context;
  }

  public abstract int doit() throws Exception;

  public int undo() throws Exception
  {
    return OK;
  }
}
