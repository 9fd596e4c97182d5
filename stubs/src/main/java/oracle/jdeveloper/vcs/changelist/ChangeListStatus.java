// Stand-in for the host IDE's pending changes window: a kind of change a file can be listed under.
package oracle.jdeveloper.vcs.changelist;

public class ChangeListStatus
{
  private final String _name;

  public ChangeListStatus(String name)
  {
    _name = name;
  }

  public String toString()
  {
    return _name;
  }
}
