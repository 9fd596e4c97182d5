// Stand-in for the host IDE: NotifyListenerAdapter.
package oracle.jdevimpl.vcs.svn.util;

public class NotifyListenerAdapter
{
}
