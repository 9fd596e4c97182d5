/*
 * Serves localized labels and icons for the Access navigator from the AccessNavigatorResource
 * bundle. One eagerly created private instance does the lookups through its MessagesBase methods.
 * Each public constant holds its own name as the key; the labels and images themselves come from
 * the bundle.
 */
package oracle.dbtools.thirdparty.access;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class AccessNavigatorResource extends MessagesBase
{
  public static final String QUERY_LABEL = "QUERY_LABEL";
  public static final String MODULE_NODE_ICON = "MODULE_NODE_ICON";
  public static final String MODULE_FOLDER_ICON = "MODULE_FOLDER_ICON";
  public static final String QUERY_NODE_ICON = "QUERY_NODE_ICON";
  public static final String REPORT_LABEL = "REPORT_LABEL";
  public static final String MACRO_NODE_ICON = "MACRO_NODE_ICON";
  public static final String FORM_LABEL = "FORM_LABEL";
  public static final String MACRO_FOLDER_ICON = "MACRO_FOLDER_ICON";
  public static final String MACRO_LABEL = "MACRO_LABEL";
  public static final String REPORT_FOLDER_ICON = "REPORT_FOLDER_ICON";
  public static final String FORM_FOLDER_ICON = "FORM_FOLDER_ICON";
  public static final String PAGE_LABEL = "PAGE_LABEL";
  public static final String MODULE_LABEL = "MODULE_LABEL";
  public static final String TABLE_NODE_ICON = "TABLE_NODE_ICON";
  public static final String PAGE_NODE_ICON = "PAGE_NODE_ICON";
  public static final String ACCESSLOGO_ICON = "ACCESSLOGO_ICON";
  public static final String TABLE_LABEL = "TABLE_LABEL";
  public static final String REPORT_NODE_ICON = "REPORT_NODE_ICON";
  public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
  public static final String PAGE_FOLDER_ICON = "PAGE_FOLDER_ICON";
  public static final String SCHEMA_ICON = "SCHEMA_ICON";
  public static final String QUERY_FOLDER_ICON = "QUERY_FOLDER_ICON";
  public static final String SCHEMAS_FOLDER_ICON = "SCHEMAS_FOLDER_ICON";
  public static final String FORM_NODE_ICON = "FORM_NODE_ICON";
  public static final String SCHEMAS_LABEL = "SCHEMAS_LABEL";
  private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.access.AccessNavigatorResource";
  /**
   * Created during class initialization; every static accessor below delegates to this single
   * instance.
   */
  private static final AccessNavigatorResource INSTANCE = new AccessNavigatorResource();

  private AccessNavigatorResource()
  {
    // Passes this class's own loader, so the bundle is resolved from the same class path as this
    // class.
    super("oracle.dbtools.thirdparty.access.AccessNavigatorResource", AccessNavigatorResource.class.getClassLoader());
  }

  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  public static String get(String key)
  {
    // Same lookup as getString, under a shorter name.
    return getString(key);
  }

  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... args)
  {
    // Fills args into the pattern stored under key, using MessagesBase.formatImpl.
    return INSTANCE.formatImpl(key, args);
  }

  public static Icon getIcon(String key)
  {
    // Returns the bundle entry under key as an icon, for the keys ending in ICON above.
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key)
  {
    // Reads the bundle entry under key as an Integer, using MessagesBase.getIntegerImpl.
    return INSTANCE.getIntegerImpl(key);
  }
}
