// Stand-in for the palette plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.palette;

public interface PalettePlugin
{
    /** Starts making an object of the item's kind; false when the item is not known. */
    boolean paletteItemSelected(oracle.ide.palette2.PaletteItem item);
}
