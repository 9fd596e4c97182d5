/*
 * Exposes a fixed set of resource keys for the Teradata navigator, with static accessors that
 * resolve them through one shared MessagesBase instance bound to a bundle named after this class.
 * Callers pass one of the key constants, or any other key string, to a static method. Each method
 * forwards to the matching lookup on the singleton, so strings, images, icons, formatted messages
 * and integers all come from the same bundle.
 */
package oracle.dbtools.thirdparty.teradata;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * The messages for the Teradata navigator.
 */
public class TeradataNavigatorResource extends MessagesBase
{

  /**
   * Each constant's value is the exact text of its own name, so the constant is just a
   * compile-time key for the lookup methods below; a value has to stay in step with the bundle
   * entry it names, so spellings such as this one stand as they are.
   */
  public static final String DEFAULT_LABLE = "DEFAULT_LABLE";
  public static final String USER_TYPES_LABLE = "USER_TYPES_LABLE";
  /**
   * Nothing in this class ties a key to a particular accessor, so the caller decides whether a key
   * is read as a string, icon or image.
   */
  public static final String INDEX_FOLDER_ICON = "INDEX_FOLDER_ICON";
  public static final String SYNONYM_NODE_ICON = "SYNONYM_NODE_ICON";
  public static final String TERADATALOGO_ICON = "TERADATALOGO_ICON";
  public static final String SCHEMAS_LABEL = "SCHEMAS_LABEL";
  public static final String RULE_LABLE = "RULE_LABLE";
  public static final String MV_LABEL = "MV_LABEL";
  public static final String FUNCTION_NODE_ICON = "FUNCTION_NODE_ICON";
  public static final String PROCEDURE_LABEL = "PROCEDURE_LABEL";
  /**
   * The explorer resource class declares a key with the same value, but its lookups go to a
   * different bundle, so the two can resolve to different text.
   */
  public static final String MACRO_LABEL = "MACRO_LABEL";
  public static final String SEQUENCE_FOLDER_ICON = "SEQUENCE_FOLDER_ICON";
  public static final String MV_LOG_NODE_ICON = "MV_LOG_NODE_ICON";
  public static final String MACRO_COLUMN_ICON = "MACRO_COLUMN_ICON";
  public static final String MACRO_FOLDER_ICON = "MACRO_FOLDER_ICON";
  public static final String PACKAGE_LABEL = "PACKAGE_LABEL";
  public static final String SEQUENCE_NODE_ICON = "SEQUENCE_NODE_ICON";
  public static final String INDEX_NODE_ICON = "INDEX_NODE_ICON";
  public static final String PUBLIC_SYNONYM_LABEL = "PUBLIC_SYNONYM_LABEL";
  public static final String USERS_LABEL = "USERS_LABEL";
  public static final String TRIGGER_FOLDER_ICON = "TRIGGER_FOLDER_ICON";
  public static final String DIRECTORY_NODE_ICON = "DIRECTORY_NODE_ICON";
  public static final String TABLE_LABEL = "TABLE_LABEL";
  public static final String MV_FOLDER_ICON = "MV_FOLDER_ICON";
  public static final String TYPE_NODE_ICON = "TYPE_NODE_ICON";
  public static final String PACKAGE_FOLDER_ICON = "PACKAGE_FOLDER_ICON";
  public static final String MACRO_PARTITION_ICON = "MACRO_PARTITION_ICON";
  public static final String XMLSCHEMA_NODE_ICON = "XMLSCHEMA_NODE_ICON";
  public static final String DIRECTORY_LABEL = "DIRECTORY_LABEL";
  public static final String MV_LOG_LABEL = "MV_LOG_LABEL";
  public static final String TRIGGER_LABEL = "TRIGGER_LABEL";
  public static final String VIEW_LABEL = "VIEW_LABEL";
  public static final String RULE_FOLDER_ICON = "RULE_FOLDER_ICON";
  public static final String VIEW_FOLDER_ICON = "VIEW_FOLDER_ICON";
  public static final String MV_NODE_ICON = "MV_NODE_ICON";
  public static final String VIEW_NODE_ICON = "VIEW_NODE_ICON";
  public static final String SCHEMA_ICON = "SCHEMA_ICON";
  public static final String DBLINK_LABEL = "DBLINK_LABEL";
  public static final String FIELD_NODE_ICON = "FIELD_NODE_ICON";
  public static final String SEQUENCE_LABEL = "SEQUENCE_LABEL";
  public static final String RECYCLE_FOLDER_ICON = "RECYCLE_FOLDER_ICON";
  public static final String INDEX_LABEL = "INDEX_LABEL";
  public static final String DBLINK_NODE_ICON = "DBLINK_NODE_ICON";
  public static final String MV_LOG_FOLDER_ICON = "MV_LOG_FOLDER_ICON";
  public static final String TABLE_NODE_ICON = "TABLE_NODE_ICON";
  public static final String PACKAGE_NODE_ICON = "PACKAGE_NODE_ICON";
  public static final String MACRO_NODE_ICON = "MACRO_NODE_ICON";
  public static final String PROCEDURE_FOLDER_ICON = "PROCEDURE_FOLDER_ICON";
  public static final String TRIGGER_NODE_ICON = "TRIGGER_NODE_ICON";
  public static final String XMLSCHEMA_LABEL = "XMLSCHEMA_LABEL";
  public static final String TYPE_LABEL = "TYPE_LABEL";
  public static final String TABLE_COLUMN_ICON = "TABLE_COLUMN_ICON";
  public static final String SEGMENT_LABLE = "SEGMENT_LABLE";
  public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
  public static final String DB_FOLDER_ICON = "DB_FOLDER_ICON";
  public static final String FUNCTION_LABEL = "FUNCTION_LABEL";
  public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
  public static final String TYPE_FOLDER_ICON = "TYPE_FOLDER_ICON";
  public static final String DIRECTORY_FOLDER_ICON = "DIRECTORY_FOLDER_ICON";
  public static final String DB_FOLDER_LABEL = "DB_FOLDER_LABEL";
  public static final String FUNCTION_FOLDER_ICON = "FUNCTION_FOLDER_ICON";
  public static final String TABLE_PARTITION_ICON = "TABLE_PARTITION_ICON";
  public static final String GROUPS_LABLE = "GROUPS_LABLE";
  public static final String DBLINK_FOLDER_ICON = "DBLINK_FOLDER_ICON";
  public static final String SYNONYM_LABEL = "SYNONYM_LABEL";
  public static final String SCHEMAS_FOLDER_ICON = "SCHEMAS_FOLDER_ICON";
  public static final String XMLSCHEMA_FOLDER_ICON = "XMLSCHEMA_FOLDER_ICON";
  public static final String PROCEDURE_NODE_ICON = "PROCEDURE_NODE_ICON";
  public static final String RULE_NODE_ICON = "RULE_NODE_ICON";
  public static final String RECYCLE_LABEL = "RECYCLE_LABEL";
  
