// Stand-in for the host IDE framework: a group of sections of a palette page, with its name and named data.
package oracle.ide.palette2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPaletteGroup
{
  private final Map<String, Object> _data = new HashMap<String, Object>();
  private final List<DefaultPaletteSection> _sections = new ArrayList<DefaultPaletteSection>();
  private String _name;
  private String _description;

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

  public void addSection(DefaultPaletteSection section)
  {
    _sections.add(section);
  }

  /** The items of the sections, in order. */
  List<PaletteItem> getItems()
  {
    List<PaletteItem> l = new ArrayList<PaletteItem>();
    for (DefaultPaletteSection s : _sections)
      l.addAll(s.getItems());
    return l;
  }

  /** The item of the id in one of the sections. */
  PaletteItem getItem(String itemId)
  {
    for (DefaultPaletteSection s : _sections)
    {
      for (PaletteItem i : s.getItems())
      {
        if (itemId.equals(i.getItemId()))
          return i;
      }
    }
    return null;
  }
}
