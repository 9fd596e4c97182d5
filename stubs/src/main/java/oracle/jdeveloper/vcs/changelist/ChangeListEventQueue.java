// Stand-in for the host IDE's pending changes window: the queue a change list may post its updates to (none is made here).
package oracle.jdeveloper.vcs.changelist;

public class ChangeListEventQueue
{
}
