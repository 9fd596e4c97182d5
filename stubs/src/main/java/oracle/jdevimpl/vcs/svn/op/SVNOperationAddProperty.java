// Stand-in for the host IDE: SVNOperationAddProperty.
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationAddProperty
{
}
