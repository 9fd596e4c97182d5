// Stand-in for the host IDE: SVNOperationVersionTree.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVersionTree
{
}
