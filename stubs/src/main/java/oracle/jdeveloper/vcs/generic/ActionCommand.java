// Stand-in for the host IDE: ActionCommand.
package oracle.jdeveloper.vcs.generic;

public class ActionCommand
{
}
