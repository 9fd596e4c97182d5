/*
 * Gives the build-text and stoplist dialogs fixed keys into one message bundle, with one static
 * entry point for reading them. Each public constant holds a string equal to its own name. Callers
 * can pass either the constant or the same literal; StoplistDetailsDialog passes the literals
 * "STOPLIST_DETAILS_TITLE" and "ERROR_TITLE". One private instance is bound to the bundle named
 * after this class. Each static accessor forwards its key to the matching inherited lookup on that
 * instance.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extends MessagesBase to use its lookups through INSTANCE. The constructor is private, so no
 * other code can create a second instance or bind a different bundle name through this class.
 */
public class DialogsLrb extends MessagesBase {
  /**
   * Every value below repeats its field name, and lookups go by that string. Renaming a field
   * without changing its string keeps the old bundle entry working. Changing a string needs a
   * matching entry in the bundle.
   */
  public static final String STOPLIST_DELETE_STOPWORD_TOOLTIP = "STOPLIST_DELETE_STOPWORD_TOOLTIP";
  public static final String STOPLIST_DELETE_STOPLIST_TOOLTIP = "STOPLIST_DELETE_STOPLIST_TOOLTIP";
  /**
   * Declaration order carries no meaning and the prefixes only group keys loosely, because each
   * lookup matches the string value and not the position or the field.
   */
  public static final String BUILDTEXT_COLUMN_FREQUENCY = "BUILDTEXT_COLUMN_FREQUENCY";
  public static final String STOPLIST_STOPWORD_TABLE_TITLE = "STOPLIST_STOPWORD_TABLE_TITLE";
  public static final String BUILDTEXT_DEFAULT_STOPLIST_NAME = "BUILDTEXT_DEFAULT_STOPLIST_NAME";
  public static final String BUILDTEXT_OUTPUT_TAB = "BUILDTEXT_OUTPUT_TAB";
  public static final String BUILDTEXT_THEME_FULL_TYPE = "BUILDTEXT_THEME_FULL_TYPE";
  public static final String ADD_STOPWORD_EMPTY_REMOVED =
    "ADD_STOPWORD_EMPTY_REMOVED";
  public static final String BUILDTEXT_EDIT_STOPLIST_TOOLTIP =
    "BUILDTEXT_EDIT_STOPLIST_TOOLTIP";
  public static final String BUILDTEXT_TRANSFORM_TYPE_THEME =
    "BUILDTEXT_TRANSFORM_TYPE_THEME";
  public static final String BUILDTEXT_LOADING = "BUILDTEXT_LOADING";
  public static final String STOPLIST_WIZ_PAGE_REVIEW =
    "STOPLIST_WIZ_PAGE_REVIEW";
  public static final String BUILDTEXT_COLUMN_CASEID =
    "BUILDTEXT_COLUMN_CASEID";
  public static final String BUILDTEXT_STOPLIST_SELECTED =
    "BUILDTEXT_STOPLIST_SELECTED";
  public static final String STOPLIST_DIALOG = "STOPLIST_DIALOG";
  public static final String TRANSFORM_WIZ_OUTPUT_SOURCE =
    "TRANSFORM_WIZ_OUTPUT_SOURCE";
  public static final String ADD_STOPWORD_LANGUAGE = "ADD_STOPWORD_LANGUAGE";
  public static final String BUILDTEXT_COLUMN_DATA_TYPE =
    "BUILDTEXT_COLUMN_DATA_TYPE";
  public static final String BUILDTEXT_EDIT_TEXT_XFORM_TOOLTIP =
    "BUILDTEXT_EDIT_TEXT_XFORM_TOOLTIP";
  public static final String BUILDTEXT_LANGUAGE_NONE =
    "BUILDTEXT_LANGUAGE_NONE";
  public static final String BUILDTEXT_TABLE_OUTPUT_SAMPLE =
    "BUILDTEXT_TABLE_OUTPUT_SAMPLE";
  public static final String TRANSFORM_WIZ_OUTPUT_NEW =
    "TRANSFORM_WIZ_OUTPUT_NEW";
  public static final String TRANSFORM_WIZ_PAGE_NEWCOLUMNS =
    "TRANSFORM_WIZ_PAGE_NEWCOLUMNS";
  public static final String BUILDTEXT_STOPLIST = "BUILDTEXT_STOPLIST";
  public static final String BUILDTEXT_FREQUENCY = "BUILDTEXT_FREQUENCY";
  public static final String STOPLIST_ADD_STOPWORD_TOOLTIP =
    "STOPLIST_ADD_STOPWORD_TOOLTIP";
  public static final String BUILDTEXT_FREQUENCY_TERM_IDF =
    "BUILDTEXT_FREQUENCY_TERM_IDF";
  public static final String STOPLIST_ADD_STOPLIST_TOOLTIP =
    "STOPLIST_ADD_STOPLIST_TOOLTIP";
  public static final String BUILDTEXT_TABLE_TEXT_AND_TRANSFORMED =
    "BUILDTEXT_TABLE_TEXT_AND_TRANSFORMED";
  public static final String BUILDTEXT_NODE_EDIT_TRANSACTION_NAME =
    "BUILDTEXT_NODE_EDIT_TRANSACTION_NAME";
  public static final String STOPLIST_COLUMN_LANGUAGE =
    "STOPLIST_COLUMN_LANGUAGE";
  public static final String BUILDTEXT_NODE_EDIT_ERROR_MESG =
    "BUILDTEXT_NODE_EDIT_ERROR_MESG";
  public static final String BUILDTEXT_ADD_STOPLIST_TOOLTIP =
    "BUILDTEXT_ADD_STOPLIST_TOOLTIP";
  public static final String STOPLIST_STOPLIST_TABLE_TITLE =
    "STOPLIST_STOPLIST_TABLE_TITLE";
  public static final String STOPLIST_ERROR_DUPLICATE_STOPWORD =
    "STOPLIST_ERROR_DUPLICATE_STOPWORD";
  public static final String APPLY_TEXT_DIALOG_TITLE =
    "APPLY_TEXT_DIALOG_TITLE";
  public static final String BUILDTEXT_FREQUENCY_TERM =
    "BUILDTEXT_FREQUENCY_TERM";
  public static final String BUILDTEXT_TABLE_ALL = "BUILDTEXT_TABLE_ALL";
  public static final String BUILDTEXT_TOKENS = "BUILDTEXT_TOKENS";
  public static final String TRANSFORM_WIZ_TRANSFORM = "TRANSFORM_WIZ_TRANSFORM";
  public static final String BUILDTEXT_TRANSFORM_TYPE_TOKEN =
    "BUILDTEXT_TRANSFORM_TYPE_TOKEN";
  public static final String STOPLIST_WIZ_PAGE_DEFINITION =
    "STOPLIST_WIZ_PAGE_DEFINITION";
  public static final String BUILDTEXT_TOKENS_EXIST_IN_STOP_LIST =
    "BUILDTEXT_TOKENS_EXIST_IN_STOP_LIST";
  /**
   * Read by both buildDialog overloads in StoplistDetailsDialog through the literal
   * "STOPLIST_DETAILS_TITLE", not this constant. This value must stay equal to that literal, or
   * those dialogs ask the bundle for a key that no longer matches.
   */
  public static final String STOPLIST_DETAILS_TITLE = "STOPLIST_DETAILS_TITLE";
  public static final String ADD_BUILDTEXT_DIALOG_ERROR_NAME_LONG =
    "ADD_BUILDTEXT_DIALOG_ERROR_NAME_LONG";
  public static final String BUILDTEXT_EDIT_STOPLIST =
    "BUILDTEXT_EDIT_STOPLIST";
  public static final String BUILDTEXT_CASEID = "BUILDTEXT_CASEID";
  public static final String BUILDTEXT_MULTI_PER_DOC =
    "BUILDTEXT_MULTI_PER_DOC";
  public static final String BUILDTEXT_MAX_NUM_PER_DOC_ERROR =
    "BUILDTEXT_MAX_NUM_PER_DOC_ERROR";
  public static final String BUILDTEXT_NODE_TABLE_NO_DATA =
    "BUILDTEXT_NODE_TABLE_NO_DATA";
  public static final String STOPLIST_COLUMN_SOURCE = "STOPLIST_COLUMN_SOURCE";
  public static final String BUILDTEXT_LANGUAGE_ALL =
    "BUILDTEXT_LANGUAGE_ALL";
  public static final String STOPLIST_SHOW_WORKFLOW_TIP =
    "STOPLIST_SHOW_WORKFLOW_TIP";
  public static final String BUILDTEXT_TOKENS_ADDED_TO_STOP_LIST =
    "BUILDTEXT_TOKENS_ADDED_TO_STOP_LIST";
  public static final String BUILDTEXT_MULTI_SINGLE_BYTE =
    "BUILDTEXT_MULTI_SINGLE_BYTE";
  public static final String BUILDTEXT_COLUMN_ATTRIBUTE =
    "BUILDTEXT_COLUMN_ATTRIBUTE";
  public static final String BUILDTEXT_ADD_TO_STOP_LIST =
    "BUILDTEXT_ADD_TO_STOP_LIST";
  public static final String BUILDTEXT_EXCLUDE_COLUMN_TOOLTIP =
    "BUILDTEXT_EXCLUDE_COLUMN_TOOLTIP";
  public static final String STOPLIST_DEFAULT_LOADING =
    "STOPLIST_DEFAULT_LOADING";
  public static final String BUILDTEXT_SELECT_CASEID_NONE =
    "BUILDTEXT_SELECT_CASEID_NONE";
  public static final String ADD_BUILDTEXT_DIALOG_ERROR_DUPLICATE_NAME =
    "ADD_BUILDTEXT_DIALOG_ERROR_DUPLICATE_NAME";
  public static final String BUILDTEXT_OUTPUT_COLUMN =
    "BUILDTEXT_OUTPUT_COLUMN";
  public static final String STOPLIST_WIZ_EXTENDS_EXISTING_STOPLISTS =
    "STOPLIST_WIZ_EXTENDS_EXISTING_STOPLISTS";
  public static final String BUILDTEXT_NODE_TABLE_LOAD_FAILED =
    "BUILDTEXT_NODE_TABLE_LOAD_FAILED";
  public static final String BUILDTEXT_STOPLIST_NONE =
    "BUILDTEXT_STOPLIST_NONE";
  public static final String BUILDTEXT_STOPLIST_EDIT_TRANSACTION_NAME =
    "BUILDTEXT_STOPLIST_EDIT_TRANSACTION_NAME";
  public static final String ADD_BUILDTEXT_TEXT_TRANSFORM_DIALOG =
    "ADD_BUILDTEXT_TEXT_TRANSFORM_DIALOG";
  public static final String STOPLIST_WIZ_IMPORT_STOPWORDS =
    "STOPLIST_WIZ_IMPORT_STOPWORDS";
  public static final String BUILDTEXT_MULTI_MULTI_BYTE =
    "BUILDTEXT_MULTI_MULTI_BYTE";
  public static final String STOPLIST_WIZ_NAME_TOO_LONG =
    "STOPLIST_WIZ_NAME_TOO_LONG";
  public static final String BUILDTEXT_COLUMN_SOURCE = "BUILDTEXT_COLUMN_SOURCE";
  public static final String BUILDTEXT_THEME_SINGLE_TYPE =
    "BUILDTEXT_THEME_SINGLE_TYPE";
  public static final String BUILDTEXT_VIEW_STOPLIST =
    "BUILDTEXT_VIEW_STOPLIST";
  public static final String TRANSFORM_WIZ_TRANSFORM_COLUMN =
    "TRANSFORM_WIZ_TRANSFORM_COLUMN";
  public static final String BUILDTEXT_SINGLE_FOR_ALL_DOCS =
    "BUILDTEXT_SINGLE_FOR_ALL_DOCS";
  public static final String BUILDTEXT_MAX_NUM_ALL_DOCS =
    "BUILDTEXT_MAX_NUM_ALL_DOCS";
  public static final String TEXT_DIALOG_TITLE = "TEXT_DIALOG_TITLE";
  public static final String STOPLIST_COLUMN_TYPE = "STOPLIST_COLUMN_TYPE";
  public static final String STOPLIST_ERROR_STOPWORD_EMPTY =
    "STOPLIST_ERROR_STOPWORD_EMPTY";
  public static final String TRANSFORM_WIZ_USE_EXISTING_COLUMN =
    "TRANSFORM_WIZ_USE_EXISTING_COLUMN";
  public static final String BUILD_TEXT_DIALOG_TITLE =
    "BUILD_TEXT_DIALOG_TITLE";
  public static final String STOPLIST_WIZ_TITLE = "STOPLIST_WIZ_TITLE";
  public static final String TRANSFORM_WIZ_REVERT_ORG_NAMES =
    "TRANSFORM_WIZ_REVERT_ORG_NAMES";
  public static final String BUILDTEXT_NODE_NO_TOKEN_GENERATED =
    "BUILDTEXT_NODE_NO_TOKEN_GENERATED";
  public static final String BUILDTEXT_THEME_TYPE = "BUILDTEXT_THEME_TYPE";
  public static final String BUILDTEXT_THEMES = "BUILDTEXT_THEMES";
  public static final String STOPLIST_WIZ_EMPTY_STOPLIST =
    "STOPLIST_WIZ_EMPTY_STOPLIST";
  public static final String TRANSFORM_WIZ_PAGE_TRANSFORM =
    "TRANSFORM_WIZ_PAGE_TRANSFORM";
  public static final String STOPLIST_SHOW_DATABASE_TIP =
    "STOPLIST_SHOW_DATABASE_TIP";
  public static final String STOPLIST_WIZ_TABLE_TITLE =
    "STOPLIST_WIZ_TABLE_TITLE";
  public static final String STOPLIST_COLUMN_NAME = "STOPLIST_COLUMN_NAME";
  public static final String BUILDTEXT_TOKENS_TAB = "BUILDTEXT_TOKENS_TAB";
  public static final String BUILDTEXT_NODE_NO_THEME_GENERATED =
    "BUILDTEXT_NODE_NO_THEME_GENERATED";
  public static final String STOPLIST_WIZ_NO_STOPLIST_SELECTED =
    "STOPLIST_WIZ_NO_STOPLIST_SELECTED";
  public static final String WARNING_TITLE = "WARNING_TITLE";
  public static final String ADD_STOPWORD_DUPLICATED_REMOVED =
    "ADD_STOPWORD_DUPLICATED_REMOVED";
  public static final String BUILDTEXT_OUTPUT_NOT_AVAILABLE =
    "BUILDTEXT_OUTPUT_NOT_AVAILABLE";
  public static final String BUILDTEXT_SOURCE_COLUMN = "BUILDTEXT_SOURCE_COLUMN";
  public static final String STOPLIST_WIZ_NAME_EMPTY =
    "STOPLIST_WIZ_NAME_EMPTY";
  public static final String STOPLIST_WIZ_NAME = "STOPLIST_WIZ_NAME";
  public static final String TEXT_REFERENCE = "TEXT_REFERENCE";
  public static final String BUILDTEXT_NODE_MISSING_TABLE =
    "BUILDTEXT_NODE_MISSING_TABLE";
  public static final String BUILDTEXT_DELETE_TEXT_XFORM_TOOLTIP =
    "BUILDTEXT_DELETE_TEXT_XFORM_TOOLTIP";
  /**
   * Read through the literal "ERROR_TITLE" by both invoke methods in StoplistDetailsDialog as the
   * title of the exception dialog. The same rule holds: the value must match that literal.
   */
  public static final String ERROR_TITLE = "ERROR_TITLE";
  public static final String TRANSFORM_WIZ_TRANSFORM_TYPE =
    "TRANSFORM_WIZ_TRANSFORM_TYPE";
  public static final String BUILDTEXT_THEMES_TAB =
    "BUILDTEXT_THEMES_TAB";
  public static final String BUILDTEXT_NOT_XFORMED_COLUMN =
    "BUILDTEXT_NOT_XFORMED_COLUMN";
  public static final String ADD_STOPWORD_DESC = "ADD_STOPWORD_DESC";
  public static final String BUILDTEXT_COLUMN_OUTPUT =
    "BUILDTEXT_COLUMN_OUTPUT";
  public static final String ADD_TEXT_TRANSFORM_TRANSACTION_NAME =
    "ADD_TEXT_TRANSFORM_TRANSACTION_NAME";
  public static final String ADD_STOPWORD_DIALOG = "ADD_STOPWORD_DIALOG";
  public static final String BUILDTEXT_COLUMN_TRANSFORM =
    "BUILDTEXT_COLUMN_TRANSFORM";
  public static final String STOPLIST_ERROR_DUPLICATE_STOPLIST =
    "STOPLIST_ERROR_DUPLICATE_STOPLIST";
  public static final String BUILDTEXT_MAX_NUM_PER_DOC =
    "BUILDTEXT_MAX_NUM_PER_DOC";
  public static final String BUILDTEXT_ADD_TEXT_XFORM_TOOLTIP =
    "BUILDTEXT_ADD_TEXT_XFORM_TOOLTIP";
  public static final String BUILDTEXT_INCLUDE_COLUMN_TOOLTIP =
    "BUILDTEXT_INCLUDE_COLUMN_TOOLTIP";
  public static final String BUILDTEXT_AUTO = "BUILDTEXT_AUTO";
  public static final String TRANSFORM_WIZ_OUTPUT_ORIGINAL =
    "TRANSFORM_WIZ_OUTPUT_ORIGINAL";
  public static final String STOPLIST_SHOW_DEFAULT_TIP =
    "STOPLIST_SHOW_DEFAULT_TIP";
  public static final String STOPLIST_WIZ_DUPLICATE_NAME =
    "STOPLIST_WIZ_DUPLICATE_NAME";
  public static final String TRANSFORM_WIZ_APPLY_TRANSFORMS =
    "TRANSFORM_WIZ_APPLY_TRANSFORMS";
  public static final String TRANSFORM_WIZ_TITLE = "TRANSFORM_WIZ_TITLE";

