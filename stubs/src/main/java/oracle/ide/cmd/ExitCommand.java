// Stand-in for the host IDE framework: ExitCommand.
package oracle.ide.cmd;

public class ExitCommand
{
}
