// Stand-in for the host IDE: VersionOperationTreePanel.
package oracle.jdeveloper.vcs.vop;

public class VersionOperationTreePanel
{
}
