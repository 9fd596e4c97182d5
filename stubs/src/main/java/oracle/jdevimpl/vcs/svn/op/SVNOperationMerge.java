// Stand-in for the host IDE: SVNOperationMerge.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationMerge
{
}
