// Stand-in for the host IDE framework: MultiInputMap.
package oracle.ide.keyboard;

public class MultiInputMap
{
}
