/*
 * Supplies localized strings, images, icons and integers for the column filter property inspector,
 * keyed by the string constants declared below. One private instance is built when the class
 * initializes, bound to the resource bundle with this class's qualified name and loaded through
 * this class's class loader. Every public static accessor forwards its key to that instance's
 * inherited lookup method, so callers never construct the class. Each constant only names a key:
 * its value equals its own identifier, so changing a value changes which bundle entry is read.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilter;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ColumnFilterPIPropertyLrb
  extends MessagesBase
{
  /**
   * Many keys form families around one setting: a base key, a _CHANGED variant and a
   * _CHANGED_DESCRIPTION variant. The declarations are not grouped by setting, so search by suffix
   * before adding or removing one.
   */
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT = "PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT";
  public static final String PI_COLUMN_FILTER_GROUP_AUTO_REMOVE_COLUMNS = "PI_COLUMN_FILTER_GROUP_AUTO_REMOVE_COLUMNS";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_RANK_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_RANK_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN_CHANGED = "PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED = "PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE = "PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE = "PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE";
  public static final String PI_COLUMN_FILTER_GROUP_AUTO_FILTERING_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_AUTO_FILTERING_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_TARGET_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_TARGET_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS = "PI_COLUMN_FILTER_GROUP_COLUMNS";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN = "PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_TARGET = "PI_COLUMN_FILTER_GROUP_SETTING_TARGET";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_FILTER_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_FILTER_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_AUTO_FILTERING = "PI_COLUMN_FILTER_GROUP_AUTO_FILTERING";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_AUTO_REMOVE_COLUMNS_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_AUTO_REMOVE_COLUMNS_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_COLUMNS_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_RANK_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_RANK_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT = "PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT = "PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT_CHANGED";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE = "PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE";
  public static final String PI_COLUMN_FILTER_GROUP_FILTER = "PI_COLUMN_FILTER_GROUP_FILTER";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_TARGET_CHANGED_DESCRIPTION = "PI_COLUMN_FILTER_GROUP_SETTING_TARGET_CHANGED_DESCRIPTION";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_RANK = "PI_COLUMN_FILTER_GROUP_SETTING_RANK";
  public static final String PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN = "PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN";
  public static final String PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT_CHANGED = "PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT_CHANGED";
  /**
   * Matches the literal bundle name that the constructor passes, which is also this class's fully
   * qualified name.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.inspect.columnFilter.ColumnFilterPIPropertyLrb";
  /**
   * Created eagerly during class initialization. The constructor is private, so this is the only
   * instance and every static accessor goes through it.
   */
  private static final ColumnFilterPIPropertyLrb INSTANCE = new ColumnFilterPIPropertyLrb();
  
  /**
   * Passes the bundle base name and this class's class loader to the superclass, which then
   * performs the lookup for every accessor below.
   */
  private ColumnFilterPIPropertyLrb()
  {
    super("oracle.dmt.dataminer.workflow.inspect.columnFilter.ColumnFilterPIPropertyLrb",
      oracle.dmt.dataminer.workflow.inspect.columnFilter.ColumnFilterPIPropertyLrb.class
      .getClassLoader());
  }
  
  /**
   * Returns the text for key by delegating to the singleton's getStringImpl.
   */
  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }
  
  /**
   * Alias that forwards key unchanged to getString, so both names give the same result for any
   * key.
   */
  public static String get(String key)
  {
    return getString(key);
  }
  
  /**
   * Resolves key to an Image through the singleton's getImageImpl.
   */
  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }
  
  /**
   * Looks up key and fills its placeholders from arguments via formatImpl. A call with no extra
   * arguments passes an empty array, not null.
   */
  public static String format(String key, Object... arguments)
  {
    return INSTANCE.formatImpl(key, arguments);
  }
  
  /**
   * Resolves key to a Swing Icon through the singleton's getIconImpl.
   */
  public static Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }
  
  /**
   * Resolves key to a boxed Integer through the singleton's getIntegerImpl.
   */
  public static Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }
}
