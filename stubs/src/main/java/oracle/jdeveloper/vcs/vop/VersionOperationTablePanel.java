// Stand-in for the host IDE: VersionOperationTablePanel.
package oracle.jdeveloper.vcs.vop;

public class VersionOperationTablePanel
{
}
