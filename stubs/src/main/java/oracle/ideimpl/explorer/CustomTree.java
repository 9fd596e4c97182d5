// Stand-in for the host IDE framework: CustomTree.
package oracle.ideimpl.explorer;

public class CustomTree
{
}
