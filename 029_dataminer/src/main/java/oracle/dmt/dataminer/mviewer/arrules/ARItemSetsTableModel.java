/*
 * Table model over a Vector of ItemSet rows held in _data, with four columns: id, items, support
 * and size. getValueAt renders the items column with the current content option and multiplies
 * support by 100. getFilteredItemSets returns a new model with only the matching rows and the same
 * content option. addSelection and removeSelectedRows change rows by index and fire a full
 * data-changed event.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.ItemSet;
import oracle.dmt.dataminer.server.model.RuleContentOption;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

public class ARItemSetsTableModel extends GenericBaseTableModel
{
  /**
   * The initial capacity is 1000 and the Vector grows by 500 whenever it fills.
   */
  private Vector<ItemSet> _data = new Vector<ItemSet>(1000, 500);
  private static final int COLUMN_COUNT = 4;

  // Define some fields
  public static final int ITEMSETS_ID     = 0;
  public static final int ITEMS           = 1;
  public static final int SUPPORT         = 2;
  public static final int SIZE            = 3;
 
  /**
   * This option picks how the ITEMS column is rendered, and it is copied into every filtered
   * model.
   */
  private RuleContentOption _itemsetContentOption = RuleContentOption.SUBNAME_VALUE;
  
  private String[] _columnNames = new String[] {
    ARRulesLrb.get("ITEM_SETS_ID_COLUMN"), 
    ARRulesLrb.get("ITEM_SETS_ITEMS_COLUMN"),
    ARRulesLrb.get("ITEM_SETS_SUPPORT_COLUMN"),
    ARRulesLrb.get("ITEM_SETS_SIZE_COLUMN")
  };

  public ARItemSetsTableModel()
  {
    setColumnIdentifiers(_columnNames);

    this.setRowCount(0);
    this.setColumnCount(COLUMN_COUNT);
  }

  /**
   * The given Vector becomes the backing store as is, so changes made through this model also
   * change the caller's Vector.
   */
  public ARItemSetsTableModel(Vector<ItemSet> inpData)
  {
    setColumnIdentifiers(_columnNames);

    this._data = inpData;
    this.setRowCount(this._data.size());
    this.setColumnCount(COLUMN_COUNT);
  }

  public ARItemSetsTableModel getFilteredItemSets(String subString,
                                                  int searchCategory)
    throws Exception
  {
    // subString must not be null, because its length is read below; an empty string matches every
    // row.
    Vector filteredItemSets = null;
    
    try
    {
      Vector currentData = getDataVector();
  
      filteredItemSets = new Vector<ItemSet>(1000, 500);
  
      Iterator itemSets = currentData.iterator();
      ItemSet itemSet = null;
      SearchMatcher matcher = null;
      boolean addToList = false;
      
      // if no search string has been entered, match all
      boolean searchAll = false;
      if( (subString.length() > 0) )
      {
        searchAll = false;
      }
      else
      {
        searchAll = true;
      }
      
      int i = 0;
      while(itemSets.hasNext())
      {
        itemSet = (ItemSet)itemSets.next();
        addToList = false;
  
        // no sub string or subtring is ""
        if(searchAll)
        {
          addToList = true;
        }
        else
        {
          // Matching runs against the no-argument item-set string, which can differ from the
          // rendering shown in the ITEMS column.
          String testString = itemSet.getItemSetString();
          
          switch(searchCategory)
          {
            case 0: // contains
              matcher = SearchMatcher.getSubstringMatcher(subString, true);
              break;
            case 1: // starts with
              matcher = SearchMatcher.getPrefixMatcher(subString, true, false);
              break;
            case 2: // exact match
              matcher = SearchMatcher.getPrefixMatcher(subString, true, true);
              break;
            // With assertions off, an unknown category falls back to the contains matcher.
            default:
              assert false : "Invalid rule filter category.";
              matcher = SearchMatcher.getSubstringMatcher(subString, true);
              break;
          }
          
          if(matcher.matches(testString)) 
          {
            addToList = true;
          }
        }
  
        if(addToList)
        {
          filteredItemSets.add(itemSet);
          addToList = false;
        }
      }
    }
    catch(Exception ex)
    {
      throw ex;
    }
    
    // The new model is backed by the filtered Vector, so its row count equals the number of
    // matches.
    ARItemSetsTableModel filteredData = 
      new ARItemSetsTableModel(filteredItemSets);
    
    filteredData.setItemsetContentOption(this._itemsetContentOption);
    
    return filteredData;
  }
  
  /**
   * getRowCount reads _data directly, so added rows count at once, but no table event is fired
   * here.
   */
  public void addRows(Vector<ItemSet> rowData)
  {
    for (Iterator iterator = rowData.iterator(); iterator.hasNext();)
    {
      ItemSet rowItemSet = (ItemSet)iterator.next();
      this.getDataVector().add(rowItemSet);
    }
  }

  /**
   * _data is still null while the superclass constructor runs, before field initializers, and the
   * guard returns 0 in that case.
   */
  public int getRowCount()
  {
    if (_data == null)
    {
      return 0;
    }
    return _data.size();
  }
  
  public void clearRows()
  {
    _data.clear();
    setRowCount(_data.size());

    this.fireTableDataChanged();
  }

  public ItemSet getRow(int row)
  {
    return _data.get(row);
  }

  /**
   * The indexes refer to the other model's Vector. For example, {0, 2} appends that model's first
   * and third item sets, with no duplicate check.
   */
  public void addSelection(ARItemSetsTableModel rulesFilteredTableModel, 
                           int[] selectedRows)
  {
    int row;
    Vector currentData = rulesFilteredTableModel.getDataVector();

    ItemSet rowItemSet = null;

    for (int i = 0; i < selectedRows.length; i++)
    {
      row = selectedRows[i];

      rowItemSet = (ItemSet)currentData.elementAt(row);
      _data.add(rowItemSet);
    }

    this.setRowCount(_data.size());
    this.fireTableDataChanged();
  }
  
  public Vector<ItemSet> getDataVector()
  {
    return _data;
  }

  public void removeSelectedRows(int[] selectedRows)
  {
    int row;
    Vector currentData = new Vector();

    ItemSet rowItemSet = null;

    // Rows are collected before any removal so that removing one does not shift later indexes. For
    // {1, 3}, removing index 1 first would move the old row 3 to index 2.
    for (int i = 0; i < selectedRows.length; i++)
    {
      row = selectedRows[i];

      rowItemSet = (ItemSet)_data.elementAt(row);
      currentData.add(rowItemSet);
    }
    
    // removeAll removes every element equal to a selected row, including copies of it elsewhere in
    // the Vector.
    _data.removeAll(currentData);
    
    this.setRowCount(_data.size());
    this.fireTableDataChanged();
  }
  
  public Object getValueAt(int row, int col)
  {
    assert ((col >= 0) && (col < getColumnCount())) : "column out of bounds!";
    assert ((row >= 0) && (row < getRowCount())) : "row out of bounds!";

    ItemSet itemSet = _data.get(row);
    Object value = null;

    switch (col)
    {
      case ITEMSETS_ID:
        value = itemSet.getItemsets_id();
        break;
      case ITEMS:
        value = itemSet.getItemSetString(
                            _itemsetContentOption,
                            Boolean.FALSE);
        break;
      case SUPPORT:
        if (itemSet.getSupport() != null)
        {
          // A support of 0.25 becomes 25.0. A null support is passed through as null, because
          // unboxing it for the multiplication would throw.
          value = itemSet.getSupport() * 100;  
        }
        else
        {
          value = itemSet.getSupport();
        }
        break;
      case SIZE:
        value = itemSet.getNumber_of_items();
        break;
      default:
        assert false : "Out of bounds column when accessing itemsets";
        break;
    }

    return value;
  }
  
  public void addRow(ItemSet row)
  {
    _data.add(row);
  }

  public void setItemsetContentOption(
                                 RuleContentOption itemsetContentOption)
  {
    _itemsetContentOption = itemsetContentOption;
  
    // update the entire table
    this.fireTableRowsUpdated(0, this.getRowCount());  
  }

  public RuleContentOption getItemsetContentOption()
  {
    return _itemsetContentOption;
  }
}
