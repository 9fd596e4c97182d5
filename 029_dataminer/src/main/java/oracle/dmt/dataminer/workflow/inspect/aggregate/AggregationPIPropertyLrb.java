/*
 * Looks up the aggregation inspector's localized strings, images, icons and integers from one
 * resource bundle. A single instance, bound to the bundle name and this class's loader, serves all
 * static lookups. Each key constant is equal to its own name, and get is simply an alias for
 * getString.
 */
package oracle.dmt.dataminer.workflow.inspect.aggregate;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class AggregationPIPropertyLrb extends MessagesBase {

  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_AUTO_REMOVE =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_AUTO_REMOVE";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS_DESCRIPTION =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS_DESCRIPTION";
  public static final String PI_AGGREGATION_NODE_MAIN_GROUP_BY_DESCRIPTION =
    "PI_AGGREGATION_NODE_MAIN_GROUP_BY_DESCRIPTION";
  public static final String PI_AGGREGATION_NODE_MAIN_GROUP_BY =
    "PI_AGGREGATION_NODE_MAIN_GROUP_BY";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT";
  public static final String PI_AGGREGATION_NODE_EDIT_AGGREGATION_ELEMENT =
    "PI_AGGREGATION_NODE_EDIT_AGGREGATION_ELEMENT";
  public static final String PI_AGGREGATION_REMOVE_COLUMNS_TOOLTIP =
    "PI_AGGREGATION_REMOVE_COLUMNS_TOOLTIP";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_AUTO_REMOVE_DESCRIPTION =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_AUTO_REMOVE_DESCRIPTION";
  public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS_REMOVE_ELEMENT =
    "PI_AGGREGATION_NODE_GROUP_COLUMNS_REMOVE_ELEMENT";

  /**
   * Bundle base name, the same as this class's fully qualified name.
   */
  private static final String BUNDLE_NAME =
    "oracle.dmt.dataminer.workflow.inspect.aggregate.AggregationPIPropertyLrb";
  /**
   * Created when the class initializes, so the bundle is bound on first use of any static member.
   */
  private static final AggregationPIPropertyLrb INSTANCE =
    new AggregationPIPropertyLrb();

  private AggregationPIPropertyLrb() {
    super(BUNDLE_NAME, AggregationPIPropertyLrb.class.getClassLoader());
  }

  public static String getString(final String key) {
    return INSTANCE.getStringImpl(key);
  }

  public static String get(final String key) {
    return getString(key);
  }

  public static Image getImage(final String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Fills the params into the message stored under the key.
   */
  public static String format(final String key, final Object... params) {
    return INSTANCE.formatImpl(key, params);
  }

  public static Icon getIcon(final String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(final String key) {
    return INSTANCE.getIntegerImpl(key);
  }

}
