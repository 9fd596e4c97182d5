// Stand-in for the host IDE framework: VHVCommand.
package oracle.ide.vhv;

public class VHVCommand
{
}
