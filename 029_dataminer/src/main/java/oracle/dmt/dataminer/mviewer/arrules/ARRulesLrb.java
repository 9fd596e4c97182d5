/*
 * Looks up localized text, images, icons and integers for the association-rules viewer through a
 * single private instance of the message base class, bound to the resource bundle whose base name
 * is this class's own fully qualified name. Each public static accessor forwards its key to the
 * matching inherited implementation method on that instance. The string constants below supply the
 * keys, and each one is equal to its own identifier. Callers that pass a constant rather than a
 * literal get a compile error for a misspelt key instead of a failed lookup at run time.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ARRulesLrb extends MessagesBase
{
   /**
    * Private, so INSTANCE is the only object of this class; it passes this class's own loader, so
    * the bundle is resolved through the loader that loaded this class.
    */
   private ARRulesLrb()
   {
      // BUNDLE_NAME is declared further down, but it is a constant set from a literal, so the
      // compiler inlines it here and it is already available when INSTANCE is built during class
      // initialization.
      super(BUNDLE_NAME, ARRulesLrb.class.getClassLoader());
   }

   /**
    * Every static accessor goes through INSTANCE, so the first call to any of them triggers class
    * initialization and runs the private constructor before the lookup.
    */
   public static String getString(final String key)
   {
      return INSTANCE.getStringImpl(key);
   }
   
   /**
    * Gives the same result as getString for any key, because it only delegates to it.
    */
   public static String get(final String key)
   {
      return getString(key);
   }
   
   /**
    * Returns whatever the inherited image lookup yields for the key; this class does no checking
    * or conversion of its own.
    */
   public static Image getImage(final String key)
   {
      return INSTANCE.getImageImpl(key);         
   }
                

   /**
    * Gets formatted resource messages using the specified ID and arguments.
    * @param key the ID of a resource string
    * @param args values to be substituted into the message
    * @return a formatted resource message
    */
   public static String format(final String key, final Object ... args)
   {
      // The varargs array is passed on unchanged; a call with no arguments hands over an empty
      // array, not null.
      return INSTANCE.formatImpl(key, args);
   }         
   
   /**
    * Returns a Swing Icon, whereas getImage returns an AWT Image; choose by the type the receiving
    * component accepts.
    */
   public static Icon getIcon(final String key)
   {
      return INSTANCE.getIconImpl(key);
   }
   
   /**
    * The result is boxed, so a caller that assigns it to an int unboxes it and gets a
    * NullPointerException if the lookup yields null.
    */
   public static Integer getInteger(final String key)
   {
      return INSTANCE.getIntegerImpl(key);
   }
   
   /**
    * Every key below is a compile-time constant, so other classes compile the literal value into
    * their own code; changing a value means recompiling those callers and renaming the matching
    * bundle entry.
    */
   public static final String ASCENDING = "ASCENDING";
   /**
    * Renaming only an identifier leaves the looked-up key unchanged, since only the string value
    * reaches the bundle.
    */
   public static final String ASSOCIATION_COLUMN = "ASSOCIATION_COLUMN";
   /**
    * The _ICON, _ICON_ADA and _ICON_NAME keys that share a stem are three distinct keys; nothing
    * here derives one from another, so each needs its own bundle entry.
    */
   public static final String ASSOCIATION_ITEM_ICON = "ASSOCIATION_ITEM_ICON";
   public static final String ASSOCIATION_ITEM_ICON_ADA = "ASSOCIATION_ITEM_ICON_ADA";
   public static final String ASSOCIATION_ITEM_ICON_NAME = "ASSOCIATION_ITEM_ICON_NAME";
   public static final String ASSOCIATION_SUPPORT_COLUMN = "ASSOCIATION_SUPPORT_COLUMN";
   public static final String AVAILABLE_ITEM_SETS_ADA = "AVAILABLE_ITEM_SETS_ADA";
   public static final String BOTH_ITEM_ICON = "BOTH_ITEM_ICON";
   public static final String BOTH_ITEM_ICON_ADA = "BOTH_ITEM_ICON_ADA";
   public static final String BOTH_ITEM_ICON_NAME = "BOTH_ITEM_ICON_NAME";
   public static final String COLLAPSE_ICON = "COLLAPSE_ICON";
   public static final String CONDITION_COLUMN = "CONDITION_COLUMN";
   public static final String CONDITION_ITEM_ICON = "CONDITION_ITEM_ICON";
   public static final String CONDITION_ITEM_ICON_ADA = "CONDITION_ITEM_ICON_ADA";
   public static final String CONDITION_ITEM_ICON_NAME = "CONDITION_ITEM_ICON_NAME";
   public static final String CONDITION_SUPPORT_COLUMN = "CONDITION_SUPPORT_COLUMN";
   public static final String CONFIDENCE_COLUMN = "CONFIDENCE_COLUMN";
   public static final String DESCENDING = "DESCENDING";
   public static final String DISPLAYED_ITEM_SETS_ADA = "DISPLAYED_ITEM_SETS_ADA";
   public static final String EDITOR_ICON = "EDITOR_ICON";
   public static final String EDITOR_PANEL_NAME = "EDITOR_PANEL_NAME";
   public static final String EXPAND_ICON = "EXPAND_ICON";
   public static final String FAILURE_LOADING_ITEM_SETS_ROW = "FAILURE_LOADING_ITEM_SETS_ROW";
   public static final String FAILURE_LOADING_RULES_ROW = "FAILURE_LOADING_RULES_ROW";
   public static final String FETCH_SIZE = "FETCH_SIZE";
   public static final String FETCH_SIZE_ADA = "FETCH_SIZE_ADA";
   /**
    * FETCH_SIZE_RANGE and FETCH_SIZE_RANGE_ERROR are separate keys, and ADD_ITEM_FETCH_SIZE_RANGE
    * further down is a third, distinct key with the same ending.
    */
   public static final String FETCH_SIZE_RANGE = "FETCH_SIZE_RANGE";
   public static final String FETCH_SIZE_RANGE_ERROR = "FETCH_SIZE_RANGE_ERROR";
   public static final String FILTER_ASSOCIATION = "FILTER_ASSOCIATION";
   public static final String FILTER_BORDER_TITLE = "FILTER_BORDER_TITLE";
   public static final String FILTER_BOTH = "FILTER_BOTH";
   public static final String FILTER_CATEGORY_ALL = "FILTER_CATEGORY_ALL";
   public static final String FILTER_CATEGORY_ASSOCIATION = "FILTER_CATEGORY_ASSOCIATION";
   public static final String FILTER_CATEGORY_CONDITION = "FILTER_CATEGORY_CONDITION";
   public static final String FILTER_CONDITION = "FILTER_CONDITION";
   public static final String FILTER_ERROR_TITLE = "FILTER_ERROR_TITLE";
   /**
    * The FILTER_ITEMSETS_ keys and the ITEM_SETS_FILTER_ keys below are separate families, so keep
    * the word order exactly as declared.
    */
   public static final String FILTER_ITEMSETS_MAXIMUM_ITEMS = "FILTER_ITEMSETS_MAXIMUM_ITEMS";
   public static final String FILTER_ITEMSETS_MAXIMUM_ITEMS_ADA = "FILTER_ITEMSETS_MAXIMUM_ITEMS_ADA";
   public static final String FILTER_ITEMSETS_SORT_BY_ID = "FILTER_ITEMSETS_SORT_BY_ID";
   public static final String FILTER_ITEMSETS_SORT_BY_SIZE = "FILTER_ITEMSETS_SORT_BY_SIZE";
   public static final String FILTER_ITEMSETS_SORT_BY_SUPPORT = "FILTER_ITEMSETS_SORT_BY_SUPPORT";
   public static final String FILTER_PROCESS_FAILURE_MESG = "FILTER_PROCESS_FAILURE_MESG";
   public static final String FILTER_PROCESS_FAILURE_TITLE = "FILTER_PROCESS_FAILURE_TITLE";
   public static final String FILTER_USE_FILTER = "FILTER_USE_FILTER";
   public static final String FILTER_USE_FILTER_ADA = "FILTER_USE_FILTER_ADA";
   public static final String HIDE = "HIDE";
   public static final String HIDE_ADA = "HIDE_ADA";
   /**
    * IF and THEN are separate keys; THEN is declared much further down, after SUPPORT_COLUMN,
    * because the list is not fully alphabetical.
    */
   public static final String IF = "IF";
   public static final String ITEMSET_DETAILS_LABEL = "ITEMSET_DETAILS_LABEL";
   public static final String ITEMSET_DETAILS_LABEL_ADA = "ITEMSET_DETAILS_LABEL_ADA";
   /**
    * ITEMSET_ROWS_OUT_OF_TOTAL and ITEMS_ROWS_OUT_OF_TOTAL differ only in the SET letters; they
    * are distinct keys and must not be swapped.
    */
   public static final String ITEMSET_ROWS_OUT_OF_TOTAL = "ITEMSET_ROWS_OUT_OF_TOTAL";
   public static final String ITEM_FILTER_LBL = "ITEM_FILTER_LBL";
   public static final String ITEM_SETS_FILTER = "ITEM_SETS_FILTER";
   public static final String ITEM_SETS_FILTER_ADA = "ITEM_SETS_FILTER_ADA";
   public static final String ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_AND = "ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_AND";
   public static final String ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_OR = "ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_OR";
   public static final String ITEM_SETS_FILTER_CATEGORY_ITEMS_SUBSTRING = "ITEM_SETS_FILTER_CATEGORY_ITEMS_SUBSTRING";
   public static final String ITEM_SETS_ICON = "ITEM_SETS_ICON";
   public static final String ITEM_SETS_ID_COLUMN = "ITEM_SETS_ID_COLUMN";
   public static final String ITEM_SETS_ITEMS_COLUMN = "ITEM_SETS_ITEMS_COLUMN";
   public static final String ITEM_SETS_PANEL_NAME = "ITEM_SETS_PANEL_NAME";
   public static final String ITEM_SETS_SIZE_COLUMN = "ITEM_SETS_SIZE_COLUMN";
   public static final String ITEM_SETS_SUPPORT_COLUMN = "ITEM_SETS_SUPPORT_COLUMN";
   public static final String ITEM_SETS_VIEWER_FAILURE_MESG = "ITEM_SETS_VIEWER_FAILURE_MESG";
   public static final String ITEM_SETS_VIEWER_FAILURE_TITLE = "ITEM_SETS_VIEWER_FAILURE_TITLE";
   public static final String ITEMS_ROWS_OUT_OF_TOTAL = "ITEMS_ROWS_OUT_OF_TOTAL";
   public static final String ITEM_LIST_LABEL = "ITEM_LIST_LABEL";
   public static final String LIFT_COLUMN = "LIFT_COLUMN";
   public static final String LOADING_ITEM_SETS_HEADER = "LOADING_ITEM_SETS_HEADER";
   public static final String LOADING_ITEM_SETS_ROW = "LOADING_ITEM_SETS_ROW";
   public static final String LOADING_RULES_HEADER = "LOADING_RULES_HEADER";
   public static final String LOADING_RULES_ROW = "LOADING_RULES_ROW";
   public static final String MAXIMUM_ITEMS_RULE = "MAXIMUM_ITEMS_RULE";
   public static final String MAXIMUM_ITEMS_RULE_ADA = "MAXIMUM_ITEMS_RULE_ADA";
   public static final String MINIMUM_CONFIDENCE = "MINIMUM_CONFIDENCE";
   public static final String MINIMUM_CONFIDENCE_ADA = "MINIMUM_CONFIDENCE_ADA";
   public static final String MINIMUM_ITEMS_RULE = "MINIMUM_ITEMS_RULE";
   public static final String MINIMUM_ITEMS_RULE_ADA = "MINIMUM_ITEMS_RULE_ADA";
   public static final String MINIMUM_LIFT = "MINIMUM_LIFT";
   public static final String MINIMUM_LIFT_ADA = "MINIMUM_LIFT_ADA";
   public static final String MINIMUM_SUPPORT = "MINIMUM_SUPPORT";
   public static final String MINIMUM_SUPPORT_ADA = "MINIMUM_SUPPORT_ADA";
   public static final String MORE = "MORE";
   public static final String MORE_ADA = "MORE_ADA";
   /**
    * NO_ITEM_SET_TO_DISPLAY and NO_ITEMS_SETS_IN_MODEL spell the item-set stem differently, so use
    * each constant as declared rather than retyping the string.
    */
   public static final String NO_ITEM_SET_TO_DISPLAY = "NO_ITEM_SET_TO_DISPLAY";
   public static final String NO_ITEMS_SETS_IN_MODEL = "NO_ITEMS_SETS_IN_MODEL";
   public static final String NO_RULE_TO_DISPLAY = "NO_RULE_TO_DISPLAY";
   public static final String NO_RULES_IN_MODEL = "NO_RULES_IN_MODEL";
   public static final String NO_ITEM_SETS_RETURNED_FROM_QUERY = "NO_ITEM_SETS_RETURNED_FROM_QUERY";
   public static final String NO_RULES_RETURNED_FROM_QUERY = "NO_RULES_RETURNED_FROM_QUERY";
   public static final String ORDER = "ORDER";
   public static final String ORDER_ADA = "ORDER_ADA";
   public static final String REMOVE_ITEM_ICON_ADA = "REMOVE_ITEM_ICON_ADA";
   public static final String REMOVE_ITEM_ICON_NAME = "REMOVE_ITEM_ICON_NAME";
   /**
    * QUERY_ICON is separated from QUERY and QUERY_ADA by the SHOW_ITEMSET_CONTENT keys; the order
    * of declarations has no effect on lookup.
    */
   public static final String QUERY_ICON = "QUERY_ICON";
   public static final String SHOW_ITEMSET_CONTENT = "SHOW_ITEMSET_CONTENT";
   public static final String SHOW_ITEMSET_CONTENT_ADA = "SHOW_ITEMSET_CONTENT_ADA";
   public static final String QUERY = "QUERY";
   public static final String QUERY_ADA = "QUERY_ADA";
   public static final String RESULT_TYPE_NAME = "RESULT_TYPE_NAME";
   public static final String RESULT_TYPE_NAME_SUBNAME = "RESULT_TYPE_NAME_SUBNAME";
   public static final String RESULT_TYPE_NAME_SUBNAME_VALUE = "RESULT_TYPE_NAME_SUBNAME_VALUE";
   public static final String RULE_DETAIL_LABEL = "RULE_DETAIL_LABEL";
   public static final String RULE_DETAIL_LABEL_ADA = "RULE_DETAIL_LABEL_ADA";
   public static final String RULE_ID_COLUMN = "RULE_ID_COLUMN";
   public static final String RULE_LENGTH_COLUMN = "RULE_LENGTH_COLUMN";
   public static final String RULES_ROWS_OUT_OF_TOTAL = "RULES_ROWS_OUT_OF_TOTAL";
   public static final String RULES_FILTER_ADA = "RULES_FILTER_ADA";
   public static final String RULE_VIEWER_FAILURE_MESG = "RULE_VIEWER_FAILURE_MESG";
   public static final String RULE_VIEWER_FAILURE_TITLE = "RULE_VIEWER_FAILURE_TITLE";
   public static final String RULE_VIEWER_UNRECOGNIZED_MODEL_TYPE = "RULE_VIEWER_UNRECOGNIZED_MODEL_TYPE";
   public static final String SELECT_SINGLE_ITEMSET = "SELECT_SINGLE_ITEMSET";
   public static final String SELECT_SINGLE_RULE = "SELECT_SINGLE_RULE";
   public static final String SHOW_RULE_CONTENT = "SHOW_RULE_CONTENT";
   public static final String SHOW_RULE_CONTENT_ADA = "SHOW_RULE_CONTENT_ADA";
   public static final String SORT_BY = "SORT_BY";
   public static final String SORT_BY_ADA = "SORT_BY_ADA";
   public static final String SORT_BY_LIFT = "SORT_BY_LIFT";
   public static final String SORT_BY_CONFIDENCE = "SORT_BY_CONFIDENCE";
   public static final String SORT_BY_SUPPORT = "SORT_BY_SUPPORT";
   public static final String SUPPORT_COLUMN = "SUPPORT_COLUMN";
   public static final String THEN = "THEN";
   /**
    * Both the ADD_ITEM and ADD_ITEMS prefixes occur from here on and are not interchangeable; for
    * example, ADD_ITEMS_LOADING and ADD_ITEM_FETCH_SIZE each keep their prefix exactly as spelled.
    */
   public static final String ADD_ITEM_QUERY_VALIDATION_TITLE = "ADD_ITEM_QUERY_VALIDATION_TITLE";
   public static final String ADD_ITEM_ITEMS_AVAILABLE_ADA = "ADD_ITEM_ITEMS_AVAILABLE_ADA";
   public static final String ADD_ITEM_FETCH_SIZE_ADA = "ADD_ITEM_FETCH_SIZE_ADA";
   public static final String ADD_ITEM_FETCH_SIZE_RANGE = "ADD_ITEM_FETCH_SIZE_RANGE";
   public static final String ADD_ITEM_TOPN_ADA = "ADD_ITEM_TOPN_ADA";
   public static final String ADD_ITEM_QUERY_FAILURE_TITLE = "ADD_ITEM_QUERY_FAILURE_TITLE";
   public static final String ADD_ITEM_QUERY_VALIDATION_MESSAGE = "ADD_ITEM_QUERY_VALIDATION_MESSAGE";
   public static final String ADD_ITEM_QUERY_FAILURE_MESSAGE = "ADD_ITEM_QUERY_FAILURE_MESSAGE";
   public static final String ADD_ITEM_ICON_ADA = "ADD_ITEM_ICON_ADA";
   public static final String ADD_ITEM_DIALOG_DESC = "ADD_ITEM_DIALOG_DESC";
   public static final String ADD_ITEM_FETCH_SIZE = "ADD_ITEM_FETCH_SIZE";
   public static final String ADD_ITEM_FILTER_COLUMN = "ADD_ITEM_FILTER_COLUMN";
   public static final String ADD_ITEM_INCLUDE_BOTH = "ADD_ITEM_INCLUDE_BOTH";
   public static final String ADD_ITEM_INCLUDE_ASSOCIATION = "ADD_ITEM_INCLUDE_ASSOCIATION";
   public static final String ADD_ITEM_INCLUDE_CONDITION = "ADD_ITEM_INCLUDE_CONDITION";
   public static final String ADD_ITEM_INCLUDE_TYPE = "ADD_ITEM_INCLUDE_TYPE";
   public static final String ADD_ITEM_INCLUDE_TYPE_ADA = "ADD_ITEM_INCLUDE_TYPE_ADA";
   public static final String ADD_ITEM_QUERY = "ADD_ITEM_QUERY";
   public static final String ADD_ITEM_QUERY_ADA = "ADD_ITEM_QUERY_ADA";
   public static final String ADD_ITEM_ICON_NAME = "ADD_ITEM_ICON_NAME";
   public static final String ADD_ITEM_FILTER_FAILURE_TITLE = "ADD_ITEM_FILTER_FAILURE_TITLE";
   public static final String ADD_ITEM_FILTER_FAILURE_MESG = "ADD_ITEM_FILTER_FAILURE_MESG";
   public static final String ADD_ITEM_FILTER_DIALOG_TITLE = "ADD_ITEM_FILTER_DIALOG_TITLE";
   public static final String ADD_ITEMS_LOADING = "ADD_ITEMS_LOADING";
   public static final String ADD_ITEMS_LOADING_HEADER = "ADD_ITEMS_LOADING_HEADER";
   public static final String ADD_ITEMS_FAILURE = "ADD_ITEMS_FAILURE";
   public static final String ADD_ITEMS_NO_RESULTS = "ADD_ITEMS_NO_RESULTS";
   public static final String ADD_ITEM_NAME_FILTER_ADA = "ADD_ITEM_NAME_FILTER_ADA";
   public static final String ADD_ITEM_NAME_FILTER = "ADD_ITEM_NAME_FILTER";
   public static final String ADD_ITEM_NAME_COLUMN = "ADD_ITEM_NAME_COLUMN";
   public static final String ADD_ITEM_VALUE_COLUMN = "ADD_ITEM_VALUE_COLUMN";
   public static final String ADD_ITEM_NAME_CATEGORY_NAME = "ADD_ITEM_NAME_CATEGORY_NAME";
   public static final String ADD_ITEM_NAME_CATEGORY_VALUE = "ADD_ITEM_NAME_CATEGORY_VALUE";
   public static final String ADD_ITEM_SUPPORT_COLUMN = "ADD_ITEM_SUPPORT_COLUMN";
   public static final String ADD_ITEM_RESULT_TYPE_ADA = "ADD_ITEM_RESULT_TYPE_ADA";
   public static final String ADD_ITEM_RESULT_TYPE = "ADD_ITEM_RESULT_TYPE";
   public static final String ADD_ITEMS_SORT_BY_VALUE = "ADD_ITEMS_SORT_BY_VALUE";
   public static final String ADD_ITEMS_SORT_BY_SUPPORT = "ADD_ITEMS_SORT_BY_SUPPORT";
   public static final String ADD_ITEMS_SORT_BY_ATTRIBUTE = "ADD_ITEMS_SORT_BY_ATTRIBUTE";
   /**
    * SORT_BY_ITEM sits apart from the other SORT_BY keys near the top; its placement does not
    * matter for lookup.
    */
   public static final String SORT_BY_ITEM = "SORT_BY_ITEM";
   /**
    * This is the base name handed to the superclass constructor. It equals this class's fully
    * qualified name, but moving or renaming the class does not move the bundle unless this string
    * changes too.
    */
   private static final String BUNDLE_NAME = "oracle.dmt.dataminer.mviewer.arrules.ARRulesLrb";
   /**
    * Created during class initialization; any static field the constructor reads that is not a
    * compile-time constant must be declared above this line, or the constructor would see its
    * default null.
    */
   private static final ARRulesLrb INSTANCE = new ARRulesLrb();

}
