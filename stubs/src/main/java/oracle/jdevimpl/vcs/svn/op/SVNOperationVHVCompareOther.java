// Stand-in for the host IDE: SVNOperationVHVCompareOther.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVHVCompareOther
{
}
