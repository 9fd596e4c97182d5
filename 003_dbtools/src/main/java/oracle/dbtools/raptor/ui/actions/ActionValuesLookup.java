package oracle.dbtools.raptor.ui.actions;

import java.util.List;
import java.util.Set;

/**
 * Reads the values of an action dialog's controls by name. A control inside another is named by
 * the path of names, "parent/child"; a named part or list a control's value carries is read the
 * same way, "control/part".
 */
public interface ActionValuesLookup
{
  /**
   * @return the value of the control, or of the part, the path names; null when there is none
   */
  public String get(String name);

  /**
   * The same as get(name + "/" + child).
   */
  public String get(String name, String child);

  /**
   * @return the list named listName in the value of the control the path name names; null when
   *         there is none
   */
  public List<String> getList(String name, String listName);

  /**
   * @return the paths of every value that can be read with get
   */
  public Set<String> getNames();

  /**
   * @return the paths of every list that can be read with getList
   */
  public Set<String> getListNames();
}
