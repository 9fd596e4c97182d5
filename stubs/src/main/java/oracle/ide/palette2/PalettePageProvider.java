// Stand-in for the host IDE framework: PalettePageProvider.
package oracle.ide.palette2;

public class PalettePageProvider
{
}
