// Stand-in for the host IDE framework: PaletteItem.
package oracle.ide.palette2;

public class PaletteItem
{
}
