// Stand-in for the host IDE: SVNRemoteStatusCache.
package oracle.jdevimpl.vcs.svn.changelist;

public class SVNRemoteStatusCache
{
}
