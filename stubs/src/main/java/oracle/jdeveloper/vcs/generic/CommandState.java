// Stand-in for the host IDE: CommandState.
package oracle.jdeveloper.vcs.generic;

public class CommandState
{
}
