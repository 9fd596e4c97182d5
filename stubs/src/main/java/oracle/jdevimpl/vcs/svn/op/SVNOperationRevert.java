// Stand-in for the host IDE: SVNOperationRevert.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationRevert
{
}
