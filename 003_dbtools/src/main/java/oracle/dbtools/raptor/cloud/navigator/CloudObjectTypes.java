/*
 * Holds the object kinds the cloud browser shows, built once when the class loads and kept by type
 * name in the order they were added. listTypes returns the names in that order, and getType looks
 * one up. Only TABLE is registered, under the path tables/.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The fixed kinds of object the cloud service lists, in folder order.
 */
final class CloudObjectTypes
{
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.cloud.CloudBrowserResources";
  private static final Map<String, CloudObjectType> s_types = new LinkedHashMap<String, CloudObjectType>();

  static
  {
    CloudObjectType table = new CloudObjectType();
    table.setType("TABLE");
    table.setPath("tables/");
    table.setLabelKey("CLOUD_TABLES_LABEL");
    table.setFolderIconKey("CLOUD_TABLES_FOLDER_ICON");
    table.setNodeIconKey("CLOUD_TABLE_ICON");
    table.setBundle(ResourceBundle.getBundle(BUNDLE_NAME));
    s_types.put(table.getType(), table);
  }

  static String[] listTypes()
  {
    return s_types.keySet().toArray(new String[0]);
  }

  static CloudObjectType getType(String type)
  {
    // An unregistered name gives null.
    return s_types.get(type);
  }
}
