package oracle.dbtools.raptor.data.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mapping of the import wizard's pages: which table column each chosen file column goes to.
 */
public class ColumnMapMediator {
  /**
   * One map shared by the wizard's pages; ColumnPanel clears and refills it each time that page is
   * left.
   */
  private static final ColumnMapMediator s_instance = new ColumnMapMediator();

  private final Map<String, String> _map = new LinkedHashMap<String, String>();

  public static ColumnMapMediator getInstance() {
    return s_instance;
  }

  public void clearMap() {
    _map.clear();
  }

  public void put(String fileColumn, String tableColumn) {
    _map.put(fileColumn, tableColumn);
  }

  /**
   * @return file column to table column, in the order the columns were mapped
   */
  public Map<String, String> getMap() {
    // Returns the live map, not a copy.
    return _map;
  }
}
