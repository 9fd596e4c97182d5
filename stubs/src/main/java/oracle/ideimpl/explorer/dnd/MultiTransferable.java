// Stand-in for the host IDE framework: MultiTransferable.
package oracle.ideimpl.explorer.dnd;

public class MultiTransferable
{
}
