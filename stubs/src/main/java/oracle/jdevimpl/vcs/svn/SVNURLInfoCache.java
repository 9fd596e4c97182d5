// Stand-in for the host IDE's Subversion support: remembers the repository URL of each versioned local file.
package oracle.jdevimpl.vcs.svn;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNUrl;

public class SVNURLInfoCache
{
  private static final SVNURLInfoCache s_instance = new SVNURLInfoCache();

  private final Map<String, SVNUrl> _urls = new HashMap<String, SVNUrl>();

  public static SVNURLInfoCache getInstance()
  {
    return s_instance;
  }

  /** The repository URL of the local file, or null when it is not versioned. */
  public synchronized SVNUrl getURL(URL url)
  {
    SVNUrl cached = _urls.get(url.toString());
    if (cached != null)
    {
      return cached;
    }
    try
    {
      ISVNInfo info = SVNUtil.getIDEClientAdapter().getInfoFromWorkingCopy(SVNUtil.toFile(url));
      SVNUrl svnUrl = info != null ? info.getUrl() : null;
      if (svnUrl != null)
      {
        _urls.put(url.toString(), svnUrl);
      }
      return svnUrl;
    }
    catch (SVNClientException e)
    {
      return null;
    }
  }
}
