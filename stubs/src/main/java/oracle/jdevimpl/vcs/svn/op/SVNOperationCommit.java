// Stand-in for the host IDE: SVNOperationCommit.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationCommit
{
}
