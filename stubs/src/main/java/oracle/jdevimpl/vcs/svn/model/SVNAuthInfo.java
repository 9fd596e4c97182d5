// Stand-in for the host IDE: SVNAuthInfo.
package oracle.jdevimpl.vcs.svn.model;

public class SVNAuthInfo
{
}
