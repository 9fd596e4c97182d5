// Stand-in for the host IDE: AsynchronousChangeList.
package oracle.jdeveloper.vcs.changelist;

public class AsynchronousChangeList
{
}