  /**
   * Base name of the backing bundle, matching this class's fully qualified name; the constructor
   * passes it to MessagesBase.
   */
  private static final String BUNDLE_NAME =
    "oracle.dbtools.thirdparty.teradata.TeradataNavigatorResource";

  /**
   * Eager singleton built during class initialisation; every static accessor goes through it, so
   * the bundle is set up once before any key is read.
   */
  private static final TeradataNavigatorResource INSTANCE = new TeradataNavigatorResource();

  /**
   * Create an instance.
   */
  private TeradataNavigatorResource()
  {
    // Passing this class's own loader makes the bundle lookup use the same loader that loaded this
    // class.
    super(BUNDLE_NAME, TeradataNavigatorResource.class.getClassLoader());
  }

  /**
   * @param key - Key of string to retrieve
   * @return the string
   */
  public static String getString(String key)
  {
    // Resolution is left entirely to MessagesBase, including the result for a key absent from the
    // bundle.
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Synonym for getString.
   * 
   * @param key - Key of string to retrieve
   * @return the string
   */
  public static String get(String key)
  {
    // Pure alias: the same key gives the same result as getString.
    return getString(key);
  }

  /**
   * Get an image with the given name
   * 
   * @param key - Key of image to retrieve
   * @return Image
   */
  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Get as string after it is put through MessageFormat
   * 
   * @param key - Key of string to retrieve
   * @param args - Parameters to format the string
   * @return formatted string
   */
  public static String format(String key, Object... args)
  {
    // The key's text serves as the pattern and args fill its placeholders in order; for example, a
    // pattern containing {0} with args ("T1") yields that text with T1 in place of {0}.
    return INSTANCE.formatImpl(key, args);
  }

  /**
   * Get an Icon with the given name
   * 
   * @param key - Key of icon to retrieve
   * @return Icon icon
   */
  public static Icon getIcon(String key)
  {
    // Shares the singleton and bundle with getImage; how a key maps to an icon resource is decided
    // by MessagesBase.
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Gets an Integer
   * 
   * @param key - Key of int to retrieve
   * @return Integer
   */
  public static Integer getInteger(String key)
  {
    // The boxed Integer from getIntegerImpl is passed straight through without conversion.
    return INSTANCE.getIntegerImpl(key);
  }
}
