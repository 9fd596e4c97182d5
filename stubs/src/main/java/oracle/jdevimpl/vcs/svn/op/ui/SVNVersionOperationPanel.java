// Stand-in for the host IDE's Subversion dialogs: the table of the files a Subversion operation works on.
package oracle.jdevimpl.vcs.svn.op.ui;

import oracle.jdeveloper.vcs.vop.VersionOperationTablePanel;

public class SVNVersionOperationPanel extends VersionOperationTablePanel
{
}
