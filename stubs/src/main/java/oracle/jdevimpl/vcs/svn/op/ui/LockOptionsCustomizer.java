// Stand-in for the host IDE: LockOptionsCustomizer.
package oracle.jdevimpl.vcs.svn.op.ui;

public class LockOptionsCustomizer
{
}
