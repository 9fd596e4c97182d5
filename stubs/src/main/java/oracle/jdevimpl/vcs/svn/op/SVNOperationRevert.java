// Stand-in for the host IDE's Subversion commands: the revert operation.
package oracle.jdevimpl.vcs.svn.op;

public abstract class SVNOperationRevert extends AbstractSVNOperation
{
  protected SVNOperationRevert(String commandId)
  {
    super(commandId);
  }
}
