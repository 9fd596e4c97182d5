// Stand-in for the host IDE's Subversion version tree: the operation whose class name is the version tree command's name.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVersionTree
{
}
