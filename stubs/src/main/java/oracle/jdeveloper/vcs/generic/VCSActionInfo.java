// Stand-in for the host IDE's version control commands: what the profile says about one of its actions.
package oracle.jdeveloper.vcs.generic;

public class VCSActionInfo
{
  private final String _id;

  public VCSActionInfo(String id)
  {
    _id = id;
  }

  public String getId()
  {
    return _id;
  }
}
