/*
 * Gives the aggregation dialogs, wizard pages and property-inspector panels one static entry point
 * for looking up localized strings, formatted messages, images, icons and integers by key. Each
 * public constant holds a key string identical to its own field name, so a caller passing
 * AGGREGATE_WIZ_NAME asks for the entry keyed "AGGREGATE_WIZ_NAME". A single private instance,
 * created when the class is initialized, is bound through the superclass constructor to the bundle
 * named by BUNDLE_NAME and to this class's own loader. Every static accessor forwards the key to a
 * matching implementation method inherited from MessagesBase on that instance, so callers never
 * construct the class.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extends MessagesBase only to reach its lookup implementations; the private constructor makes
 * INSTANCE the sole object, and all public access goes through the static methods at the bottom.
 */
public class AggregateDialogsLrb extends MessagesBase {
  /**
   * The constant's value is the lookup key, not the displayed text; renaming the field is harmless
   * to lookups, but changing the string stops it matching the bundle entry of that name.
   */
  public static final String EDIT_AGGREGATE_ELEMENTS_DIALOG_TITLE =
    "EDIT_AGGREGATE_ELEMENTS_DIALOG_TITLE";
  public static final String ADD_AGGREGATION_DLG_COLUMN =
    "ADD_AGGREGATION_DLG_COLUMN";
  /**
   * Keys are not kept in any order: the wizard's COLUMNS, FUNCTIONS, SUB_GROUP_BY and OUT_NAMES
   * key sets are interleaved with dialog and PI_ keys, so search by prefix rather than by position
   * before adding a key, to avoid declaring the same string twice.
   */
  public static final String AGGREGATE_WIZ_OUT_NAMES_PAGE_DESCRIPTION =
    "AGGREGATE_WIZ_OUT_NAMES_PAGE_DESCRIPTION";
  /**
   * As with every key here, the string must stay character-for-character identical to the bundle
   * entry it names; field name and string are written the same, so edit both together or neither.
   */
  public static final String AGGREGATE_VALIDATIONG_SQL_DETAILS =
    "AGGREGATE_VALIDATIONG_SQL_DETAILS";
  public static final String AGGREGATE_WIZ_SUB_GROUP_BY_TITLE =
    "AGGREGATE_WIZ_SUB_GROUP_BY_TITLE";
  public static final String AGGREGATE_WIZ_FAILURE_TITLE =
    "AGGREGATE_WIZ_FAILURE_TITLE";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT_TOOLTIP =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT_TOOLTIP";
  public static final String EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_MSG =
    "EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_MSG";
  public static final String AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATION_FAILED =
    "AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATION_FAILED";
  public static final String PI_AGGREGATE_GROUP_COLUMNS_FUNCTION_COLUMN =
    "PI_AGGREGATE_GROUP_COLUMNS_FUNCTION_COLUMN";
  public static final String ADD_AGGREGATION_DLG_FUNCTION =
    "ADD_AGGREGATION_DLG_FUNCTION";
  public static final String AGGREGATE_WIZ_FAILURE_MSG =
    "AGGREGATE_WIZ_FAILURE_MSG";
  public static final String AGGREGATION_COLUMNS_MISSING =
    "AGGREGATION_COLUMNS_MISSING";
  public static final String AGGREGATE_WIZ_INIT_MSG = "AGGREGATE_WIZ_INIT_MSG";
  public static final String AGGREGATE_VALIDATIONG_SQL =
    "AGGREGATE_VALIDATIONG_SQL";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT";
  public static final String ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_SUCCESS =
    "ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_SUCCESS";
  public static final String AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATION_MESSAGE =
    "AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATION_MESSAGE";
  public static final String ADD_AGGREGATION_DLG_AUTO_GENERATE =
    "ADD_AGGREGATION_DLG_AUTO_GENERATE";
  public static final String AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATE_TITLE =
    "AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATE_TITLE";
  public static final String AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATION_MESSAGE =
    "AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATION_MESSAGE";
  public static final String AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATION_MESSAGE =
    "AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATION_MESSAGE";
  public static final String AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATION_FAILED =
    "AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATION_FAILED";
  public static final String ADD_AGGREGATION_DLG_EMPTY_COLUMN =
    "ADD_AGGREGATION_DLG_EMPTY_COLUMN";
  public static final String ERROR_CREATING_AGGREGATION =
    "ERROR_CREATING_AGGREGATION";
  public static final String AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATE_TITLE =
    "AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATE_TITLE";
  public static final String OUTPUT_NAME_IS_EMPTY =
    "OUTPUT_NAME_IS_EMPTY";
  public static final String EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_TITLE =
    "EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_TITLE";
  public static final String AGGREGATE_WIZ_UPDATE = "AGGREGATE_WIZ_UPDATE";
  public static final String AGGREGATE_WIZ_WARNING_CHARACTER =
    "AGGREGATE_WIZ_WARNING_CHARACTER";
  public static final String AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_TITLE =
    "AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_TITLE";
  public static final String ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION_VALIDATE =
    "ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION_VALIDATE";
  public static final String ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_COLUMN =
    "ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_COLUMN";
  public static final String AGGREGATE_NODE_PROPERTIES_TRANSACTION_NAME =
    "AGGREGATE_NODE_PROPERTIES_TRANSACTION_NAME";
  public static final String AGGREGATE_WIZ_FUNCTIONS_PAGE_CHARACTER =
    "AGGREGATE_WIZ_FUNCTIONS_PAGE_CHARACTER";
  public static final String AGGREGATE_WIZ_FAILURE_NO_COLUMNS =
    "AGGREGATE_WIZ_FAILURE_NO_COLUMNS";
  public static final String AGGREGATE_EDITOR_GROUP_BY =
    "AGGREGATE_EDITOR_GROUP_BY";
  public static final String AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_DETAIL =
    "AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_DETAIL";
  public static final String AGGREGATE_WIZ_FUNCTIONS_TITLE =
    "AGGREGATE_WIZ_FUNCTIONS_TITLE";
  public static final String SQL_EXPRESSION_IS_EMPTY_TITLE =
    "SQL_EXPRESSION_IS_EMPTY_TITLE";
  public static final String PI_AGGREGATE_GROUP_COLUMNS_SUB_GROUP_BY_COLUMN =
    "PI_AGGREGATE_GROUP_COLUMNS_SUB_GROUP_BY_COLUMN";
  public static final String AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATION_MESSAGE =
    "AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATION_MESSAGE";
  public static final String EDIT_AGGREGATE_ELEMENT_DIALOG_TITLE =
    "EDIT_AGGREGATE_ELEMENT_DIALOG_TITLE";
  public static final String AGGREGATE_EDITOR_EIT_BUTTON =
    "AGGREGATE_EDITOR_EIT_BUTTON";
  public static final String OUTPUT_NAME_IS_INVALID =
    "OUTPUT_NAME_IS_INVALID";
  public static final String AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATION_FAILED =
    "AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATION_FAILED";
  public static final String AGGREGATE_WIZ_OUT_NAMES_TITLE =
    "AGGREGATE_WIZ_OUT_NAMES_TITLE";
  public static final String AGGREGATE_WIZ_WARNING_NUMERIC =
    "AGGREGATE_WIZ_WARNING_NUMERIC";
  public static final String AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_DESCRIPTION =
    "AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_DESCRIPTION";
  public static final String PI_AGGREGATE_GROUP_COLUMNS_OUTPUT_COLUMN =
    "PI_AGGREGATE_GROUP_COLUMNS_OUTPUT_COLUMN";
  public static final String ADD_AGGREGATE_MAIN_GROUP_BY_DIALOG_TITLE =
    "ADD_AGGREGATE_MAIN_GROUP_BY_DIALOG_TITLE";
  public static final String GROUP_BY_IS_EMPTY =
    "GROUP_BY_IS_EMPTY";
  /**
   * Even the longest keys follow the same rule of value equal to field name, so a quick check for
   * a broken key is comparing the two sides of the declaration.
   */
  public static final String ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION_NO_AGGREGATION_ELEMENTS =
    "ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION_NO_AGGREGATION_ELEMENTS";
  public static final String PI_AGGREGATE_GROUP_COLUMNS_GRID_TITLE =
    "PI_AGGREGATE_GROUP_COLUMNS_GRID_TITLE";
  public static final String SQL_EXPRESSION_IS_EMPTY =
    "SQL_EXPRESSION_IS_EMPTY";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_CONFIGURE =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_CONFIGURE";
  public static final String AGGREGATE_WIZ_COLUMNS_PAGE_DESCRIPTION =
    "AGGREGATE_WIZ_COLUMNS_PAGE_DESCRIPTION";
  public static final String OUTPUT_NAME_IS_EMPTY_TITLE =
    "OUTPUT_NAME_IS_EMPTY_TITLE";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_TOOLTIP =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_TOOLTIP";
  public static final String ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE =
    "ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE";
  public static final String ADD_AGGREGATION_DLG_SUB_GROUP_BY =
    "ADD_AGGREGATION_DLG_SUB_GROUP_BY";
  public static final String AGGREGATE_WIZ_FUNCTIONS_PAGE_TITLE =
    "AGGREGATE_WIZ_FUNCTIONS_PAGE_TITLE";
  public static final String AGGREGATE_WIZ_FUNCTIONS_PAGE_NUMERICAL =
    "AGGREGATE_WIZ_FUNCTIONS_PAGE_NUMERICAL";
  public static final String ADD_AGGREGATE_EXPRESSION_DIALOG_TITLE =
    "ADD_AGGREGATE_EXPRESSION_DIALOG_TITLE";
  public static final String AGGREGATE_WIZ_NAME = "AGGREGATE_WIZ_NAME";
  public static final String ADD_AGGREGATION_EXPRESSION_BUILDER =
    "ADD_AGGREGATION_EXPRESSION_BUILDER";
  public static final String AGGREGATE_WIZ_FUNCTIONS_PAGE_FUNCION =
    "AGGREGATE_WIZ_FUNCTIONS_PAGE_FUNCION";
  public static final String ADD_AGGREGATION_DLG_EDIT_SUB_GROUP_BY =
    "ADD_AGGREGATION_DLG_EDIT_SUB_GROUP_BY";
  public static final String ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_INVALID =
    "ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_INVALID";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_CONFIGURE_TOOLTIP =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_CONFIGURE_TOOLTIP";
  public static final String ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_VALIDATION_TITLE =
    "ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_VALIDATION_TITLE";
  public static final String ADD_AGGREGATE_ELEMENT_DIALOG_TITLE =
    "ADD_AGGREGATE_ELEMENT_DIALOG_TITLE";
  public static final String AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATE_TITLE =
    "AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATE_TITLE";
  public static final String AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATE_TITLE =
    "AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATE_TITLE";
  public static final String PI_AGGREGATE_GROUP_COLUMNS_SOURCE_COLUMN =
    "PI_AGGREGATE_GROUP_COLUMNS_SOURCE_COLUMN";
  public static final String ADD_AGGREGATION_DLG_OUTPUT =
    "ADD_AGGREGATION_DLG_OUTPUT";
  public static final String ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION =
    "ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION";
  public static final String OUTPUT_NAME_IS_DUPLICATE =
    "OUTPUT_NAME_IS_DUPLICATE";
  public static final String AGGREGRATION_COLUMNS_DELETE_TOOLTIP =
    "AGGREGRATION_COLUMNS_DELETE_TOOLTIP";
  public static final String AGGREGATE_WIZ_OUTPUT_NAME_DUPLICATE =
    "AGGREGATE_WIZ_OUTPUT_NAME_DUPLICATE";
  public static final String ADD_AGGREGATION_MAIN_GROUP_BY_INVALID =
    "ADD_AGGREGATION_MAIN_GROUP_BY_INVALID";
  public static final String AGGREGATE_WIZ_NO_AGGREGATE_ELEMENTS =
    "AGGREGATE_WIZ_NO_AGGREGATE_ELEMENTS";
  public static final String AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATION_FAILED =
    "AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATION_FAILED";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION";
  public static final String AGGREGATE_WIZ_COLUMNS_TITLE =
    "AGGREGATE_WIZ_COLUMNS_TITLE";
  public static final String AGGREGATE_WIZ_FAILURE_NO_FUNCTIONS =
    "AGGREGATE_WIZ_FAILURE_NO_FUNCTIONS";
  /**
   * This is the fully qualified name of this very class, handed to the superclass as the bundle
   * name; moving or renaming the class does not update this literal, so it would keep naming the
   * old location.
   */
  private static final String BUNDLE_NAME =
    "oracle.dmt.dataminer.workflow.dialog.aggregate.AggregateDialogsLrb";
  /**
   * Created eagerly during class initialization, which the JVM runs once and thread-safely before
   * any static accessor can execute. BUNDLE_NAME is a compile-time constant, so its value is
   * already in place when this constructor call runs, whatever the declaration order.
   */
  private static final AggregateDialogsLrb INSTANCE =
    new AggregateDialogsLrb();

