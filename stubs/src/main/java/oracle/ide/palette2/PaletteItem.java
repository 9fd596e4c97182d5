// Stand-in for the host IDE framework: an entry of the component palette.
package oracle.ide.palette2;

public interface PaletteItem
{
  String getItemId();

  String getName();
}
