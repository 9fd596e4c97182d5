/*
 * Gives the Data Miner code static access to one localized resource bundle: each static lookup
 * passes its key to a single private instance whose MessagesBase superclass was built with the
 * bundle name and this class's loader. The String constants hold the keys, each equal to its own
 * name, so callers write PreferencesLrb.get(PreferencesLrb.X) instead of a raw literal. In this
 * document the menu addin and ValidationException read their labels, titles and preference page
 * names this way.
 */
package oracle.dmt.dataminer;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class PreferencesLrb extends MessagesBase {

    /**
     * Private, so INSTANCE below is the only object; it hands MessagesBase the bundle name
     * together with the loader that loaded this class, and every static accessor works through
     * that one object.
     */
    private PreferencesLrb() {
      super(BUNDLE_NAME, PreferencesLrb.class.getClassLoader());
    }

  /**
   * Does the same lookup as get: both pass the key to getStringImpl on INSTANCE, so either name
   * returns the same text for a given key.
   */
  public static String getString(String s) {
      return INSTANCE.getStringImpl(s);
    }
    public static String get(String s) {
      return INSTANCE.getStringImpl(s);
    }

    /**
     * Image counterpart of get, resolved by getImageImpl on the shared instance from the same kind
     * of bundle key.
     */
    public static Image  getImage(String s) {
      return INSTANCE.getImageImpl(s);
    }

    /**
     * Text lookup with arguments: the varargs arrive as one Object array handed whole to
     * formatImpl, and a call with no arguments passes an empty array rather than null.
     */
    public static String format(String s, Object... parameters) {
      return INSTANCE.formatImpl(s, parameters);
    }

    /**
     * Icon counterpart of getImage; the key is passed unchanged to getIconImpl.
     */
    public static Icon getIcon(String s) {
      return INSTANCE.getIconImpl(s);
    }
   
    /**
     * Reads the key through getIntegerImpl and returns the boxed Integer it gives back.
     */
    public static Integer getInteger(String s){
        return INSTANCE.getIntegerImpl(s);
    }

    /**
     * Created eagerly during class initialization, and any call to a static accessor triggers that
     * initialization first, so INSTANCE is set before it is used.
     */
    private static final PreferencesLrb INSTANCE = new PreferencesLrb();

    /**
     * Each key constant holds its own name as its value, so the constant and the bundle key are
     * the same string; the value must match the bundle entry exactly, so changing a value breaks
     * the lookup even if every caller is updated.
     */
    public static final String PI_ATTRUBUTES_NODE_DETAILS="PI_ATTRUBUTES_NODE_DETAILS";
    public static final String PI_DATA_PROFILE_NODE_GROUP_PROFILE="PI_DATA_PROFILE_NODE_GROUP_PROFILE";
    public static final String DELETE_CONNECTION="DELETE_CONNECTION";
    public static final String PI_COMMON_GROUP_TITLE="PI_COMMON_GROUP_TITLE";
    public static final String NEW_ACTIVITY="NEW_ACTIVITY";
    public static final String PI_COLUMN_FILTER_NODE_FILTERS_GROUP_TITLE="PI_COLUMN_FILTER_NODE_FILTERS_GROUP_TITLE";
    /**
     * Body text of the confirmation ToolsMenuAddin shows before running the connection
     * configuration in DROP_REPOS mode; DROP_REPOS_CONFIRM_TITLE is its title.
     */
    public static final String DROP_REPOS_CONFIRM="DROP_REPOS_CONFIRM";
    public static final String PI_WORKFLOW="PI_WORKFLOW";
    public static final String DATA_VIEWERS_PREFERENCES_KEY="DATA_VIEWERS_PREFERENCES_KEY";
    public static final String REFRESH="REFRESH";
    /**
     * Default dialog title given to every new ValidationException until a non-null title replaces
     * it.
     */
    public static final String VALIDATION_FAILED_DIALOG_TITLE="VALIDATION_FAILED_DIALOG_TITLE";
    /**
     * This key and the others that ToolsMenuAddin.registerPreferences reads, such as SAMPLING_KEY
     * and SUMMARRY_STATS_GRAPH_KEY, label the pages of the Data Miner preferences tree.
     */
    public static final String RUNNER_PREFERENCES_KEY="RUNNER_PREFERENCES_KEY";
    public static final String COLUMN_FILTER_DETAILS_PREFERENCES_KEY="COLUMN_FILTER_DETAILS_PREFERENCES_KEY";
    public static final String PI_COST_MATRIX="PI_COST_MATRIX";
    public static final String SUMMARRY_STATS_GRAPH_KEY="SUMMARRY_STATS_GRAPH_KEY";
    public static final String MODEL_VIEWER_PREFERENCES_KEY="MODEL_VIEWER_PREFERENCES_KEY";
    public static final String PI_BUILD_NODE_GROUP_TUNE_TITLE="PI_BUILD_NODE_GROUP_TUNE_TITLE";
    public static final String PROFILE_VIEWER_PREFERENCES_KEY="PROFILE_VIEWER_PREFERENCES_KEY";
    public static final String VIEWERS_PREFERENCES_KEY="VIEWERS_PREFERENCES_KEY";
    public static final String PI_ROWFILTER_NODE_FILTER_GROUP_TITLE="PI_ROWFILTER_NODE_FILTER_GROUP_TITLE";
    public static final String PI_SAMPLE_NODE_SETTINGS_GROUP_TITLE="PI_SAMPLE_NODE_SETTINGS_GROUP_TITLE";
    public static final String OPEN_SQLWORKSHEET="OPEN_SQLWORKSHEET";
    public static final String PI_BUILD_NODE_GROUP_BUILD_TITLE="PI_BUILD_NODE_GROUP_BUILD_TITLE";
    public static final String PI_AGGREGATION_NODE_GROUP_SPECS="PI_AGGREGATION_NODE_GROUP_SPECS";
    public static final String PI_ATTRUBUTES_GROUP_TITLE="PI_ATTRUBUTES_GROUP_TITLE";
    public static final String PI_UPDATE_TABLE_NODE_GROUP_SPECS="PI_UPDATE_TABLE_NODE_GROUP_SPECS";
    public static final String DELETE_NODES="DELETE_NODES";
    public static final String PI_ROWFILTER_NODE_OUTPUT_GROUP_TITLE="PI_ROWFILTER_NODE_OUTPUT_GROUP_TITLE";
    public static final String PI_COLUMN_FILTER_NODE_COLUMNS_GROUP_TITLE="PI_COLUMN_FILTER_NODE_COLUMNS_GROUP_TITLE";
    /**
     * Message of the connection chooser opened by the DROP_REPOS command; SELECT_CONN_TITLE
     * supplies its title.
     */
    public static final String SELECT_CONN_MSG="SELECT_CONN_MSG";
    public static final String NODE_SETTINGS_PREFERENCES_KEY="NODE_SETTINGS_PREFERENCES_KEY";
    public static final String PI_TRANSFORM_NODE_GROUP_COLUMNS="PI_TRANSFORM_NODE_GROUP_COLUMNS";
    public static final String SAMPLING_KEY="SAMPLING_KEY";
    public static final String PI_BUILD_NODE_GROUP_TRANSFORM_TITLE="PI_BUILD_NODE_GROUP_TRANSFORM_TITLE";
    public static final String FILE_IMPORT_PREFERENCES_KEY="FILE_IMPORT_PREFERENCES_KEY";
    public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS="PI_UPDATE_TABLE_NODE_GROUP_COLUMNS";
    public static final String TRANFORMATIONS_PREFERENCES_KEY="TRANFORMATIONS_PREFERENCES_KEY";
    public static final String MODEL_VIEWER_DTREE_PREFERENCES_KEY="MODEL_VIEWER_DTREE_PREFERENCES_KEY";
    public static final String PI_JOIN_NODE_FILTER_GROUP_TITLE="PI_JOIN_NODE_FILTER_GROUP_TITLE";
    public static final String PI_CREATE_TABLE_NODE_GROUP_SPECS="PI_CREATE_TABLE_NODE_GROUP_SPECS";
    public static final String PI_BUILD_NODE_GROUP_TEST_TITLE="PI_BUILD_NODE_GROUP_TEST_TITLE";
    public static final String NEW_PROJECT="NEW_PROJECT";
    public static final String PI_TEST_NODE_TEST_GROUP_TITLE="PI_TEST_NODE_TEST_GROUP_TITLE";
    /**
     * Label of the Tools menu item that shows the navigator and run manager; its text carries a
     * mnemonic marker, which ToolsMenuAddin strips for the label and converts into the mnemonic
     * key code.
     */
    public static final String DATA_MINER_DISPLAY_UI="DATA_MINER_DISPLAY_UI";
    public static final String SAMPLE_PREFERENCES_KEY="SAMPLE_PREFERENCES_KEY";
    public static final String RUN_ACTIVITY="RUN_ACTIVITY";
    public static final String PI_JOIN_NODE_OUTPUT_GROUP_TITLE="PI_JOIN_NODE_OUTPUT_GROUP_TITLE";
    public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS="PI_CREATE_TABLE_NODE_GROUP_COLUMNS";
    /**
     * Label of the DROP_REPOS menu item; ToolsMenuAddin only strips its mnemonic marker and sets
     * no mnemonic for this item.
     */
    public static final String DATA_MINER_DROP_REPOS="DATA_MINER_DROP_REPOS";
    public static final String MODEL_VIEWER_DTREE_NODE_PREFERENCES_KEY="MODEL_VIEWER_DTREE_NODE_PREFERENCES_KEY";
    public static final String DATAMINER_NAVIGATOR="DATAMINER_NAVIGATOR";
    public static final String CLUSTERING_MODEL_BUILD_PREFERENCES_KEY="CLUSTERING_MODEL_BUILD_PREFERENCES_KEY";
    public static final String WORKFLOW_IMPORT="WORKFLOW_IMPORT";
    public static final String PI_JOIN_NODE_KEY_GROUP_TITLE="PI_JOIN_NODE_KEY_GROUP_TITLE";
    public static final String PI_MODEL_DETAILS_NODE_MODELS_GROUP_TITLE="PI_MODEL_DETAILS_NODE_MODELS_GROUP_TITLE";
    public static final String MODEL_VIEWER_CLUSTTREE_PREFERENCES_KEY="MODEL_VIEWER_CLUSTTREE_PREFERENCES_KEY";
    public static final String PI_BUILD_NODE_GROUP_MODELS_TITLE="PI_BUILD_NODE_GROUP_MODELS_TITLE";
    public static final String RENAME_NODES="RENAME_NODES";
    public static final String PI_APPLY_NODE_APPLY_GROUP_TITLE="PI_APPLY_NODE_APPLY_GROUP_TITLE";
    public static final String DROP_REPOS_CONFIRM_TITLE="DROP_REPOS_CONFIRM_TITLE";
    public static final String MODEL_DETAILS_PREFERENCES_KEY="MODEL_DETAILS_PREFERENCES_KEY";
    public static final String OPEN_FILE_IMPORT_WIZARD="OPEN_FILE_IMPORT_WIZARD";
    public static final String PI_CACHE_GROUP_TITLE="PI_CACHE_GROUP_TITLE";
    public static final String PI_MODEL_DETAILS_NODE_OUTPUT_GROUP_TITLE="PI_MODEL_DETAILS_NODE_OUTPUT_GROUP_TITLE";
    public static final String PI_DATA_PROFILE_NODE_GROUP_STATS="PI_DATA_PROFILE_NODE_GROUP_STATS";
    public static final String MODEL_VIEWERS_PREFERENCES_KEY="MODEL_VIEWERS_PREFERENCES_KEY";
    public static final String JOIN_PREFERENCES_KEY="JOIN_PREFERENCES_KEY";
    public static final String EDIT_PROJECT="EDIT_PROJECT";
    public static final String PI_BUILDTEXT_NODE_GROUP_COLUMNS="PI_BUILDTEXT_NODE_GROUP_COLUMNS";
    public static final String WORKFLOW_NODES_PRERENCES_KEY="WORKFLOW_NODES_PRERENCES_KEY";
    public static final String MODEL_BUILD_PREFERENCES_KEY="MODEL_BUILD_PREFERENCES_KEY";
    public static final String NEW_WORKFLOW="NEW_WORKFLOW";
    public static final String REGRESSION_MODEL_BUILD_PREFERENCES_KEY="REGRESSION_MODEL_BUILD_PREFERENCES_KEY";
    /**
     * Title of the submenu under Tools that holds both Data Miner menu items.
     */
    public static final String DATA_MINER_SUBMENU="DATA_MINER_SUBMENU";
    public static final String PI_TEST_NODE_MODEL_GROUP_TITLE="PI_TEST_NODE_MODEL_GROUP_TITLE";
    public static final String PI_MODEL_GROUP_TITLE="PI_MODEL_GROUP_TITLE";
    /**
     * Label of the root page of the Data Miner preferences tree, the only page passed to
     * ClientSetting.registerUI.
     */
    public static final String DATA_MINER_PREFERENCES_KEY="DATA_MINER_PREFERENCES_KEY";
    public static final String CONN_DISCONNECT="CONN_DISCONNECT";
    public static final String PI_AGGREGATION_NODE_GROUP_COLUMNS="PI_AGGREGATION_NODE_GROUP_COLUMNS";
    public static final String TEST_PREFERENCES_KEY="TEST_PREFERENCES_KEY";
    public static final String EDIT_CONNECTION="EDIT_CONNECTION";
    public static final String RUN_MANAGER="RUN_MANAGER";
    public static final String PI_COLUMN_FILTER_DETAILS_NODE_OUTPUT_GROUP_TITLE="PI_COLUMN_FILTER_DETAILS_NODE_OUTPUT_GROUP_TITLE";
    public static final String COPYRIGHT_NOTICE="COPYRIGHT_NOTICE";
    public static final String MODELS_PREFERENCES_KEY="MODELS_PREFERENCES_KEY";
    public static final String PI_DATA_PROFILE_NODE_GROUP_OUTPUT="PI_DATA_PROFILE_NODE_GROUP_OUTPUT";
    public static final String NEW_CONNECTION="NEW_CONNECTION";
    public static final String WORKFLOW_EXPORT="WORKFLOW_EXPORT";
    public static final String MODEL_VIEWER_CLUSTTREE_NODE_PREFERENCES_KEY="MODEL_VIEWER_CLUSTTREE_NODE_PREFERENCES_KEY";
    public static final String PI_APPLY_NODE_SUPPLEMENTALS_GROUP_TITLE="PI_APPLY_NODE_SUPPLEMENTALS_GROUP_TITLE";
    public static final String COLUMN_FILTER_PREFERENCES_KEY="COLUMN_FILTER_PREFERENCES_KEY";
    public static final String CLASSIFICATION_MODEL_BUILD_PREFERENCES_KEY="CLASSIFICATION_MODEL_BUILD_PREFERENCES_KEY";
    public static final String SORT="SORT";
    public static final String APPLY_PREFERENCES_KEY="APPLY_PREFERENCES_KEY";
    public static final String ALL_CUE_CARDS="ALL_CUE_CARDS";
    public static final String SELECT_CONN_TITLE="SELECT_CONN_TITLE";
    public static final String PI_SAMPLE_GROUP_TITLE="PI_SAMPLE_GROUP_TITLE";
    public static final String ASSOCIATION_MODEL_BUILD_PREFERENCES_KEY="ASSOCIATION_MODEL_BUILD_PREFERENCES_KEY";
    
    /**
     * Fully qualified name of this class, passed as the bundle base name. As a static final String
     * set from a literal it is a constant expression, inlined where the constructor reads it, so
     * it already has its value when INSTANCE is built, even though INSTANCE is declared above it.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.PreferencesLrb"; //$NON-NLS-1$

  
}
