// Stand-in for the host IDE framework: a command run by the host without its main window.
package oracle.ide;

public abstract class IdeRunner
{
  public abstract void runCommand(IdeStarter ideStarter);
}
