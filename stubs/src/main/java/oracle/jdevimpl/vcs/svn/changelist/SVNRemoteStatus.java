// Stand-in for the host IDE: SVNRemoteStatus.
package oracle.jdevimpl.vcs.svn.changelist;

public class SVNRemoteStatus
{
}
