// Stand-in for the host IDE: ChangeListStatus.
package oracle.jdeveloper.vcs.changelist;

public class ChangeListStatus
{
}
