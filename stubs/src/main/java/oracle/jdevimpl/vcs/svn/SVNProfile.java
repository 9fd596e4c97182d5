// Stand-in for the host IDE's Subversion support: the Subversion profile, its file statuses read through the client, and its loggers.
package oracle.jdevimpl.vcs.svn;

import java.net.URL;
import java.util.Locale;
import java.util.logging.Logger;

import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNClientException;

public class SVNProfile extends VCSProfile
{
  public SVNProfile()
  {
    super("oracle.jdeveloper.subversion");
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
