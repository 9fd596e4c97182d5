// Stand-in for the host IDE framework: DefaultPaletteGroup.
package oracle.ide.palette2;

public class DefaultPaletteGroup
{
}
