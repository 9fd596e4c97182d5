/*
 * Holds the string keys for the compare editor's labels, messages and icons, and exposes static
 * lookups that all go through one private instance bound to the resource bundle named by
 * BUNDLE_NAME. Callers pass one of the key constants to getString, get, format, getImage, getIcon
 * or getInteger, and each hands the key to the matching Impl method that the superclass
 * MessagesBase provides. That instance is created when the class is initialized, so the first
 * static call is what builds it. No other state is kept.
 */
package oracle.dmt.dataminer.mviewer.compare;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Resource bundle class to localize all the Compare Group Editor Strings.
 *
 */
public class CompareLrb extends MessagesBase {
  /** Resource bundle keys for strings used in the Sort by section **/
  public static final String ASCENDING = "ASCENDING";
  /**
   * Each key constant's value is its own name spelled the same way, so the bundle needs an entry
   * under exactly that text; changing a value without changing the bundle entry means the lookup
   * no longer finds it.
   */
  public static final String DESCENDING = "DESCENDING";
  public static final String THEN_BY = "THEN_BY";
  public static final String SORT_BY_ATTRIBUTE = "SORT_BY_ATTRIBUTE";
  public static final String SORT_BY = "SORT_BY";
  public static final String SORT_BY_VALUE = "SORT_BY_VALUE";
  public static final String SORT_BY_PROPENSITY = "SORT_BY_PROPENSITY";
  public static final String SORT_BY_ADA = "SORT_BY_ADA";
  public static final String ORDER = "ORDER";
  public static final String ORDER_ADA = "ORDER_ADA";

  
  /** Resource bundle keys for strings used in the Filter Criteria **/
  public static final String LIKE = "LIKE";
  public static final String NOT_LIKE = "NOT_LIKE";
  public static final String MORE = "MORE";
  public static final String LESS = "LESS";
  
  /** Resource bundle keys for strings used in the Compare Where clause **/
  public static final String COMPARE_ATTRIBUTE_NAME = "COMPARE_ATTRIBUTE_NAME";
  public static final String COMPARE_ATTRIBUTE_VALUE = "COMPARE_ATTRIBUTE_VALUE";
  public static final String COMPARE_PROPENSITY_FOR_TARGET = "COMPARE_PROPENSITY_FOR_TARGET";
  public static final String PROPENSITIES_ROWS_OUT_OF_TOTAL = "PROPENSITIES_ROWS_OUT_OF_TOTAL";
  public static final String TARGET_VALUE_1 = "TARGET_VALUE_1";
  public static final String TARGET_VALUE_2 = "TARGET_VALUE_2";

  public static final String FILTER_BORDER_TITLE = "FILTER_BORDER_TITLE";
  public static final String WHERE_ATTRIBUTE_NAME = "WHERE_ATTRIBUTE_NAME";
  public static final String WHERE_ATTRIBUTE_NAME_ADA = "WHERE_ATTRIBUTE_NAME_ADA";
  public static final String TARGET_VALUE_ADA = "TARGET_VALUE_ADA";
  public static final String WHERE_PROPENSITY = "WHERE_PROPENSITY";
  

  
  /** Resource bundle keys for strings used in the filter criteria **/
  public static final String FILTER_ATTRIBUTE_NAME_EMPTY = "FILTER_ATTRIBUTE_NAME_EMPTY";
  /**
   * These key values are matched to bundle entries character for character, so keep them exactly
   * as written when editing the bundle text.
   */
  public static final String MAXIMUM_COEFFICENT_NULL = "MAXIMUM_COEFFICENT_NULL";
  public static final String MINIMUM_COEFFICENT_NULL = "MINIMUM_COEFFICENT_NULL";
  public static final String MAXIMUM_COEFFICENT_RANGE_ERROR = "MAXIMUM_COEFFICENT_RANGE_ERROR";
  public static final String MINIMUM_COEFFICENT_RANGE_ERROR = "MINIMUM_COEFFICENT_RANGE_ERROR";
  public static final String MIN_MAX_COEFFICENT_RANGE_ERROR = "MIN_MAX_COEFFICENT_RANGE_ERROR";
  
  /** Resource bundle keys for strings used in the Edit section of the Editor  **/
  public static final String COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME = "COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME";
  public static final String COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE = "COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE";
  public static final String COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_ONE = "COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_ONE";
  public static final String COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_TWO = "COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_TWO";
  public static final String COMPARE_EDITOR_FILTER_CATEGORY_ALL_OR = "COMPARE_EDITOR_FILTER_CATEGORY_ALL_OR";
  public static final String COMPARE_EDITOR_FILTER_CATEGORY_ALL_AND = "COMPARE_EDITOR_FILTER_CATEGORY_ALL_AND";
  public static final String COEFFICIENT_LOADING = "COEFFICIENT_LOADING";
  public static final String COEFFICIENT_RANGE = "COEFFICIENT_RANGE";

