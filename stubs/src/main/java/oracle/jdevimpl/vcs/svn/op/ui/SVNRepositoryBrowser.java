// Stand-in for the host IDE: SVNRepositoryBrowser.
package oracle.jdevimpl.vcs.svn.op.ui;

public class SVNRepositoryBrowser
{
}
