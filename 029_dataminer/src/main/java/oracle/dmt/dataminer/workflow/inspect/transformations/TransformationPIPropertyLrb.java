/*
 * Gives static access to localized strings, formatted messages, images, icons and integers for the
 * transformation inspector and settings grid. Each static method hands its key to one shared
 * instance, and that instance is built with this class's fully qualified name and class loader.
 * The String constants are the keys callers pass in. Each constant's value equals its own name, so
 * a literal such as "PI_TRANSFORMATION_SETTINGS_GRID_COLUMN" and the matching constant are
 * interchangeable.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class TransformationPIPropertyLrb extends MessagesBase
{

  /**
   * Private, so the only instance is INSTANCE below. Every lookup goes through that one object.
   */
  private TransformationPIPropertyLrb()
  {
    super(TransformationPIPropertyLrb.class.getName(), TransformationPIPropertyLrb.class.getClassLoader());
  }

  /**
   * Resolves the key against the shared instance. Callers such as TransformationSettingsTableModel
   * use the result as visible text, for example column headers.
   */
  public static String getString(final String name)
  {
    return INSTANCE.getStringImpl(name);
  }
  
  /**
   * Shorter alias of getString with the same result for the same key.
   */
  public static String get(final String name)
  {
    return getString(name);
  }

  /**
   * Looks up an image resource by key through the shared instance.
   */
  public static Image getImage(final String name)
  {
    return INSTANCE.getImageImpl(name);
  }
  
  /**
   * Passes the key and the variable arguments together, so the stored pattern is filled with the
   * arguments in the order given.
   */
  public static String format(final String name, final Object... arguments)
  {
    return INSTANCE.formatImpl(name, arguments);

  }
  /**
   * Looks up an icon resource by key through the shared instance.
   */
  public static Icon getIcon(String name)  
  {
    return INSTANCE.getIconImpl(name);
  }

  /**
   * Looks up an integer resource by key through the shared instance.
   */
  public static Integer getInteger(String name)
  {
    return INSTANCE.getIntegerImpl(name);
  }
  
  /**
   * Resource keys for the settings grid headers, node actions, search criteria, loading status and
   * error messages. The value of each key is its own name.
   */
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_MIN = "PI_TRANSFORMATION_SETTINGS_GRID_MIN";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_MEDIAN = "PI_TRANSFORMATION_SETTINGS_GRID_MEDIAN";
  public static final String PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION = "PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_COLUMN = "PI_TRANSFORMATION_SETTINGS_GRID_COLUMN";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_SOURCE_COLUMN = "PI_TRANSFORMATION_SETTINGS_GRID_SOURCE_COLUMN";
  public static final String SEARCH_CRITERIA_TRANSFORMATION = "SEARCH_CRITERIA_TRANSFORMATION";
  public static final String PI_TRANSFORMATION_NODE_REMOVE_COLUMNS = "PI_TRANSFORMATION_NODE_REMOVE_COLUMNS";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_AVG = "PI_TRANSFORMATION_SETTINGS_GRID_AVG";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_TRANSFORM = "PI_TRANSFORMATION_SETTINGS_GRID_TRANSFORM";
  public static final String PI_TRANSFORMATION_NODE_GROUP_COLUMNS_SOURCE_COLUMNS = "PI_TRANSFORMATION_NODE_GROUP_COLUMNS_SOURCE_COLUMNS";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_HISTOGRAM = "PI_TRANSFORMATION_SETTINGS_GRID_HISTOGRAM";
  public static final String PI_TRANSFORMATION_SETTINGS_OUTPUT_DESCRIPTION = "PI_TRANSFORMATION_SETTINGS_OUTPUT_DESCRIPTION";
  public static final String TRANSFORMATION_LOADING_STATUS = "TRANSFORMATION_LOADING_STATUS";
  public static final String PI_TRANSFORMATION_NODE_LOADING_STATISTICS = "PI_TRANSFORMATION_NODE_LOADING_STATISTICS"; 
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_KURTOSIS = "PI_TRANSFORMATION_SETTINGS_GRID_KURTOSIS";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_DISTINCT = "PI_TRANSFORMATION_SETTINGS_GRID_DISTINCT";
  public static final String TRANSFORMATION_LOADING = "TRANSFORMATION_LOADING";
  public static final String PI_TABLE_LABEL_COLUMNS = "PI_TABLE_LABEL_COLUMNS";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_SKEWNESS = "PI_TRANSFORMATION_SETTINGS_GRID_SKEWNESS";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_PERCENT_NULL = "PI_TRANSFORMATION_SETTINGS_GRID_PERCENT_NULL";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_TYPE = "PI_TRANSFORMATION_SETTINGS_GRID_TYPE";
  public static final String PI_TRANSFORMATION_SETTINGS_SAMPLE_SIZE_CHANGED = "PI_TRANSFORMATION_SETTINGS_SAMPLE_SIZE_CHANGED";
  public static final String PI_TRANSFORMATION_NODE_OUTPUT_TRANSFORMATION_ELEMENT = "PI_TRANSFORMATION_NODE_OUTPUT_TRANSFORMATION_ELEMENT";
  public static final String PI_TRANSFORMATION_NODE_ADD_COLUMNS = "PI_TRANSFORMATION_NODE_ADD_COLUMNS";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_MAX = "PI_TRANSFORMATION_SETTINGS_GRID_MAX";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_VAR = "PI_TRANSFORMATION_SETTINGS_GRID_VAR";
  public static final String PI_ERROR_MESSAGE_CAN_NOT_LOAD_STATISTICS = "PI_ERROR_MESSAGE_CAN_NOT_LOAD_STATISTICS";
  public static final String PI_TRANSFORMATION_NODE_LOADING_STATISTICS_DETAILS = "PI_TRANSFORMATION_NODE_LOADING_STATISTICS_DETAILS";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_MODE = "PI_TRANSFORMATION_SETTINGS_GRID_MODE";
  public static final String SEARCH_CRITERIA_SOURCE_COLUMN = "SEARCH_CRITERIA_SOURCE_COLUMN";
  public static final String PI_TRANSFORMATION_NODE_REMOVE_COLUMNS_DESCRIPTION = "PI_TRANSFORMATION_NODE_REMOVE_COLUMNS_DESCRIPTION";
  public static final String SEARCH_CRITERIA_COLUMN_NAME = "SEARCH_CRITERIA_COLUMN_NAME";
  public static final String PI_TRANSFORMATION_NODE_ADD_COLUMNS_DESCRIPTION = "PI_TRANSFORMATION_NODE_ADD_COLUMNS_DESCRIPTION";
  public static final String PI_TRANSFORMATION_SETTINGS_SAMPLE_SIZE_CHANGED_DESCRIPTION = "PI_TRANSFORMATION_SETTINGS_SAMPLE_SIZE_CHANGED_DESCRIPTION";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_STD = "PI_TRANSFORMATION_SETTINGS_GRID_STD";
  public static final String PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT = "PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT";
  public static final String PI_TRANSFORMATION_SETTINGS_GRID_OUTPUT = "PI_TRANSFORMATION_SETTINGS_GRID_OUTPUT";
  public static final String PI_TRANSFORMATION_NODE_GROUP_COLUMNS_SOURCE_COLUMNS_DESCRIPTION = "PI_TRANSFORMATION_NODE_GROUP_COLUMNS_SOURCE_COLUMNS_DESCRIPTION";
  public static final String PI_TRANSFORMATION_SETTINGS_OUTPUT = "PI_TRANSFORMATION_SETTINGS_OUTPUT";

  
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.inspect.transformations.TransformationPIPropertyLrb";
  /**
   * Created during class initialization, so the first call to any static method above constructs
   * it before delegating.
   */
  private static final TransformationPIPropertyLrb INSTANCE = new TransformationPIPropertyLrb();

}
