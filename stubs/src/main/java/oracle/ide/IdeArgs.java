// Stand-in for the host IDE framework: the command-line arguments of the host.
package oracle.ide;

public class IdeArgs
{
  private final String[] _args;
  private boolean _createUI = true;

  public IdeArgs()
  {
    this(new String[0]);
  }

  public IdeArgs(String[] args)
  {
    _args = args;
  }

  public String[] getArgs()
  {
    return _args;
  }

  public void setCreateUI(boolean createUI)
  {
    _createUI = createUI;
  }

  public boolean getCreateUI()
  {
    return _createUI;
  }
}
