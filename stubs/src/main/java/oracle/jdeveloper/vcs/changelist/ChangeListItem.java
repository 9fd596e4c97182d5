// Stand-in for the host IDE: ChangeListItem.
package oracle.jdeveloper.vcs.changelist;

public class ChangeListItem
{
}
