// Stand-in for the host IDE: ChangeListEventQueue.
package oracle.jdeveloper.vcs.changelist;

public class ChangeListEventQueue
{
}
