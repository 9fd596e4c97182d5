// Stand-in for the host IDE framework: VHVCustomizer.
package oracle.ide.vhv;

public class VHVCustomizer
{
}
