// Stand-in for the host IDE's Subversion support: a repository, its root URL and the credentials for it.
package oracle.jdevimpl.vcs.svn.model;

import org.tigris.subversion.svnclientadapter.SVNUrl;

public class SVNRepositoryInfo
{
  private final SVNUrl _url;
  private final SVNAuthInfo _authInfo;

  public SVNRepositoryInfo(SVNUrl url, SVNAuthInfo authInfo)
  {
    _url = url;
    _authInfo = authInfo;
  }

  public SVNUrl getURL()
  {
    return _url;
  }

  public SVNAuthInfo getAuthInfo()
  {
    return _authInfo;
  }
}