  /**
   * Equals this class's fully qualified name, so the bundle's base name follows the class. Moving
   * or renaming the class without updating this string leaves lookups on the old name. It is a
   * compile-time constant, so the constructor sees it set whatever the field order.
   */
  private static final String BUNDLE_NAME =
    "oracle.dmt.dataminer.workflow.dialog.buildText.DialogsLrb";
  /**
   * Built during class initialization. Reading one of the String constants does not trigger that
   * initialization, because they are compile-time constants inlined at the caller. The first call
   * to a static accessor does trigger it and creates this instance. The JVM runs class
   * initialization once, so every caller shares this object.
   */
  private static final DialogsLrb INSTANCE = new DialogsLrb();

  /**
   * Hands the superclass the base name and this class's own loader. If the superclass constructor
   * throws, the first accessor call fails with ExceptionInInitializerError. Later uses of the
   * class then fail with NoClassDefFoundError.
   */
  private DialogsLrb() {
    super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
  }

  /**
   * Returns whatever getStringImpl on the shared instance yields. No caching, trimming or null
   * check happens here, so an unknown or null key behaves however MessagesBase handles it.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Alias for getString with the same result. StoplistDetailsDialog uses this shorter form.
   */
  public static String get(String key) {
    return getString(key);
  }

  /**
   * Forwards to getImageImpl on the same bundle, so the key must name an image entry there and not
   * a text entry.
   */
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Passes the varargs array straight through to formatImpl. A call with no extra arguments hands
   * over an empty array, and arguments keep the order they were given in.
   */
  public static String format(String key, Object... args) {
    return INSTANCE.formatImpl(key, args);
  }

  /**
   * Forwards to getIconImpl; the key is resolved against the same bundle as the text keys.
   */
  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Returns a boxed Integer. Unboxing it into an int throws NullPointerException whenever the
   * lookup yields null.
   */
  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }
}
