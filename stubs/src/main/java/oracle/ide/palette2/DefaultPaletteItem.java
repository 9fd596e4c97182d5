// Stand-in for the host IDE framework: a palette entry with its name, description, icon, ids and named data.
package oracle.ide.palette2;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds settable item properties and a keyed data map. Only the name, the item id and the data can
 * be read back.
 */
public class DefaultPaletteItem implements PaletteItem
{
  private final Map<String, Object> _data = new HashMap<String, Object>();
  private String _name;
  private String _description;
  private String _icon;
  private String _itemId;
  private String _providerId;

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

  public void setIcon(String icon)
  {
    _icon = icon;
  }

  public String getItemId()
  {
    return _itemId;
  }

  public void setItemId(String id)
  {
    _itemId = id;
  }

  public void setProviderId(String id)
  {
    _providerId = id;
  }

  public void setData(String key, Object value)
  {
    _data.put(key, value);
  }

  public Object getData(String key)
  {
    return _data.get(key);
  }
}
