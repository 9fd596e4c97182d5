// Stand-in for the host IDE: ClientVersionOperationModel.
package oracle.jdevimpl.vcs.vop;

public class ClientVersionOperationModel
{
}
