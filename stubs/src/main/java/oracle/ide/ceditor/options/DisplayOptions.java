// Stand-in for the host IDE framework: DisplayOptions.
package oracle.ide.ceditor.options;

public class DisplayOptions
{
}
