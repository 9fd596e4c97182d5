// Stand-in for the host IDE framework: ChildFilter.
package oracle.ide.explorer;

public class ChildFilter
{
}
