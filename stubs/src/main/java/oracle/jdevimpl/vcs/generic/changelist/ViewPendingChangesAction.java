// Stand-in for the host IDE's pending changes window: the id of the command showing it for a version control system.
package oracle.jdevimpl.vcs.generic.changelist;

import oracle.ide.Ide;

public class ViewPendingChangesAction
{
  public static int getCommandId(String vcsId)
  {
    return Ide.findOrCreateCmdID(vcsId + ".view-pending-changes");
  }
}
