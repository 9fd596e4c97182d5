// Stand-in for the host IDE: ViewPendingChangesAction.
package oracle.jdevimpl.vcs.generic.changelist;

public class ViewPendingChangesAction
{
}
