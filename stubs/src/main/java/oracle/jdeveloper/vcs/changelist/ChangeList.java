// Stand-in for the host IDE: ChangeList.
package oracle.jdeveloper.vcs.changelist;

public class ChangeList
{
}
