// Stand-in for the host IDE's version control commands: whether a command run on folders goes into their contents.
package oracle.jdeveloper.vcs.spi;

public class VCSDirectoryInvokableState
{
  private final boolean _recursive;

  public VCSDirectoryInvokableState(boolean recursive)
  {
    _recursive = recursive;
  }
}
