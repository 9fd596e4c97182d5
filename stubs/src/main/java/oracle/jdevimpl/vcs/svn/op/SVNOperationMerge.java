// Stand-in for the host IDE's Subversion commands: the merge operation.
package oracle.jdevimpl.vcs.svn.op;

public abstract class SVNOperationMerge extends AbstractSVNOperation
{
  protected SVNOperationMerge(String commandId)
  {
    super(commandId);
  }
}
