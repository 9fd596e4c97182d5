/*
 * Backs the cluster details table by holding one ClusterDetailsModelRow per attribute and mapping
 * each column index to that row's name, histogram graph model, confidence, support, mode, mean or
 * variance. Rows arrive through setDataVector, which also indexes them by full attribute name for
 * getClusterDetailRow. Until rows are set, and again after clearRows, the table shows a single
 * loading-message row, and setFailedStatus puts a single failure-message row in its place.
 * getValueAt formats cells for display, getColumnSortComparator sorts the number columns
 * numerically, and getFilteredStatistics builds a new model holding only the rows that match a
 * substring filter.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

public class ClusterDetailsModel extends GenericBaseTableModel
{
  // table rows
  private Vector<ClusterDetailsModelRow> _data = new Vector<ClusterDetailsModelRow>();;

  // attribute name to row map
  private Hashtable<String, ClusterDetailsModelRow> _attributeNameToRowMap = new Hashtable<String, ClusterDetailsModelRow>();

  private void addDataItem(ClusterDetailsModelRow node)
  {
    _data.add(node);
  }

  private void clear()
  {
    _data.clear();
    _attributeNameToRowMap.clear();
  }

  private int getDataSize()
  {
    return _data.size();
  }
  /**
   * Columns names.
   */
  static Vector<String> _colNames = new Vector<String>();
  /**
   * The order of the headers here sets the column indexes: name 0, histogram 1, confidence 2,
   * support 3, mode 4, mean 5, variance 6, which matches the _COLUMN_ constants below.
   */
  static
  {
    _colNames.add(ClusterLrb.get("DETAIL_TABLE_COLUMN_NAME"));
    _colNames.add(ClusterLrb.get("DETAIL_TABLE_COLUMN_HISTOGRAM"));
    _colNames.add(ClusterLrb.get("DETAIL_TABLE_COLUMN_CONFIDENCE"));
    _colNames.add(ClusterLrb.get("DETAIL_TABLE_COLUMN_SUPPORT"));
    _colNames.add(ClusterLrb.get("DETAIL_TABLE_COLUMN_MODE"));
    _colNames.add(ClusterLrb.get("DETAIL_TABLE_COLUMN_MEAN"));
    _colNames.add(ClusterLrb.get("DETAIL_TABLE_COLUMN_VARIANCE"));
  }

  public static final int _COLUMN_NAME = 0;
  public static final int _COLUMN_HISTOGRAM = 1;
  public static final int _COLUMN_CONFIDENCE = 2;
  public static final int _COLUMN_SUPPORT = 3;
  public static final int _COLUMN_MEAN = 5;
  public static final int _COLUMN_MODE = 4;
  public static final int _COLUMN_VARIANCE = 6;

  /**
   * Builds a model over ready rows. setDataVector sets the row count and fills the name lookup,
   * and the column count is then fixed at the seven headers.
   */
  public ClusterDetailsModel(Vector<ClusterDetailsModelRow> rows)
  {
    setColumnIdentifiers(_colNames);
    setDataVector(rows);
    setColumnCount(_colNames.size());
  }
  
  public ClusterDetailsModelRow getClusterDetailRow(String attributeName)
  {
    return _attributeNameToRowMap.get(attributeName);
  }

  public void setDataVector(Vector<ClusterDetailsModelRow> rows)
  {
    _data = rows;
    setRowCount(_data.size());
    
    // now populate the (name, row).
    _attributeNameToRowMap.clear();
    // A later row with the same full attribute name replaces the earlier one in the lookup, while
    // both rows stay in the table.
    java.util.Iterator<ClusterDetailsModelRow> itr = rows.iterator();
    while (itr.hasNext())
    {
      final ClusterDetailsModelRow row = itr.next();
      _attributeNameToRowMap.put(row.getFullAttributeName(), row);
    }
  }

  public ClusterDetailsModel()
  {
    // Create a default model that is used during loading.

    setColumnIdentifiers(_colNames);
    // The single placeholder row carries only the loading text in its name column, so every other
    // cell renders as an empty string.
    addDataItem(new ClusterDetailsModelRow(ClusterLrb.get("DETAIL_CLUSTER_EDITOR_LOADING")));
    setRowCount(getDataSize());
    setColumnCount(_colNames.size());
  }

  public void clearRows()
  {
    // Make sure that we clean up all histogram images associated with this model
    for (ClusterDetailsModelRow rowItem: _data)
    {
      // Clearing each row's graph model and histogram means the discarded rows no longer reference
      // them.
      rowItem.setGraphDataModel(null);
      rowItem.setHistogram(null);
    }

    _data.clear();
    addDataItem(new ClusterDetailsModelRow(ClusterLrb.get("DETAIL_CLUSTER_EDITOR_LOADING")));
    setRowCount(1);

    fireTableDataChanged();
  }

  /**
   * Asserts guard both indexes, and any null value comes back as an empty string so that cells
   * never receive null.
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    assert (columnIndex >= 0 && columnIndex < getColumnCount()) : "column out of bounds!";
    assert (rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!";

    Object obj = null;
    ClusterDetailsModelRow row = _data.get(rowIndex);

    switch (columnIndex)
    {
    case _COLUMN_NAME:
      obj = row.getFullAttributeName();
      break;
    case _COLUMN_HISTOGRAM:
      obj = row.getGraphDataModel();
      break;
    case _COLUMN_CONFIDENCE:
      if (row.getConfidence() != null)
      {
        // Stored confidence is multiplied by 100 for display, so 0.25 becomes 25.0.
        obj = ((Double)row.getConfidence()).doubleValue()*100.0; // confidence is shown as a percentage value.
      }
      else
      {
        obj = row.getConfidence();
      }
      break;
    case _COLUMN_SUPPORT:
      obj = row.getSupport();
      break;
    case _COLUMN_MODE:
      obj = row.getMode();
      break;
    case _COLUMN_MEAN:
      // A null mean and a mean of exactly 0 both display as empty; any other value stays a Double.
      if (row.getMean() == null){
        obj = "";
      }else if ( row.getMean().doubleValue() == 0)
      {
        // if the mean is zero it is better to show empty. 
        obj = "";
      }
      else
      {
        obj = row.getMean();
      }
      break;
    case _COLUMN_VARIANCE:
      if (row.getVariance() == null){
        obj = "";
      }else if ( row.getVariance().doubleValue() == 0)
      {
        // if the variance is zero it is better to show empty. 
        obj = "";
      }
      else
      {
        obj = row.getVariance();
      }
      break;
    default:
      assert false : "Out of bounds column when accessing cluster details";
      break;
    }
    return (obj != null) ? obj : "";
  }
  
    
  /**
   * Confidence, support, mean and variance sort with NumberComparator; name, histogram, mode and
   * any other column use the superclass comparator.
   */
  @Override
  public Comparator getColumnSortComparator(final int columnIndex)
  {
    Comparator result = null;
    
    switch (columnIndex)
    {
    case _COLUMN_NAME:
      result = super.getColumnSortComparator(columnIndex);
      break;
    case _COLUMN_HISTOGRAM:
      result = super.getColumnSortComparator(columnIndex);
      break;
    case _COLUMN_CONFIDENCE:
      result = NumberComparator.getComparator();
      break;
    case _COLUMN_SUPPORT:
      result = NumberComparator.getComparator();
      break;
    case _COLUMN_MODE:
      result = super.getColumnSortComparator(columnIndex);
      break;
    case _COLUMN_MEAN:
      result = NumberComparator.getComparator();
      break;
    case _COLUMN_VARIANCE:
      result = NumberComparator.getComparator();
      break;
    default:
      result = super.getColumnSortComparator(columnIndex);
      break;
    }
    return result;
  }
  public void setFailedStatus()
  {
    // Called to create & set failed status

    ClusterDetailsModelRow cliRow = new ClusterDetailsModelRow(ClusterLrb.get("DETAIL_CLUSTER_FAILED_TO_LOAD"));
    addDataItem(cliRow);

    clear();
    addDataItem(cliRow);

    setRowCount(1);
    fireTableDataChanged();
  }

  /**
   * Returns a new model and leaves this one unchanged. The new model shares the same row objects,
   * so clearing graph models in one affects both.
   */
  public ClusterDetailsModel getFilteredStatistics(String filterText, int searchCategory) throws Exception
  {
    SearchMatcher matcher = null;
    
    matcher = SearchMatcher.getSubstringMatcher(filterText, true);
    
    Vector newVec;
    
    try 
    {
      Vector v = getDataVector();
      
      newVec = new Vector();
      
      Iterator it = v.iterator();
      
      String s = null;
      boolean acceptMatch = false;
            
      boolean fDisplayAll = false;
      
      // An empty filter keeps every row without consulting the matcher.
      if (filterText.length() > 0)
      {
        fDisplayAll = false;
      }
      else
      {
        fDisplayAll = true;        
      }
      
      while (it.hasNext() )
      {
        // Iterate over value objects
        ClusterDetailsModelRow rowItem = (ClusterDetailsModelRow) it.next();

        if (fDisplayAll)
        {
          acceptMatch = true;
        }
        else
        {
          s = null;
          // Category 0 matches on the full attribute name and 1 on the mode. Any other value trips
          // the assertion, or falls back to the plain name when assertions are off.
          switch(searchCategory)
          {
            case 0: // filter by name
              s = rowItem.getFullAttributeName();  
              break;
            case 1: // filter by value
              s = rowItem.getMode();
              break;
            default:
              assert false : "Invalid table filter category.";
              s = rowItem.getName();
          } //switch
          
          // A row that lacks the chosen text is matched against an empty string instead of null.
          if (s == null)
          {
            s = "";
          }
          
          if (matcher.matches(s))
          {
            acceptMatch = true;
          }
          else
          {
            acceptMatch = false;
          }
        } //if
        
        if (acceptMatch)
        {
          newVec.add(rowItem);
        }
      } //while
    }
    catch (Exception e)
    {
      throw e;
    }
      
    // The new model's constructor rebuilds the name lookup for just the rows that were kept.
    return new ClusterDetailsModel(newVec); 
  }
  
  @Override
  public Vector<ClusterDetailsModelRow> getDataVector()
  {
    return _data;
  }
}
