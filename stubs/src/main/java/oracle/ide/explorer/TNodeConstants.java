// Stand-in for the host IDE framework: TNodeConstants.
package oracle.ide.explorer;

public class TNodeConstants
{
}
