// Stand-in for the host IDE framework: a palette page made of groups, with its name and named data.
package oracle.ide.palette2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPalettePage implements PalettePage
{
  private final Map<String, Object> _data = new HashMap<String, Object>();
  private final List<DefaultPaletteGroup> _groups = new ArrayList<DefaultPaletteGroup>();
  private String _name;
  private String _description;

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public void setDescription(String description)
  {
    _description = description;
  }

  public void setData(String key, Object value)
  {
    _data.put(key, value);
  }

  public void addGroup(DefaultPaletteGroup group)
  {
    _groups.add(group);
  }

  /** The items of the groups, in order. */
  List<PaletteItem> getItems()
  {
    List<PaletteItem> l = new ArrayList<PaletteItem>();
    for (DefaultPaletteGroup g : _groups)
      l.addAll(g.getItems());
    return l;
  }

  /** The item of the id in one of the groups. */
  public PaletteItem getItem(String itemId)
  {
    for (DefaultPaletteGroup g : _groups)
    {
      PaletteItem i = g.getItem(itemId);
      if (i != null)
        return i;
    }
    return null;
  }
}
