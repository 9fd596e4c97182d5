// Stand-in for the host IDE framework: DefaultPaletteItem.
package oracle.ide.palette2;

public class DefaultPaletteItem
{
}
