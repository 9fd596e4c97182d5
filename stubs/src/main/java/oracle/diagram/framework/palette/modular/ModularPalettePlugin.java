// Stand-in for ModularPalettePlugin of an outside library that is not served.
package oracle.diagram.framework.palette.modular;

public class ModularPalettePlugin
{
}
