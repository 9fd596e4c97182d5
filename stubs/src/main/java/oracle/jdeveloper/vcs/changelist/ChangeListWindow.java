// Stand-in for the host IDE: ChangeListWindow.
package oracle.jdeveloper.vcs.changelist;

public class ChangeListWindow
{
}
