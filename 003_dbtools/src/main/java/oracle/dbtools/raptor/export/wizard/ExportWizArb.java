/*
 * Supplies the export wizard's localized text, images, icons and integers by key through static
 * methods. One private singleton is created when the class is first initialized. It is bound to a
 * bundle named after this class's own fully qualified name and uses this class's loader. Every
 * public static accessor forwards to the matching implementation method inherited from
 * MessagesBase on that singleton, so callers never hold an instance. The public String constants
 * are the keys callers pass in, and each value is spelled exactly like its field name.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extends MessagesBase only to reuse its lookup methods; all state lives in the base-class part of
 * INSTANCE, and the static methods below are the only public way in.
 */
public class ExportWizArb extends MessagesBase {

  /**
   * Each key's value is identical to its field name, so renaming a field is harmless, but changing
   * its string value breaks the lookup unless the bundle entry is renamed to match. All keys are
   * plain Strings, and nothing in the type ties a key to one accessor. A key meant for text can
   * therefore be passed to getImage or getInteger with no compile-time check.
   */
  public static final String SAVE_QUERY                        = "SAVE_QUERY";
  public static final String ALL_VIEW                          = "ALL_VIEW";
  public static final String DELIMITER                         = "DELIMITER";
  public static final String ALL_SYN                           = "ALL_SYN";
  public static final String ALL_PROC                          = "ALL_PROC";
  public static final String TYPE                              = "TYPE";
  /**
   * Keys ending in _FOLDER, or starting with ALL_ or EDO_, are scattered through the list rather
   * than grouped. Search by prefix or suffix before adding a key. Two fields with the same string
   * value would compile but silently share one bundle entry.
   */
  public static final String PACKSPEC_FOLDER                   = "PACKSPEC_FOLDER";
  public static final String NO_DETAILS                        = "NO_DETAILS";
  public static final String ALL_MAT                           = "ALL_MAT";
  public static final String SELECTED_DATA_TABLES              = "SELECTED_DATA_TABLES";
  public static final String ALL_TRIG                          = "ALL_TRIG";
  public static final String GOTO_SUMMARY                      = "GOTO_SUMMARY";
  public static final String MATVIEW_FOLDER                    = "MATVIEW_FOLDER";
  /**
   * STEP1 through STEP5 are declared in descending order; declaration order has no effect on
   * lookup, since only each string value matters.
   */
  public static final String STEP5                             = "STEP5";
  public static final String STEP4                             = "STEP4";
  public static final String STEP3                             = "STEP3";
  public static final String ENCLOSURE_RIGHT                   = "ENCLOSURE_RIGHT";
  public static final String STEP2                             = "STEP2";
  public static final String STEP1                             = "STEP1";
  public static final String TABLE_NAME                        = "TABLE_NAME";
  /**
   * DDLUseInternalGen is the one key in mixed case; its value is passed unchanged to the lookup,
   * so the bundle entry must use the same mixed case.
   */
  public static final String DDLUseInternalGen                 = "DDLUseInternalGen";
  public static final String ALL_IND                           = "ALL_IND";
  public static final String CONS                              = "CONS";
  public static final String SYNONYM_FOLDER                    = "SYNONYM_FOLDER";
  public static final String UNLOADING                         = "UNLOADING";
  public static final String KEYWORDS                          = "KEYWORDS";
  public static final String SELECTED_DATA_MATVIEWS            = "SELECTED_DATA_MATVIEWS";
  public static final String DIRECTORY_FOLDER                  = "DIRECTORY_FOLDER";
  public static final String ALL_DBL                           = "ALL_DBL";
  public static final String WIZ_LOGO                          = "WIZ_LOGO";
  public static final String HEADER                            = "HEADER";
  public static final String TYPE_FOLDER                       = "TYPE_FOLDER";
  public static final String DEP                               = "DEP";
  public static final String OBJ_TITLE                         = "OBJ_TITLE";
  public static final String FILTER_LABEL                      = "FILTER_LABEL";
  public static final String ALL_SEQ                           = "ALL_SEQ";
  public static final String NO_DATA                           = "NO_DATA";
  public static final String SELECTED_DATA_VIEWS               = "SELECTED_DATA_VIEWS";
  public static final String TAB_DEPS                          = "TAB_DEPS";
  public static final String CONSTRAINT_FOLDER                 = "CONSTRAINT_FOLDER";
  public static final String FILE_TYPE                         = "FILE_TYPE";
  public static final String NO_FORMAT                         = "NO_FORMAT";
  public static final String ENCODING                          = "ENCODING";
  public static final String ALL_QT                            = "ALL_QT";
  public static final String VIEW                              = "VIEW";
  public static final String ALL_MAT_LOG                       = "ALL_MAT_LOG";
  public static final String EDO_COLUMNS                       = "EDO_COLUMNS";
  public static final String EDO_TITLE_WHERE                   = "EDO_TITLE_WHERE";
  public static final String NO_FILE                           = "NO_FILE";
  public static final String QUERY_NAME                        = "QUERY_NAME";
  public static final String REFCONSTRAINT_FOLDER              = "REFCONSTRAINT_FOLDER";
  public static final String PROC                              = "PROC";
  public static final String WORKSHEET_NAME                    = "WORKSHEET_NAME";
  public static final String SEQUENCE_FOLDER                   = "SEQUENCE_FOLDER";
  public static final String TASK_SHORT_NAME                   = "TASK_SHORT_NAME";
  public static final String ALL_DATA_MATVIEWS                 = "ALL_DATA_MATVIEWS";
  public static final String EDO_WHERE                         = "EDO_WHERE";
  public static final String TRIG                              = "TRIG";
  public static final String MAT_VIEW_LOG                      = "MAT_VIEW_LOG";
  public static final String NO_CONNECTION                     = "NO_CONNECTION";
  public static final String DBLINK_FOLDER                     = "DBLINK_FOLDER";
  public static final String NO_DATA_VIEWS                     = "NO_DATA_VIEWS";
  public static final String RECORD_TERMINATOR                 = "RECORD_TERMINATOR";
  public static final String VIEW_DDL                          = "VIEW_DDL";
  public static final String ALL_DATA_TABLES                   = "ALL_DATA_TABLES";
  public static final String TAB                               = "TAB";
  public static final String SUBJECT                           = "SUBJECT";
  public static final String ALL_PS                            = "ALL_PS";
  public static final String EDO_TITLE_COLUMNS                 = "EDO_TITLE_COLUMNS";
  public static final String ALL_DATA_VIEWS                    = "ALL_DATA_VIEWS";
  public static final String DEPLOY_OPT_TITLE_PREF             = "DEPLOY_OPT_TITLE_PREF";
  public static final String EDO_URL_TIP                       = "EDO_URL_TIP";
  public static final String ALL_Q                             = "ALL_Q";
  public static final String ENCLOSURES                        = "ENCLOSURES";
  public static final String FUNCTION_FOLDER                   = "FUNCTION_FOLDER";
  public static final String QUEUE_TABLE                       = "QUEUE_TABLE";
  public static final String EDO_URL                           = "EDO_URL";
  public static final String SYN                               = "SYN";
  public static final String NO_TYPE                           = "NO_TYPE";
  public static final String MATVIEWLOG_FOLDER                 = "MATVIEWLOG_FOLDER";
  public static final String PROCEDURE_FOLDER                  = "PROCEDURE_FOLDER";
  public static final String EDO_COLUMNS_TIP                   = "EDO_COLUMNS_TIP";
  public static final String DATA_LABEL                        = "DATA_LABEL";
  public static final String FILES_CREATED                     = "FILES_CREATED";
  public static final String ALL_PB                            = "ALL_PB";
  public static final String DEFAULT_EXPORT_NAME               = "DEFAULT_EXPORT_NAME";
  public static final String FUN                               = "FUN";
  public static final String OPT_TITLE_DATA                    = "OPT_TITLE_DATA";
  public static final String PACKBODY_FOLDER                   = "PACKBODY_FOLDER";
  public static final String QUEUE                             = "QUEUE";
  public static final String SINGLE_FILE_NOT_SUPPORTED         = "SINGLE_FILE_NOT_SUPPORTED";
  public static final String ENCLOSURE_LEFT                    = "ENCLOSURE_LEFT";
  public static final String IND                               = "IND";
  public static final String NO_CONN                           = "NO_CONN";
  public static final String DDL_OPTIONS                       = "DDL_OPTIONS";
  public static final String EDO_WHERE_TIP                     = "EDO_WHERE_TIP";
  public static final String EXCEEDS_AUTO_OPEN_SIZE            = "EXCEEDS_AUTO_OPEN_SIZE";
  public static final String ALL_TABS                          = "ALL_TABS";
  public static final String NO_DATA_MATVIEWS                  = "NO_DATA_MATVIEWS";
  public static final String ALL_DEP                           = "ALL_DEP";
  public static final String QUEUE_FOLDER                      = "QUEUE_FOLDER";
  public static final String TITLE                             = "TITLE";
  public static final String QUEUETABLE_FOLDER                 = "QUEUETABLE_FOLDER";
  public static final String EXPORT_SUMMARY                    = "EXPORT_SUMMARY";
  public static final String ALL_TYPE                          = "ALL_TYPE";
  public static final String DATA                              = "DATA";
  public static final String SEQ                               = "SEQ";
  public static final String VIEW_FOLDER                       = "VIEW_FOLDER";
  public static final String COLUMNS                           = "COLUMNS";
  public static final String OPT_TITLE_PREF                    = "OPT_TITLE_PREF";
  public static final String SAVE_AS_NOT_SUPPORTED_FOR_FMT     = "SAVE_AS_NOT_SUPPORTED_FOR_FMT";
  public static final String TABLE_FOLDER                      = "TABLE_FOLDER";
  public static final String FORMAT                            = "FORMAT";
  public static final String SQL                               = "SQL";
  public static final String MAT_VIEW                          = "MAT_VIEW";
  public static final String MAIN_TITLE                        = "MAIN_TITLE";
  public static final String CON_LABEL                         = "CON_LABEL";
  public static final String ALL_FUNC                          = "ALL_FUNC";
  public static final String DB_LINK                           = "DB_LINK";
  public static final String DROP_FOLDER                       = "DROP_FOLDER";
  public static final String ALL_CONS                          = "ALL_CONS";
  public static final String ENCLOSURE_RIGHT_DOUBLE            = "ENCLOSURE_RIGHT_DOUBLE";
  public static final String PACKS                             = "PACKS";
  public static final String CONTROL_PREFIX                    = "CONTROL_PREFIX";
  public static final String OPT_TITLE                         = "OPT_TITLE";
  public static final String INDEX_FOLDER                      = "INDEX_FOLDER";
  public static final String WIZ_IMAGE                         = "WIZ_IMAGE";
  public static final String FILTER                            = "FILTER";
  public static final String TRIGGER_FOLDER                    = "TRIGGER_FOLDER";
  public static final String PACKB                             = "PACKB";
  public static final String NOTHING_TO_DO                     = "NOTHING_TO_DO";

