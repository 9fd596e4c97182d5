package oracle.dbtools.raptor.ui.actions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The values of an action dialog: the lookup of its main tab, which get and getList read, and the
 * lookups of its other tabs by their names.
 *
 * @param <L> the type of the tabs' lookups
 */
public class ActionValues<L extends ActionValuesLookup> implements ActionDialog.Values
{
  /**
   * While this is null, every get returns null and the name sets are empty.
   */
  protected L _lookup;
  /**
   * Insertion-ordered: this is the order in which getScriptProcessorParameter searches the tabs.
   */
  protected Map<String, L> _tabLookupMap = new LinkedHashMap<String, L>();

  public L getTabLookup(String name)
  {
    // Null for a name no tab has.
    return _tabLookupMap.get(name);
  }

  public Set<String> getTabNames()
  {
    return _tabLookupMap.keySet();
  }

  public String get(String name)
  {
    return _lookup != null ? _lookup.get(name) : null;
  }

  public String get(String name, String child)
  {
    return _lookup != null ? _lookup.get(name, child) : null;
  }

  public List<String> getList(String name, String listName)
  {
    return _lookup != null ? _lookup.getList(name, listName) : null;
  }

  public Set<String> getNames()
  {
    return _lookup != null ? _lookup.getNames() : Collections.<String>emptySet();
  }

  public Set<String> getListNames()
  {
    return _lookup != null ? _lookup.getListNames() : Collections.<String>emptySet();
  }
}
