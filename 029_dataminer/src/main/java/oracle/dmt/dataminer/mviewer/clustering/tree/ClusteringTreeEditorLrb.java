/*
 * Gives static, key-based access to the tree viewer's localized strings, images, icons and
 * integers. A single instance, created when the class loads, is bound to the resource bundle of
 * the same name through this class's own class loader. Each static method hands the key to the
 * matching lookup of that instance. Callers use this to get labels, tooltips, messages and icon
 * names, as the addin and the preferences panel do.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ClusteringTreeEditorLrb extends MessagesBase {
    /**
     * Each constant holds exactly its own name, so it can be passed as the lookup key; callers
     * elsewhere also pass the same literals directly.
     */
    public static final String MODE_COLUMN = "MODE_COLUMN";
    public static final String KM_NOSELECT_MESSAGE = "KM_NOSELECT_MESSAGE";
    public static final String TOPN_ATTRIBUTES = "TOPN_ATTRIBUTES";
    public static final String APPLY = "APPLY";
    public static final String RESET_LAYOUT_ICON = "RESET_LAYOUT_ICON";
    public static final String RULE_SEPARATOR_AND = "RULE_SEPARATOR_AND";
    public static final String TRUNCATE_NAME_TIP = "TRUNCATE_NAME_TIP";
    public static final String TOP_N_ITEMS_LABEL = "TOP_N_ITEMS_LABEL";
    public static final String GOTO_DETAIL = "GOTO_DETAIL";
    public static final String RULE_IS_NOT_COMPARISON = "RULE_IS_NOT_COMPARISON";
    public static final String CONFIDENCE_COLUMN = "CONFIDENCE_COLUMN";
    public static final String GOTO_TREE = "GOTO_TREE";
    public static final String ATTRIBUTE_COLUMN = "ATTRIBUTE_COLUMN";
    public static final String RULE_IS_IN_COMPARISON = "RULE_IS_IN_COMPARISON";
    public static final String LONG_VALUES_LABEL = "LONG_VALUES_LABEL";
    public static final String WRAP_RULE_OPTION = "WRAP_RULE_OPTION";
    public static final String RULE_TAB_TIP = "RULE_TAB_TIP";
    public static final String ERROR_MIN_VALUE = "ERROR_MIN_VALUE";
    public static final String CENTROID_TAB = "CENTROID_TAB";
    public static final String EXPAND_ALL_ICON = "EXPAND_ALL_ICON";
    public static final String RULE_SEPARATOR_IF = "RULE_SEPARATOR_IF";
    public static final String HORIZONTAL_LAYOUT = "HORIZONTAL_LAYOUT";
    public static final String QUERY_SETTINGS_TITLE = "QUERY_SETTINGS_TITLE";
    public static final String REFRESH_TIP = "REFRESH_TIP";
    public static final String HORIZONTAL = "HORIZONTAL";
    public static final String CLUSTER_SPLIT = "CLUSTER_SPLIT";
    public static final String RULE_TAB = "RULE_TAB";
    public static final String TRUNCATE_NAME_LABEL = "TRUNCATE_NAME_LABEL";
    public static final String CLUSTER_NAME_INUSE_TITLE = "CLUSTER_NAME_INUSE_TITLE";
    public static final String MEAN_COLUMN = "MEAN_COLUMN";
    public static final String ALL_ITEMS = "ALL_ITEMS";
    public static final String CLUSTER_SPLIT_PREDICATE = "CLUSTER_SPLIT_PREDICATE";
    public static final String CLUSTER_TITLE = "CLUSTER_TITLE";
    public static final String VERTICAL = "VERTICAL";
    public static final String RULE_IS_COMPARISON = "RULE_IS_COMPARISON";
    public static final String ERROR_NO_INPUT = "ERROR_NO_INPUT";
    public static final String CLUSTER_NAME_INUSE = "CLUSTER_NAME_INUSE";
    public static final String NODE_OPTIONS_LABEL = "NODE_OPTIONS_LABEL";
    public static final String SHOW_DETAIL_HEADER = "SHOW_DETAIL_HEADER";
    public static final String SETTINGS_TIP = "SETTINGS_TIP";
    public static final String VERTICAL_LAYOUT = "VERTICAL_LAYOUT";
    public static final String CENTROID_ATTR_COLUMN = "CENTROID_ATTR_COLUMN";
    public static final String RULE_IS_NOT_IN_COMPARISON = "RULE_IS_NOT_IN_COMPARISON";
    public static final String CLUSTER_COUNT = "CLUSTER_COUNT";
    public static final String TOGGLE_DETAIL_ICON = "TOGGLE_DETAIL_ICON";
    public static final String MAX_DISPLAYED_ATTRIBUTES_TIP = "MAX_DISPLAYED_ATTRIBUTES_TIP";
    public static final String CLUSTER_PERCENT = "CLUSTER_PERCENT";
    public static final String MAX_DISPLAYED_ATTRIBUTES = "MAX_DISPLAYED_ATTRIBUTES";
    public static final String DEFAULT_PREFS_INFO_ICON = "DEFAULT_PREFS_INFO_ICON";
    public static final String SET_AS_DEFAULT = "SET_AS_DEFAULT";
    public static final String CANCEL = "CANCEL";
    public static final String TREE_DIAGRAM_H_ICON = "TREE_DIAGRAM_H_ICON";
    public static final String RULE_CONTAINER_LABEL = "RULE_CONTAINER_LABEL";
    public static final String TREE_TAB_LABEL = "TREE_TAB_LABEL";
    public static final String TRUNCATE_VALUE_LABEL = "TRUNCATE_VALUE_LABEL";
    public static final String RULE_SEPARATOR_THEN = "RULE_SEPARATOR_THEN";
    public static final String TRUNCATE_VALUE_TIP = "TRUNCATE_VALUE_TIP";
    public static final String RULES_NONE = "RULES_NONE";
    public static final String CENTROID_TAB_TIP = "CENTROID_TAB_TIP";
    public static final String LAYOUT_OPTIONS_LABEL = "LAYOUT_OPTIONS_LABEL";
    public static final String ERROR_MIN_VALUE_TITLE = "ERROR_MIN_VALUE_TITLE";
    public static final String SETTINGS = "SETTINGS";
    public static final String OC_NOSELECT_MESSAGE = "OC_NOSELECT_MESSAGE";
    public static final String VARIANCE_COLUMN = "VARIANCE_COLUMN";
    public static final String TREE_DIAGRAM_V_ICON = "TREE_DIAGRAM_V_ICON";
    public static final String ERROR_NO_INPUT_TITLE = "ERROR_NO_INPUT_TITLE";
    public static final String IMPORTANCE_CONTAINER_LABEL = "IMPORTANCE_CONTAINER_LABEL";
    public static final String RULE_CONSEQUENT = "RULE_CONSEQUENT";
    public static final String RENAME_CLUSTER_TITLE = "RENAME_CLUSTER_TITLE";
    public static final String CLUSTER_NAME = "CLUSTER_NAME";
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditorLrb";
    /**
     * Created eagerly and shared by all static accessors, so the bundle is bound once per class
     * loader.
     */
    private static final ClusteringTreeEditorLrb INSTANCE = new ClusteringTreeEditorLrb();

    /**
     * Private so INSTANCE is the only instance; the class's own loader finds the bundle on the
     * same classpath as this class.
     */
    private ClusteringTreeEditorLrb() {
        super("oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditorLrb",
              ClusteringTreeEditorLrb.class.getClassLoader());
    }

    /**
     * Plain string lookup; get is a shorter alias for it.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    public static String get(String key) {
        return getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Looks up the pattern under key and fills it with args, so a caller passes a key and values,
     * never a finished message.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * The key names an icon entry in the bundle, such as the keys ending in _ICON above.
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * For entries that hold numbers instead of text.
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
