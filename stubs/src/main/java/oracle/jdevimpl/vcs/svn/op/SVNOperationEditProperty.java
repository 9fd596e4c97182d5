// Stand-in for the host IDE: SVNOperationEditProperty.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationEditProperty
{
}
