// Stand-in for the host IDE's Subversion support: the statuses files have in the repository, asked for once each.
package oracle.jdevimpl.vcs.svn.changelist;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNClientException;

public class SVNRemoteStatusCache
{
  private final Map<File, ISVNStatus> _statuses = new HashMap<File, ISVNStatus>();

  /** The file's status, the repository contacted; null when the file is not versioned. */
  public synchronized ISVNStatus get(File file)
  {
    if (!_statuses.containsKey(file))
    {
      ISVNStatus status = null;
      try
      {
        ISVNStatus[] found = SVNUtil.getIDEClientAdapter().getStatus(file, false, true, true);
        status = found.length > 0 ? found[0] : null;
      }
      catch (SVNClientException e)
      {
        // not versioned
      }
      _statuses.put(file, status);
    }
    return _statuses.get(file);
  }
}
