// Stand-in for the host IDE framework: DefaultPaletteSection.
package oracle.ide.palette2;

public class DefaultPaletteSection
{
}
