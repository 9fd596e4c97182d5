// Stand-in for the host IDE: VersionOperationModel.
package oracle.jdeveloper.vcs.vop;

public class VersionOperationModel
{
}
