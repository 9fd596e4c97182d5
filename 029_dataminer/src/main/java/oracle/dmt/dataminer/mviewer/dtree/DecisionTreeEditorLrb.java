/*
 * Gives static, key-based access to the decision tree viewer's localized strings, images, icons
 * and integers. All lookups go through one private instance, built on the resource bundle named
 * after this class and loaded with this class's loader. Each static method hands the key to the
 * matching MessagesBase method.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DecisionTreeEditorLrb extends MessagesBase
{
  /**
   * Each key constant's value is exactly its own name, so callers can pass either the constant or
   * the same literal string, as DecisionTreePreferencesPanel does.
   */
  public static final String INFO_LABEL = "INFO_LABEL";
  public static final String TARGET_VALUES_TOOL_TIP= "TARGET_VALUES_TOOL_TIP";
  public static final String SURROGATE_LABEL= "SURROGATE_LABEL";
  public static final String TREE_NODE_MIN_MAX= "TREE_NODE_MIN_MAX";
  public static final String RESET_LAYOUT_ICON= "RESET_LAYOUT_ICON";
  public static final String RULE_SEPARATOR_AND= "RULE_SEPARATOR_AND";
  public static final String NODE_SPLIT_PREDICATE= "NODE_SPLIT_PREDICATE";
  public static final String GOTO_DETAIL= "GOTO_DETAIL";
  public static final String NODE_ID= "NODE_ID";
  public static final String TARGET_VALUES_LABEL= "TARGET_VALUES_LABEL";
  public static final String GOTO_TREE= "GOTO_TREE";
  public static final String RULE_IS_IN_COMPARISON= "RULE_IS_IN_COMPARISON";
  public static final String LONG_VALUES_LABEL= "LONG_VALUES_LABEL";
  public static final String WRAP_RULE_OPTION= "WRAP_RULE_OPTION";
  public static final String EDIT_NODE= "EDIT_NODE";
  public static final String SHOW_HISTOGRAM= "SHOW_HISTOGRAM";
  public static final String EXPAND_ALL_ICON= "EXPAND_ALL_ICON";
  public static final String NODE_CONFIDENCE= "NODE_CONFIDENCE";
  public static final String RULE_SEPARATOR_IF= "RULE_SEPARATOR_IF";
  public static final String HORIZONTAL_LAYOUT= "HORIZONTAL_LAYOUT";
  public static final String HORIZONTAL= "HORIZONTAL";
  public static final String RULE_LABEL= "RULE_LABEL";
  public static final String SORT_OPTIONS_LABEL= "SORT_OPTIONS_LABEL";
  public static final String NULL_RULE_ELEMENT= "NULL_RULE_ELEMENT";
  public static final String SORT_BY_CONFIDENCE= "SORT_BY_CONFIDENCE";
  public static final String TRUNCATE_TIP= "TRUNCATE_TIP";
  public static final String VERTICAL= "VERTICAL";
  public static final String TARGET_VALUE= "TARGET_VALUE";
  public static final String RULE_IS_COMPARISON= "RULE_IS_COMPARISON";
  public static final String CONFIDENCE_ORDER= "CONFIDENCE_ORDER";
  public static final String MAX_TARGET_VALUES_TIP= "MAX_TARGET_VALUES_TIP";
  public static final String TARGET_VALUE_RECORD_COUNT= "TARGET_VALUE_RECORD_COUNT";
  public static final String LINK= "LINK";
  public static final String MAX_TARGET_VALUES= "MAX_TARGET_VALUES";
  public static final String NODE_OPTIONS_LABEL= "NODE_OPTIONS_LABEL";
  public static final String SHOW_DETAIL_HEADER= "SHOW_DETAIL_HEADER";
  public static final String SHOW_HISTOGRAM_TIP= "SHOW_HISTOGRAM_TIP";
  public static final String VERTICAL_LAYOUT= "VERTICAL_LAYOUT";
  public static final String NODE_PREDICTION= "NODE_PREDICTION";
  public static final String SURROGATE_TOOL_TIP= "SURROGATE_TOOL_TIP";
  public static final String MALFORMED_MODEL= "MALFORMED_MODEL";
  public static final String TARGET_VALUE_PERCENTAGE= "TARGET_VALUE_PERCENTAGE";
  public static final String RULE_TOOL_TIP= "RULE_TOOL_TIP";
  public static final String TOGGLE_DETAIL_ICON= "TOGGLE_DETAIL_ICON";
  public static final String SORT_CONFIDENCE_ICON= "SORT_CONFIDENCE_ICON";
  public static final String SORT_TIP= "SORT_TIP";
  public static final String NODE_SUPPORT= "NODE_SUPPORT";
  public static final String DEFAULT_PREFS_INFO_ICON= "DEFAULT_PREFS_INFO_ICON";
  public static final String SORT_BY_ROOT_ORDER= "SORT_BY_ROOT_ORDER";
  public static final String TREE_DIAGRAM_H_ICON= "TREE_DIAGRAM_H_ICON";
  public static final String DATA_SOURCE_NODE_TERTIARY= "DATA_SOURCE_NODE_TERTIARY";
  public static final String SORT_NATURAL_ICON= "SORT_NATURAL_ICON";
  public static final String BUILD_NODE_SECONDARY= "BUILD_NODE_SECONDARY";
  public static final String RULE_SEPARATOR_THEN= "RULE_SEPARATOR_THEN";
  public static final String MULTI_SELECTION= "MULTI_SELECTION";
  public static final String NO_SELECTION= "NO_SELECTION";
  public static final String ROOT_ORDER= "ROOT_ORDER";
  public static final String LAYOUT_OPTIONS_LABEL= "LAYOUT_OPTIONS_LABEL";
  public static final String TRUNCATE_LABEL= "TRUNCATE_LABEL";
  public static final String TOGGLE_BAR_GRAPH_ICON= "TOGGLE_BAR_GRAPH_ICON";
  public static final String RESET_LAYOUT= "RESET_LAYOUT";
  public static final String NULL_PREDICATE= "NULL_PREDICATE";
  public static final String TREE_DIAGRAM_V_ICON= "TREE_DIAGRAM_V_ICON";
  public static final String NODE_SPLIT= "NODE_SPLIT";




  /**
   * BUNDLE_NAME must stay declared above INSTANCE. It is computed at run time, so it is not a
   * compile-time constant, and static fields are set in source order. If INSTANCE came first, the
   * constructor would see a null bundle name.
   */
  private static final String BUNDLE_NAME = DecisionTreeEditorLrb.class.getName();  //$NON-NLS-1$
  /**
   * This is the only instance. The private constructor stops any other from being made, so every
   * static lookup shares one loaded bundle.
   */
  private static final DecisionTreeEditorLrb INSTANCE = new DecisionTreeEditorLrb();

  /**
   * The bundle is found through this class's own class loader, so it resolves from the same place
   * the class was loaded from.
   */
  private DecisionTreeEditorLrb()
  {
    super(BUNDLE_NAME, DecisionTreeEditorLrb.class.getClassLoader());
  }

  /**
   * Looks up the text for a key through MessagesBase. What happens on a missing key is left to
   * that base class.
   */
  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * This is a shorter alias that gives the same result as getString for the same key.
   */
  public static String get(String key)
  {
      return getString(key);
  }

  /**
   * The key names an image resource entry, not the image data itself.
   */
  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }



  /**
   * The text for the key is used as a pattern, and args fill its placeholders in order.
   */
  public static String format(String key, Object ... args) {
      return INSTANCE.formatImpl(key, args);
  }
  /**
   * Returns the icon stored under the key in the bundle, resolved by MessagesBase.
   */
  public static Icon getIcon(String key)
  {
      return INSTANCE.getIconImpl(key);
  }


  /**
   * Reads a numeric entry as an Integer, for bundle values that hold sizes or counts and not text.
   */
  public static Integer getInteger(String key) {
      return INSTANCE.getIntegerImpl(key);
  }


}