  /**
   * Equals this class's own fully qualified name, so the bundle is named after the class itself.
   * Because it is a compile-time constant, it is already set when INSTANCE's initializer runs on
   * the next line. A non-constant value declared after INSTANCE would still be null while the
   * constructor runs.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.export.wizard.ExportWizArb";
  /**
   * Built eagerly during class initialization, so the first call to any static accessor triggers
   * construction. The JVM's class-initialization rules make every thread see this single fully
   * built instance without extra locking.
   */
  private static final ExportWizArb INSTANCE = new ExportWizArb();


  /**
   * Private so INSTANCE stays the only object. The loader handed to MessagesBase is the one that
   * loaded this class, so it is fixed no matter which code calls the accessors.
   */
  private ExportWizArb() {
    super(BUNDLE_NAME, ExportWizArb.class.getClassLoader());
  }

  /**
   * Same as getString()
   * 
   * @param key - message key
   * @return a Message string
   */
  public static String get(final String key) {
    // Pure alias that returns exactly what getString gives for the same key, so the two can be
    // used interchangeably.
    return getString(key);
  }  

  /**
   * Get string for key
   * 
   * @param key - message key
   * @return a Message string
   */
  public static String getString(final String key) {
    // Delegates to getStringImpl on the singleton. What comes back for a key absent from the
    // bundle is decided by MessagesBase, not here.
    return INSTANCE.getStringImpl(key);
  }
  
