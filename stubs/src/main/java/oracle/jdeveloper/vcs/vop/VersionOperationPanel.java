// Stand-in for the host IDE: VersionOperationPanel.
package oracle.jdeveloper.vcs.vop;

public class VersionOperationPanel
{
}
