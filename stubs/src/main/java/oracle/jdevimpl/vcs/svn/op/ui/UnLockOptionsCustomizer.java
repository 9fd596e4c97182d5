// Stand-in for the host IDE: UnLockOptionsCustomizer.
package oracle.jdevimpl.vcs.svn.op.ui;

public class UnLockOptionsCustomizer
{
}
