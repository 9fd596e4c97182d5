/*
 * Gives static access to localized strings, images, icons and integers for the extract feature.
 * Each call is forwarded to one private instance, built over the resource bundle named by
 * BUNDLE_NAME and loaded with this class's class loader. The public constants are lookup keys.
 * ExtractDataFormat, for example, passes them to getString to label its summary tree nodes.
 */
package oracle.dbtools.raptor.extract;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ExtractResources extends MessagesBase {

  /**
   * Key constants: each value spells its own name, and that value, not the constant name, is what
   * the lookup methods receive, so changing a value changes which bundle entry is read.
   */
  public static final String EO_URL = "EO_URL"; 
  public static final String EO_TITLE_COLUMNS = "EO_TITLE_COLUMNS"; 
  public static final String DATA_OPTIONS = "DATA_OPTIONS"; 
  public static final String EO_PRED_OBJ_WHERE = "EO_PRED_OBJ_WHERE"; 
  public static final String DELIMITER = "DELIMITER"; 
  public static final String SOURCE = "SOURCE"; 
  public static final String ALL = "ALL"; 
  public static final String EO_PRED_GLOBAL_WHERE = "EO_PRED_GLOBAL_WHERE"; 
  public static final String EO_PRED_AND = "EO_PRED_AND"; 
  public static final String EO_URL_TIP = "EO_URL_TIP"; 
  public static final String WORKSHEET_NAME = "WORKSHEET_NAME"; 
  public static final String CONNECTIONS = "CONNECTIONS"; 
  public static final String RECORD_TERMINATOR = "RECORD_TERMINATOR"; 
  public static final String DDL_OBJECTS = "DDL_OBJECTS"; 
  public static final String QUERY_NAME = "QUERY_NAME"; 
  public static final String CONNECTION_ICON = "CONNECTION_ICON"; 
  public static final String EO_DEFAULT_EXPORT_NAME = "EO_DEFAULT_EXPORT_NAME"; 
  public static final String DATA_OBJECTS = "DATA_OBJECTS"; 
  public static final String EO_WHERE = "EO_WHERE"; 
  public static final String EO_COLUMNS_TIP = "EO_COLUMNS_TIP"; 
  public static final String EO_PRED_SAMPLE = "EO_PRED_SAMPLE"; 
  public static final String ENCLOSURE_RIGHT = "ENCLOSURE_RIGHT"; 
  public static final String SAVE_QUERY = "SAVE_QUERY"; 
  public static final String EO_ALL_OBJS = "EO_ALL_OBJS"; 
  public static final String EO_PRED_GO = "EO_PRED_GO"; 
  public static final String EO_TITLE_WHERE = "EO_TITLE_WHERE"; 
  public static final String DEST = "DEST"; 
  public static final String HEADER = "HEADER"; 
  public static final String EO_COLUMNS = "EO_COLUMNS"; 
  public static final String ENCLOSURES = "ENCLOSURES"; 
  public static final String FORMAT = "FORMAT"; 
  public static final String FOR = "FOR"; 
  public static final String ENCLOSURE_LEFT = "ENCLOSURE_LEFT"; 
  public static final String EO_WHERE_TIP = "EO_WHERE_TIP"; 

  /**
   * Fully qualified base name handed to the inherited constructor together with this class's class
   * loader.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.extract.ExtractResources"; //$NON-NLS-1$
  /**
   * Created eagerly during class initialization, so the bundle setup in the constructor has run
   * before any static lookup. The private constructor keeps it the only instance.
   */
  private static final ExtractResources INSTANCE = new ExtractResources();

  private ExtractResources() {
    super(BUNDLE_NAME, ExtractResources.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Alias of getString that gives the identical result for the same key.
   */
  public static String get(String key) {
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Looks up the entry under key and formats it with args through the inherited formatImpl. An
   * empty args array is passed when no arguments are given.
   */
  public static String format(String key, Object... args) {
    return INSTANCE.formatImpl(key, args);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }
}
