// Stand-in for the host IDE's Subversion support: the kinds of change a file has in the repository.
package oracle.jdevimpl.vcs.svn.changelist;

import oracle.jdeveloper.vcs.changelist.ChangeListStatus;

public class SVNRemoteStatus extends ChangeListStatus
{
  public static final SVNRemoteStatus TEXT_MODIFIED = new SVNRemoteStatus("Content Modified");
  public static final SVNRemoteStatus PROP_MODIFIED = new SVNRemoteStatus("Properties Modified");
  public static final SVNRemoteStatus TEXT_PROP_MODIFIED = new SVNRemoteStatus("Content and Properties Modified");
  public static final SVNRemoteStatus ADDED = new SVNRemoteStatus("Added");
  public static final SVNRemoteStatus DELETED = new SVNRemoteStatus("Deleted");

  private SVNRemoteStatus(String name)
  {
    super(name);
  }
}
