/*
 * Holds the resource keys for the build-text property inspector and serves lookups on them through
 * static methods backed by one shared instance. The MessagesBase superclass is given this class's
 * fully qualified name as the bundle base name and this class's loader to find it. Each static
 * accessor hands the key to the matching Impl method of that instance, and get is only an alias
 * for getString. Callers pass one of the key constants below to getString or format.
 */
package oracle.dmt.dataminer.workflow.inspect.buildText;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class BuildTextPIPropertyLrb extends MessagesBase {

  /**
   * Each key constant holds a string equal to its own name, so renaming a constant without
   * changing its value keeps the bundle lookup working, while changing the value needs a matching
   * entry in the bundle.
   */
  public static final String PI_TABLE_LABEL_COLUMNS = "PI_TABLE_LABEL_COLUMNS";
  public static final String PI_BUILDTEXT_SETTINGS_OUTPUT_DESCRIPTION = "PI_BUILDTEXT_SETTINGS_OUTPUT_DESCRIPTION";
  public static final String PI_BUILDTEXT_SETTINGS_OUTPUT = "PI_BUILDTEXT_SETTINGS_OUTPUT";
  public static final String SEARCH_CRITERIA_COLUMN_NAME = "SEARCH_CRITERIA_COLUMN_NAME";
  public static final String SEARCH_CRITERIA_SOURCE_COLUMN = "SEARCH_CRITERIA_SOURCE_COLUMN";
  public static final String SEARCH_CRITERIA_TRANSFORMATION = "SEARCH_CRITERIA_TRANSFORMATION";
  public static final String PI_ERROR_MESSAGE_CAN_NOT_LOAD_STATISTICS = "PI_ERROR_MESSAGE_CAN_NOT_LOAD_STATISTICS";
  public static final String PI_BUILDTEXT_NODE_LOADING_STATISTICS_DETAILS = "PI_BUILDTEXT_NODE_LOADING_STATISTICS_DETAILS";
  public static final String BUILDTEXT_LOADING = "BUILDTEXT_LOADING";
  public static final String BUILDTEXT_LOADING_STATUS = "BUILDTEXT_LOADING_STATUS";
  public static final String PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION =
    "PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT =
    "PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT";
  public static final String PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT_DESCRIPTION =
    "PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT =
    "PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT";
  public static final String PI_BUILDTEXT_NODE_REMOVE_STOPLIST_DESCRIPTION =
    "PI_BUILDTEXT_NODE_REMOVE_STOPLIST_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_REMOVE_STOPLIST = "PI_BUILDTEXT_NODE_REMOVE_STOPLIST";
  public static final String PI_BUILDTEXT_NODE_ADD_STOPLIST_DESCRIPTION =
    "PI_BUILDTEXT_NODE_ADD_STOPLIST_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_ADD_STOPLIST = "PI_BUILDTEXT_NODE_ADD_STOPLIST";
  public static final String PI_BUILDTEXT_NODE_EDIT_STOPLIST = "PI_BUILDTEXT_NODE_EDIT_STOPLIST";
  public static final String PI_BUILDTEXT_NODE_EDIT_STOPLIST_DESCRIPTION =
    "PI_BUILDTEXT_NODE_EDIT_STOPLIST_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_REMOVE_COLUMNS = "PI_BUILDTEXT_NODE_REMOVE_COLUMNS";
  public static final String PI_BUILDTEXT_NODE_REMOVE_COLUMNS_DESCRIPTION = "PI_BUILDTEXT_NODE_REMOVE_COLUMNS_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_ADD_COLUMNS = "PI_BUILDTEXT_NODE_ADD_COLUMNS";
  public static final String PI_BUILDTEXT_NODE_ADD_COLUMNS_DESCRIPTION = "PI_BUILDTEXT_NODE_ADD_COLUMNS_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_EDIT_CASEID = "PI_BUILDTEXT_NODE_EDIT_CASEID";
  public static final String PI_BUILDTEXT_NODE_EDIT_CASEID_DESCRIPTION = "PI_BUILDTEXT_NODE_EDIT_CASEID_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_GROUP_COLUMNS_SOURCE_COLUMNS = "PI_BUILDTEXT_NODE_GROUP_COLUMNS_SOURCE_COLUMNS";
  public static final String PI_BUILDTEXT_NODE_GROUP_CASEID = "PI_BUILDTEXT_NODE_GROUP_CASEID";
  public static final String PI_BUILDTEXT_NODE_LOADING_STATISTICS = "PI_BUILDTEXT_NODE_LOADING_STATISTICS";
  public static final String PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED = "PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED";
  public static final String PI_BUILDTEXT_NODE_GROUP_CASEID_DESCRIPTION = "PI_BUILDTEXT_NODE_GROUP_CASEID_DESCRIPTION";
  public static final String PI_BUILDTEXT_NODE_GROUP_COLUMNS_SOURCE_COLUMNS_DESCRIPTION =
    "PI_BUILDTEXT_NODE_GROUP_COLUMNS_SOURCE_COLUMNS_DESCRIPTION";
  public static final String PI_BUILDTEXT_SETTINGS_GRID_SOURCE_COLUMN = "PI_BUILDTEXT_SETTINGS_GRID_SOURCE_COLUMN";
  public static final String PI_BUILDTEXT_SETTINGS_GRID_TYPE = "PI_BUILDTEXT_SETTINGS_GRID_TYPE";
  public static final String PI_BUILDTEXT_SETTINGS_GRID_COLUMN = "PI_BUILDTEXT_SETTINGS_GRID_COLUMN";
  public static final String PI_BUILDTEXT_SETTINGS_GRID_OUTPUT = "PI_BUILDTEXT_SETTINGS_GRID_OUTPUT";
  public static final String PI_BUILDTEXT_SETTINGS_GRID_TRANSFORM = "PI_BUILDTEXT_SETTINGS_GRID_TRANSFORM";
  public static final String PI_BUILDTEXT_SETTINGS_TEXT_TABLE_DESCRIPTION =
    "PI_BUILDTEXT_SETTINGS_TEXT_TABLE_DESCRIPTION";
  public static final String PI_BUILDTEXT_SETTINGS_TEXT_TABLE = "PI_BUILDTEXT_SETTINGS_TEXT_TABLE";
  public static final String PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED_DESCRIPTION =
    "PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED_DESCRIPTION";

  /**
   * The bundle base name is the class name itself, for example
   * oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextPIPropertyLrb, so the properties file
   * must sit beside this class under that name.
   */
  private static final String BUNDLE_NAME =
    BuildTextPIPropertyLrb.class.getName();
  /**
   * Static fields initialise in textual order, and getName() is not a compile-time constant. This
   * field must therefore stay below BUNDLE_NAME, or the constructor would pass a null bundle name.
   */
  private static final BuildTextPIPropertyLrb INSTANCE =
    new BuildTextPIPropertyLrb();


  /**
   * Private so that INSTANCE is the single object every static accessor reads through.
   */
  private BuildTextPIPropertyLrb() {
    super(BUNDLE_NAME, BuildTextPIPropertyLrb.class.getClassLoader());
  }

  /**
   * Looks the key up in the bundle loaded by the shared instance.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  public static String get(String key) {
    return getString(key);
  }

  /**
   * Resolves the key through the superclass's image lookup rather than as plain text.
   */
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Fills the params into the message found under key, in the order given.
   */
  public static String format(String key, Object... params) {
    return INSTANCE.formatImpl(key, params);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Returns the key's entry as an Integer, as MessagesBase converts it.
   */
  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }
}
