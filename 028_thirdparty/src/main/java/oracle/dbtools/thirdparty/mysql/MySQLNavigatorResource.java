/*
 * Resolves localized strings, images, icons, formatted messages and integers for the MySQL
 * navigator from one resource bundle. Callers pass one of the public key constants to a static
 * accessor. The accessor delegates to the matching Impl method on a single shared instance, which
 * is built when the class loads. The bundle is found through this class's own class loader. Most
 * object kinds have a _LABEL key for text and an _ICON key for images, with a few icons standing
 * alone.
 */
package oracle.dbtools.thirdparty.mysql;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class MySQLNavigatorResource extends MessagesBase {

  /**
   * Each constant's value is identical to its field name, so the name is also the key looked up in
   * the bundle.
   */
  public static final String INDEX_FOLDER_ICON = "INDEX_FOLDER_ICON";
  public static final String SCHEMAS_LABEL = "SCHEMAS_LABEL";
  public static final String MV_LABEL = "MV_LABEL";
  public static final String PROCEDURE_LABEL = "PROCEDURE_LABEL";
  public static final String SEQUENCE_FOLDER_ICON = "SEQUENCE_FOLDER_ICON";
  public static final String PACKAGE_LABEL = "PACKAGE_LABEL";
  public static final String PUBLIC_SYNONYM_LABEL = "PUBLIC_SYNONYM_LABEL";
  public static final String DIRECTORY_NODE_ICON = "DIRECTORY_NODE_ICON";
  public static final String TRIGGER_FOLDER_ICON = "TRIGGER_FOLDER_ICON";
  public static final String TABLE_LABEL = "TABLE_LABEL";
  public static final String MV_FOLDER_ICON = "MV_FOLDER_ICON";
  public static final String PACKAGE_FOLDER_ICON = "PACKAGE_FOLDER_ICON";
  public static final String DIRECTORY_LABEL = "DIRECTORY_LABEL";
  public static final String MV_LOG_LABEL = "MV_LOG_LABEL";
  public static final String TRIGGER_LABEL = "TRIGGER_LABEL";
  public static final String VIEW_LABEL = "VIEW_LABEL";
  public static final String MYSQLLOGO_ICON = "MYSQLLOGO_ICON";
  public static final String VIEW_FOLDER_ICON = "VIEW_FOLDER_ICON";
  public static final String SCHEMA_ICON = "SCHEMA_ICON";
  public static final String DBLINK_LABEL = "DBLINK_LABEL";
  public static final String FIELD_NODE_ICON = "FIELD_NODE_ICON";
  public static final String SEQUENCE_LABEL = "SEQUENCE_LABEL";
  public static final String RECYCLE_FOLDER_ICON = "RECYCLE_FOLDER_ICON";
  public static final String INDEX_LABEL = "INDEX_LABEL";
  public static final String MV_LOG_FOLDER_ICON = "MV_LOG_FOLDER_ICON";
  public static final String PROCEDURE_FOLDER_ICON = "PROCEDURE_FOLDER_ICON";
  public static final String XMLSCHEMA_LABEL = "XMLSCHEMA_LABEL";
  public static final String TYPE_LABEL = "TYPE_LABEL";
  public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
  public static final String FUNCTION_LABEL = "FUNCTION_LABEL";
  public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
  public static final String TYPE_FOLDER_ICON = "TYPE_FOLDER_ICON";
  public static final String DIRECTORY_FOLDER_ICON = "DIRECTORY_FOLDER_ICON";
  public static final String FUNCTION_FOLDER_ICON = "FUNCTION_FOLDER_ICON";
  public static final String TABLE_PARTITION_ICON = "TABLE_PARTITION_ICON";
  public static final String DBLINK_FOLDER_ICON = "DBLINK_FOLDER_ICON";
  public static final String SCHEMAS_FOLDER_ICON = "SCHEMAS_FOLDER_ICON";
  public static final String SYNONYM_LABEL = "SYNONYM_LABEL";
  public static final String XMLSCHEMA_FOLDER_ICON = "XMLSCHEMA_FOLDER_ICON";
  public static final String RECYCLE_LABEL = "RECYCLE_LABEL";

  /**
   * Base name of the resource bundle; it equals this class's fully qualified name, so the
   * properties sit beside the class in the same package.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.mysql.MySQLNavigatorResource";
  /**
   * Single shared instance; every static accessor below goes through it, so the bundle is loaded
   * once per class loader.
   */
  private static final MySQLNavigatorResource INSTANCE = new MySQLNavigatorResource();

  /**
   * Private, so the only way to reach the bundle is through the static accessors.
   */
  private MySQLNavigatorResource()
  {
    super(BUNDLE_NAME, MySQLNavigatorResource.class.getClassLoader());
  }

  static public String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Short alias of getString; it returns the same result for the same key.
   */
  static public String get(String key)
  {
    return getString(key);
  }

  static public Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Delegates to formatImpl with the key's pattern and the given arguments in order.
   */
  static public String format(String key, Object... arguments)
  {
    return INSTANCE.formatImpl(key, arguments);
  }

  static public Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }

  static public Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }
}
