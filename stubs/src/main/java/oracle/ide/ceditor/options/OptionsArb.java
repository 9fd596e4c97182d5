// Stand-in for the host IDE framework: OptionsArb.
package oracle.ide.ceditor.options;

public class OptionsArb
{
}