  /**
   * Get image for the key
   * 
   * @param key - image key
   * @return image
   */
  public static Image getImage(final String key) {
    // Forwards the key unchanged to getImageImpl on the singleton. Nothing here checks that the
    // key names an image entry rather than text.
    return INSTANCE.getImageImpl(key);
  }
  
  /**
   * Format the string
   * 
   * @param key - message key
   * @param args are optional arguments
   * @return formatted string
   */
  public static String format(final String key, final Object... args) {
    // Because the parameter is varargs, format(key) with no extra arguments passes an empty array,
    // and the array is forwarded as-is to formatImpl. How placeholders in the looked-up string are
    // filled from it is up to that method.
    return INSTANCE.formatImpl(key, args);
  }

  /**
   * Get icon for the key
   * 
   * @param key - image key
   * @return icon
   */
  public static Icon getIcon(final String key) {
    // Forwards to getIconImpl. Icon is the Swing interface type, so callers receive whatever
    // implementation the base class builds for the key.
    return INSTANCE.getIconImpl(key);
  }
  
  /**
   * Get Integer value for key
   * 
   * @param key - key for the Integer value
   * @return Integer 
   */
  
  public static Integer getInteger(final String key) {
    // Returns a boxed Integer rather than int, so the base method may yield null. Unboxing the
    // result directly into an int would then throw a NullPointerException.
    return INSTANCE.getIntegerImpl(key);
  }  
}
