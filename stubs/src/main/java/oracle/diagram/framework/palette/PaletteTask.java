// Stand-in for PaletteTask of an outside library that is not served.
package oracle.diagram.framework.palette;

public class PaletteTask
{
}
