// Stand-in for the host IDE framework: a page of the component palette.
package oracle.ide.palette2;

public interface PalettePage
{
  String getName();

  PaletteItem getItem(String itemId);
}
