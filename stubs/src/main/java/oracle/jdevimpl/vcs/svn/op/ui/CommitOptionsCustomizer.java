// Stand-in for the host IDE: CommitOptionsCustomizer.
package oracle.jdevimpl.vcs.svn.op.ui;

public class CommitOptionsCustomizer
{
}
