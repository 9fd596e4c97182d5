// Stand-in for the host IDE's Subversion commands: the add property operation.
package oracle.jdevimpl.vcs.svn.op;

public abstract class SVNOperationAddProperty extends AbstractSVNOperation
{
  protected SVNOperationAddProperty(String commandId)
  {
    super(commandId);
  }
}
