/*
 * An item set that also carries a filter action. The action is one of three integer codes held in
 * a nested constants class, and it defaults to the association-only code until setFilterAction
 * changes it. All constructors pass their arguments straight to ItemSet.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmItemset;

public class FilterItemSet extends ItemSet
{
  /**
   * @param id
   * @param items
   * @param support
   * @param count
   */
  public FilterItemSet(Integer id, Vector<Item> items, Double support, Integer count)
  {
    super(id, items, support, count);
  }

  /**
   * @param id
   * @param item
   * @param support
   * @param count
   */
  public FilterItemSet(Integer id, Item item, Double support, Integer count)
  {
    super(id, item, support, count);
  }

  /**
   * @param itemSetData
   * @exception java.lang.Exception
   */
  public
  FilterItemSet(DmItemset itemSetData)
    throws Exception
  {
    super(itemSetData);
  }
  
  /**
   * The codes are 0, 1 and 2. setFilterAction accepts any Integer, including null, without
   * checking it against these values.
   */
  public static class FILTER_ACTIONS {
    public final static int FILTER_BOTH = 0;
    public final static int FILTER_CONDITION_ONLY = 1;
    public final static int FILTER_ASSOCIATION_ONLY = 2;
  }
  
  public void setFilterAction(Integer filterAction) {    
    this._filterAction = filterAction;
  }
  
  
  public Integer  getFilterAction() {
    return this._filterAction;
  }
  
  /**
   * New instances start with FILTER_ASSOCIATION_ONLY (2), whichever constructor is used.
   */
  private Integer _filterAction = FILTER_ACTIONS.FILTER_ASSOCIATION_ONLY;
}
