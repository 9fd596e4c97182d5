// Stand-in for the host IDE: MutableVersionOperationModel.
package oracle.jdeveloper.vcs.vop;

public class MutableVersionOperationModel
{
}
