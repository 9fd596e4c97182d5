// Stand-in for the host IDE's Subversion support: the user name and password a repository is reached with.
package oracle.jdevimpl.vcs.svn.model;

public class SVNAuthInfo
{
  private final String _userName;
  private final String _password;

  public SVNAuthInfo(String userName, String password)
  {
    _userName = userName;
    _password = password;
  }

  public String getUserName()
  {
    return _userName;
  }

  public String getPassword()
  {
    return _password;
  }
}
