// Stand-in for the host IDE framework: starts the host before a runner runs.
package oracle.ide;

public class IdeStarter
{
  public void startIde(String startupMessage, String[] fileArgs, IdeCore ideCore)
  {
    Ide.startup(ideCore);
  }
}
