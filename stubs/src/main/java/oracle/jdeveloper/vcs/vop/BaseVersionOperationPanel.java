// Stand-in for the host IDE: BaseVersionOperationPanel.
package oracle.jdeveloper.vcs.vop;

public class BaseVersionOperationPanel
{
}
