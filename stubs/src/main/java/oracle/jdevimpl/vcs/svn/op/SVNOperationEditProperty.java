// Stand-in for the host IDE's Subversion commands: the edit property operation.
package oracle.jdevimpl.vcs.svn.op;

public abstract class SVNOperationEditProperty extends AbstractSVNOperation
{
  protected SVNOperationEditProperty(String commandId)
  {
    super(commandId);
  }
}
