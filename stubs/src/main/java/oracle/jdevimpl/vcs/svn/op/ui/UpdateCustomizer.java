// Stand-in for the host IDE: UpdateCustomizer.
package oracle.jdevimpl.vcs.svn.op.ui;

public class UpdateCustomizer
{
}
