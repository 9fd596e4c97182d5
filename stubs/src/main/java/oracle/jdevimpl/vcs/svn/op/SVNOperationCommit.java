// Stand-in for the host IDE's Subversion commit: the comments of recent commits, shared by the commit dialogs.
package oracle.jdevimpl.vcs.svn.op;

import oracle.jdeveloper.vcs.spi.VCSRecentCommentsModel;

public class SVNOperationCommit
{
  private static final VCSRecentCommentsModel s_recentComments = new VCSRecentCommentsModel();

  public static VCSRecentCommentsModel getRecentCommentsModel()
  {
    return s_recentComments;
  }
}
