// Stand-in for the host IDE: AbstractSVNOperation.
package oracle.jdevimpl.vcs.svn.op;

public class AbstractSVNOperation
{
}