  /** Resource bundle keys for strings used in the filter criteria section **/
  public static final String FILTER_USE_FILTER = "FILTER_USE_FILTER";
  public static final String MINIMUM_COEFFICIENT = "MINIMUM_COEFFICIENT";
  public static final String MINIMUM_COEFFICIENT_ADA = "MINIMUM_COEFFICIENT_ADA";
  public static final String ABSOLUTE_VALUE = "ABSOLUTE_VALUE";
  public static final String ABSOLUTE_VALUE_ADA = "ABSOLUTE_VALUE_ADA";
  public static final String MAXIMUM_COEFFICIENT = "MAXIMUM_COEFFICIENT";
  public static final String MAXIMUM_COEFFICIENT_ADA = "MAXIMUM_COEFFICIENT_ADA";
  public static final String COEFFICIENT_VIEWER_UNRECOGNIZED_MODEL_TYPE = "COEFFICIENT_VIEWER_UNRECOGNIZED_MODEL_TYPE";
  public static final String COEFFICIENT_VIEWER_FAILURE_TITLE = "COEFFICIENT_VIEWER_FAILURE_TITLE";
  public static final String COEFFICIENT_VIEWER_FAILURE_MESG = "COEFFICIENT_VIEWER_FAILURE_MESG";
  public static final String COEFFICIENT_VIEWER_NO_TARGET_PRIORS_VALUES = "COEFFICIENT_VIEWER_NO_TARGET_PRIORS_VALUES";
  public static final String COEFFICIENT_FAILURE = "COEFFICIENT_FAILURE";
  public static final String COEFFICIENT_ERROR_TITLE = "COEFFICIENT_ERROR_TITLE";
  public static final String FETCH_SIZE = "FETCH_SIZE";
  public static final String FETCH_SIZE_ADA = "FETCH_SIZE_ADA";
  public static final String FETCH_SIZE_RANGE = "FETCH_SIZE_RANGE";
  public static final String FETCH_SIZE_RANGE_ERROR = "FETCH_SIZE_RANGE_ERROR";

  /** Resource bundle keys for strings used in the filter process **/
  public static final String FILTER_PROCESS_MESG = "FILTER_PROCESS_MESG";
  public static final String FILTER_PROCESS_TITLE = "FILTER_PROCESS_TITLE";
  public static final String FILTER_PROCESS_FAILURE_MESG = "FILTER_PROCESS_FAILURE_MESG";
  public static final String FILTER_PROCESS_FAILURE_TITLE = "FILTER_PROCESS_FAILURE_TITLE";

  /** Resource bundle keys for the editor icon and headers **/
  public static final String QUERY = "QUERY";
  public static final String QUERY_ADA = "QUERY_ADA";
  public static final String EDITOR_PANEL_NAME = "EDITOR_PANEL_NAME";
  public static final String QUERY_ICON = "QUERY_ICON";
  public static final String EXPAND_ICON = "EXPAND_ICON";
  public static final String COLLAPSE_ICON = "COLLAPSE_ICON";
  public static final String EDITOR_ICON = "EDITOR_ICON";

  /**
   * The base name is the same as this class's fully qualified name, so the bundle is looked up
   * under this package and class name; moving or renaming the class without updating this string
   * separates the two.
   */
  private static final String BUNDLE_NAME
    = "oracle.dmt.dataminer.mviewer.compare.CompareLrb";
  /**
   * Created once during class initialization; every static accessor below reads through this
   * single object, so the bundle is set up once per loading of this class.
   */
  private static final CompareLrb INSTANCE = new CompareLrb();

  /**
   * Private so that no instance exists besides INSTANCE; this class's own class loader is passed
   * so the bundle is resolved through the loader that loaded CompareLrb.
   */
  private CompareLrb() {
    super(BUNDLE_NAME, CompareLrb.class.getClassLoader());
  }

  /**
   * Returns the localized text for the key as resolved by the superclass, including whatever it
   * does for a key the bundle lacks.
   */
  public static String getString( String key ) {
    return INSTANCE.getStringImpl( key );
  }

  /**
   * Shorter alias of getString; both give the same result for the same key.
   */
  public static String get( String key ) {
    return getString( key );
  }

  /**
   * Looks up an image for the key through the same single instance, so image keys share the bundle
   * used for text.
   */
  public static Image getImage( String key ) {
    return INSTANCE.getImageImpl( key );
  }

  /**
   * The varargs become an array handed to formatImpl, which fills the bundle's pattern; for
   * example format(KEY, 5) passes the array {5}, and a call with no arguments passes an empty
   * array.
   */
  public static String format( String key, Object... args ) {
    return INSTANCE.formatImpl( key, args );
  }

  /**
   * Returns an Icon for the key through the shared instance; the conversion from bundle entry to
   * icon happens in the superclass.
   */
  public static Icon getIcon( String key ) {
    return INSTANCE.getIconImpl( key );
  }

  /**
   * Reads the entry for the key as an Integer through the shared instance; the return type is a
   * wrapper, so callers should not unbox it without checking for null.
   */
  public static Integer getInteger( String key ) {
    return INSTANCE.getIntegerImpl( key );
  }
}
