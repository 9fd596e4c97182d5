/*
 * Typed accessors over one HashStructure stored under a fixed key in a PropertyStorage. It holds
 * table layout (column order, widths, hidden columns, sort state), statistics and bin options, and
 * the histogram style and radius depth. getInstance finds or creates the structure and wraps it,
 * so separate instances on the same storage share values. Most getters fall back to a default when
 * their key is absent, and the list setters ignore null or empty input, leaving the previously
 * stored value in place.
 */
package oracle.dmt.dataminer.controls;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

/**
 * GraphicalPreferencesSettings is a type-safe wrapper for a HashStructure
 * containing graphical preference settings.
 */
public class GraphicalPreferencesSettings extends HashStructureAdapter
{
  
  /**
   * Key under which the shared structure is found or created in the storage.
   */
  private static final String DATA_KEY =
    "oracle.dmt.dataminer.controls.GraphicalPreferencesSettings";

  public static final String HISTOGRAM_GRAPH_STYLE = "histogram_graph_style";
  public static final String HISTOGRAM_RADIUS_DEPTH = "radius_depth";
  
  /**
   * Uses the global IDE preferences as the storage.
   */
  static GraphicalPreferencesSettings getInstance()
  {
    return getInstance(Preferences.getPreferences());
  }
  
  private GraphicalPreferencesSettings(HashStructure data)
  {
    super(data);
  }

  public static GraphicalPreferencesSettings getInstance(
    PropertyStorage store)
  {
    HashStructure data = findOrCreate(store, DATA_KEY);
    return new GraphicalPreferencesSettings(data);
  }

  /**
   * Copies the stored entries into a fresh ArrayList, so callers can change the result without
   * altering the stored list; an absent or empty entry yields an empty list.
   */
  public List getColumnPositions()
  {
      ArrayList<Integer> list = new ArrayList<Integer>();

      ListStructure listStruct = _hash.getListStructure("columnPositions");
      if (listStruct != null && listStruct.size() > 0) {
          list.addAll(listStruct);
      }

      return list;
  }

  /**
   * A null or empty list returns early, so this cannot clear a previously stored order.
   */
  public void setColumnPositions(List columnPositions)
  {
      if (columnPositions == null || columnPositions.size() <= 0) {
          return;
      }
      
      ListStructure listStruct = ListStructure.newInstance();
      listStruct.addAll(columnPositions);
      _hash.putListStructure("columnPositions", listStruct);
  }

  public int[] getHiddenColumns()
  {
      return getIntArray("hiddenColumns");
  }

  public void setHiddenColumns (int[] hiddenColumns)
  {
      setIntArray("hiddenColumns", hiddenColumns);
  }

  public int[] getColumnWidths ()
  {
      return getIntArray("columnWidths");
  }

  public void setColumnWidths(int[] columnWidths)
  {
      setIntArray("columnWidths", columnWidths);
  }

  public void setSorted(boolean sorted)
  {
      // The value is written under "setSorted", the same key that isSorted reads.
      _hash.putBoolean("setSorted", sorted);
  }

  /**
   * Reports true when the flag was never written.
   */
  public boolean isSorted()
  {
      return _hash.getBoolean("setSorted", true);
  }

  public void setSortColumn(int col)
  {
    _hash.putInt("sortColumn", col);
  }
  
  public int getSortColumn()
  {
    return _hash.getInt("sortColumn");
  }

  public boolean isSortAscending()
  {
    return _hash.getBoolean("sortAscending", true);
  }

  public void setSortAscending(boolean ascending)
  {
    _hash.putBoolean("sortAscending", ascending);
  }

  /**
   * Unlike getColumnPositions, this returns null rather than an empty array when the key is absent
   * or empty. For example, a stored list [80, 120] becomes int[]{80, 120}; each element is unboxed
   * as an Integer.
   */
  private int[] getIntArray(String key)
  {
      ArrayList<Integer> list = new ArrayList<Integer>();

      ListStructure listStruct = _hash.getListStructure(key);
      if (listStruct != null && listStruct.size() > 0) {
          list.addAll(listStruct);
      }
      
      int[] intArr = null;
      
      if (list.size() > 0) {
          intArr = new int[list.size()];
          int i = 0;
          for (Integer intW : list) {
              intArr[i++] = intW.intValue();
          }
      }
      
      return intArr;
  }

  /**
   * Each int is boxed into a new list that replaces the stored one; a null or zero-length array
   * leaves the stored entry untouched.
   */
  private void setIntArray(String key, int[] intArray)
  {
      if (intArray == null || intArray.length <= 0) {
          return;
      }
      
      ListStructure listStruct = ListStructure.newInstance();
      for (int val : intArray) {
          listStruct.add(val);
      }

      _hash.putListStructure(key, listStruct);
  }
  
  /**
   * showStatistics must not be null, since it is unboxed before storing.
   */
  public void setShowStatistics(Boolean showStatistics)
  {
    _hash.putBoolean("show_xforms_stats", showStatistics.booleanValue());
  }

  /**
   * The stored boolean is boxed on return, defaulting to true.
   */
  public Boolean isShowStatistics()
  {
    return _hash.getBoolean("show_xforms_stats", true);
  }
  
  public void setNumberOfBins(int bins)
  {
    _hash.putInt("number_of_bins", bins);
  }
  
  /**
   * Defaults to 10 bins when never set.
   */
  public int getNumberOfBins()
  {
    return _hash.getInt("number_of_bins", 10);
  }

  public void addStructureChangeListener(StructureChangeListener listener)
  {
    _hash.addStructureChangeListener(listener);

  }

  public void removeStructureChangeListener(StructureChangeListener listener)
  {
    _hash.removeStructureChangeListener(listener);
  }
  
  /**
   * saves the current graph style in corresponding DMR properties
   * @param style
   */
  public void setGraphStyle(String style)
  {
    _hash.putString(HISTOGRAM_GRAPH_STYLE, style);
  }
  
  /**
   * gets the current Graph Style from the DMR properties
   * @return
   */
  public String getGraphStyle()
  {
    // When no style is stored, the default comes from a resource string rather than from
    // DefaultGraphDataModel.
    return _hash.getString(HISTOGRAM_GRAPH_STYLE, ControlsLrb.get("HISTOGRAM_NAUTICAL_STYLE_PATH"));
  }
  
  /**
   * saves the current radius depth  in corresponding DMR properties
   * @param deptRadValue
   */
  public void setRadiusDepthValue(int deptRadValue)
  {
    _hash.putInt(HISTOGRAM_RADIUS_DEPTH, deptRadValue);
  }
  
  /**
   * gets the Radion depth value from the DMR properties
   * @return
   */
  public int getRadiusDepthValue()
  {
    // Defaults to 0 when never set.
    return _hash.getInt(HISTOGRAM_RADIUS_DEPTH, 0);
  }

}