  /**
   * Hands the superclass the bundle name together with the loader that loaded this class, so
   * bundle lookup is tied to that loader rather than to whatever class calls the accessors.
   */
  private AggregateDialogsLrb() {
    super(BUNDLE_NAME, AggregateDialogsLrb.class.getClassLoader());
  }

  /**
   * Returns whatever the inherited getStringImpl yields for the key; what happens on an unknown or
   * null key is decided there, since this method adds no check of its own.
   */
  public static String getString(String resName) {
    return INSTANCE.getStringImpl(resName);
  }

  /**
   * Short alias that calls getString, so both names reach the same lookup and give the same result
   * for the same key.
   */
  public static String get(String resName) {
    return getString(resName);
  }

  /**
   * Delegates straight to getImageImpl on the shared instance; the key is passed through
   * unchanged.
   */
  public static Image getImage(String resName) {
    return INSTANCE.getImageImpl(resName);
  }

  /**
   * The varargs arrive as an Object array and are forwarded as-is:
   * format(AGGREGATE_WIZ_OUTPUT_NAME_DUPLICATE, "SUM_X") passes the one-element array {"SUM_X"},
   * format(key) alone passes an empty array, and a single Object[] argument is spread rather than
   * wrapped.
   */
  public static String format(String resName, Object... args) {
    return INSTANCE.formatImpl(resName, args);
  }

  /**
   * Delegates straight to getIconImpl on the shared instance, returning the Swing Icon it produces
   * for the key.
   */
  public static Icon getIcon(String resName) {
    return INSTANCE.getIconImpl(resName);
  }

  /**
   * Returns a boxed Integer exactly as getIntegerImpl gives it; a caller that assigns the result
   * to an int unboxes it, which throws NullPointerException if that method ever returns null.
   */
  public static Integer getInteger(String resName) {
    return INSTANCE.getIntegerImpl(resName);
  }
}
