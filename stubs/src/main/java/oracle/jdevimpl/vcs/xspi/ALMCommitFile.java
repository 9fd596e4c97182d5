// Stand-in for the host IDE's link to a lifecycle management system: a committed file, its path and revision.
package oracle.jdevimpl.vcs.xspi;

public class ALMCommitFile
{
  private final String _path;
  private String _revision;

  public ALMCommitFile(String path, String revision)
  {
    _path = path;
    _revision = revision;
  }

  public String toString()
  {
    return _path + "@" + _revision;
  }

  public void setRevision(String revision)
  {
    _revision = revision;
  }
}
