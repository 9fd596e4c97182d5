/*
 * Stores the decision tree viewer's display options as typed values inside a named sub-structure
 * of an IDE property storage. getInstance finds or creates that sub-structure and wraps it. Each
 * getter supplies a default when no value has been stored yet.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class DecisionTreePreferencesSettings extends HashStructureAdapter {
  /**
   * This is the name of the sub-structure inside the property storage. Changing it would orphan
   * options already saved under the old name.
   */
  private static final String DATA_KEY = 
    "oracle.dmt.dataminer.mviewer.dtree.DecisionTreeViewerPreferencesSettings";
  
  protected static String SHOW_HISTOGRAM = "showHistogram";
  protected static String SHOW_NODE_DETAIL_HEADER = "showNodeDetailHeader";
  protected static String SORT_BY_ROOT_ORDER = "sortByRootOrder";
  protected static String HORIZONTAL_LAYOUT = "horizontalLayout";
  protected static String MAX_TARGET_DISPLAY_LENGTH = "targetValueDisplayMax";
  protected static String WRAP_NODE_RULES = "wrapNodeRules";
  protected static String WRAP_NODE_SURROGATE_RULES = "wrapSurrogateRules";


  protected static int MAX_TARGET_DISPLAY_LENGTH_DEFAULT = 25;

  /**
   * Uses the IDE's global preferences instead of a storage passed in by a caller.
   */
  public static DecisionTreePreferencesSettings getInstance() {
    return getInstance(Preferences.getPreferences()); 
  }
  
  private DecisionTreePreferencesSettings(HashStructure hash) {
    super(hash); 
  }

  /**
   * Several instances made from the same storage all read and write one shared hash structure.
   */
  public static DecisionTreePreferencesSettings getInstance(PropertyStorage storage) {
    final HashStructure hash = HashStructureAdapter.findOrCreate(storage, DATA_KEY);
    return new DecisionTreePreferencesSettings(hash);
  }

  public void setShowHistogram(boolean show)
  {
      _hash.putBoolean(SHOW_HISTOGRAM, show);
  }
  /**
   * When unset, the histogram, node detail header and root-order sorting default to true. The
   * horizontal layout and both rule-wrap options default to false.
   */
  public boolean isShowHistogram()
  {
      return _hash.getBoolean(SHOW_HISTOGRAM, true);
  }
  public void setShowNodeDetailHeader(boolean show)
  {
      _hash.putBoolean(SHOW_NODE_DETAIL_HEADER, show);
  }
  public boolean isShowNodeDetailHeader()
  {
      return _hash.getBoolean(SHOW_NODE_DETAIL_HEADER, true);
  }
  public void setSortByRootOrder(boolean rootorder)
  {
    _hash.putBoolean(SORT_BY_ROOT_ORDER, rootorder);
  }
  public boolean isSortByRootOrder()
  {
    return _hash.getBoolean(SORT_BY_ROOT_ORDER, true);
  }
  public void setHorizontalOrientation(boolean horizontal)
  {
    _hash.putBoolean(HORIZONTAL_LAYOUT, horizontal);
  }
  public boolean isHorizontalLayout()
  {
    return _hash.getBoolean(HORIZONTAL_LAYOUT, false);
  }

  public void setMaxTargetValueDisplayLength( int max)
  {
    _hash.putInt(MAX_TARGET_DISPLAY_LENGTH, max);
  }

  /**
   * Returns 25 if no length has been saved.
   */
  public int getMaxTargetValueDisplayLength()
  {
    return _hash.getInt(MAX_TARGET_DISPLAY_LENGTH, MAX_TARGET_DISPLAY_LENGTH_DEFAULT);
  }

  public void setWrapNodeRules( boolean wrapped)
  {
    _hash.putBoolean(WRAP_NODE_RULES, wrapped);
  }

  public boolean getWrapNodeRules()
  {
    return _hash.getBoolean(WRAP_NODE_RULES, false);
  }

  public void setWrapNodeSurrogateRules( boolean wrapped)
  {
    _hash.putBoolean(WRAP_NODE_SURROGATE_RULES, wrapped);
  }

  public boolean getWrapNodeSurrogateRules()
  {
    return _hash.getBoolean(WRAP_NODE_SURROGATE_RULES, false);
  }
}
