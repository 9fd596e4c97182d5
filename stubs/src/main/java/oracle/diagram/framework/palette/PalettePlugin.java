// Stand-in for the palette plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.palette;

public interface PalettePlugin
{
}
