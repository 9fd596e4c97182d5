// Stand-in for the host IDE framework: MultiMapAdapter.
package oracle.ide.keyboard;

public class MultiMapAdapter
{
}
