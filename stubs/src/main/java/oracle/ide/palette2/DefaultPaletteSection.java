// Stand-in for the host IDE framework: a named run of items within a palette group.
package oracle.ide.palette2;

import java.util.ArrayList;
import java.util.List;

public class DefaultPaletteSection
{
  private final String _name;
  private final String _id;
  private final List<PaletteItem> _items = new ArrayList<PaletteItem>();

  public DefaultPaletteSection(String name, String id)
  {
    _name = name;
    _id = id;
  }

  public void addItem(PaletteItem item)
  {
    _items.add(item);
  }

  List<PaletteItem> getItems()
  {
    return _items;
  }
}
