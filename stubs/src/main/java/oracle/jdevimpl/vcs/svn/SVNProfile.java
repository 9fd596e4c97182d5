// Stand-in for the host IDE's Subversion support: the Subversion profile, its file statuses read through the client, and its loggers.
package oracle.jdevimpl.vcs.svn;

import java.net.URL;
import java.util.Locale;
import java.util.logging.Logger;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNClientException;

public class SVNProfile extends VCSProfile
{
  public SVNProfile()
  {
    super("oracle.jdeveloper.subversion");
    // the host's own Subversion actions, which an extension may take over
    String[][] actions = { { "update", "Update" }, { "update-workingcopy", "Update Working Copy" },
                           { "commit", "Commit" }, { "commit-workingcopy", "Commit Working Copy" },
                           { "revert", "Revert" }, { "lock", "Lock" }, { "unlock", "Unlock" },
                           { "resolve-conflicts", "Resolve Conflicts" }, { "mergewc", "Merge Working Copy" },
                           { "addproperty", "Add Property" }, { "editproperty", "Edit Property" },
                           { "viewproperties", "View Properties" }, { "compare-latest", "Compare with Latest" } };
    for (String[] a : actions)
    {
      String command = "oracle.jdeveloper.subversion." + a[0];
      IdeAction.get(Ide.findOrCreateCmdID(command), command, a[1]);
    }
  }

  public static Logger getQualifiedLogger(String name)
  {
    return Logger.getLogger(SVNProfile.class.getPackage().getName() + "." + name);
  }

  /** The local text status ("MODIFIED", "ADDED"...), "UNVERSIONED" when the client cannot tell. */
  protected String loadStatusName(URL url)
  {
    try
    {
      ISVNStatus status = SVNUtil.getIDEClientAdapter().getSingleStatus(SVNUtil.toFile(url));
      return status.getTextStatus().toString().toUpperCase(Locale.ENGLISH);
    }
    catch (SVNClientException e)
    {
      return "UNVERSIONED";
    }
  }
}
