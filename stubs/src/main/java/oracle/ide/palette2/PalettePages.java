// Stand-in for the host IDE framework: PalettePages.
package oracle.ide.palette2;

public class PalettePages
{
}
