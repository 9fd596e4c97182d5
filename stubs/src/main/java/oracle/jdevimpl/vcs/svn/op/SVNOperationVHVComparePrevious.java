// Stand-in for the host IDE: SVNOperationVHVComparePrevious.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVHVComparePrevious
{
}
