// Stand-in for the host IDE: SVNVersionOperationPanel.
package oracle.jdevimpl.vcs.svn.op.ui;

public class SVNVersionOperationPanel
{
}
