/*
 * Gives static access to the localized texts, images, icons and integers of the resource bundle
 * named by BUNDLE_NAME. A single instance is created when the class is loaded. Every static method
 * forwards its id to the matching lookup in MessagesBase on that instance. The constant fields are
 * the ids the preference pages pass in.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class PreferencesLrb extends MessagesBase {
    /**
     * Each constant's value equals its own name and serves as a key into the resource bundle.
     * Renaming a value without changing the bundle makes that lookup miss.
     */
    public final static String COLUMN_FILTER_SAMPLE_SIZE = "COLUMN_FILTER_SAMPLE_SIZE";
    public final static String COLUMN_FILTER_DATA_QUALITY = "COLUMN_FILTER_DATA_QUALITY";
    public final static String MODEL_NODE_PREFERENCES = "MODEL_NODE_PREFERENCES";
    public final static String SMART_EDIT_ASSIST_HINT = "SMART_EDIT_ASSIST_HINT";
    public final static String NAIVE_BAYES_CHECK = "NAIVE_BAYES_CHECK";
    public final static String DATA_VIEWER_PREFERENCES = "DATA_VIEWER_PREFERENCES";
    public final static String GENERAL_LINEAR_CHECK = "GENERAL_LINEAR_CHECK";
    public final static String MODEL_BUILD_NODE_PREFERENCES = "MODEL_BUILD_NODE_PREFERENCES";
    public final static String COLUMN_FILTER_UNIQUE = "COLUMN_FILTER_UNIQUE";
    public final static String COLUMN_FILTER_TOPN = "COLUMN_FILTER_TOPN";
    public final static String COLUMN_FILTER_IMPORTANCE_CUTOFF = "COLUMN_FILTER_IMPORTANCE_CUTOFF";
    public final static String AUTO_MODEL_GENERATION = "AUTO_MODEL_GENERATION";
    public final static String MAX_COUNT_ITEM_VALUE = "MAX_COUNT_ITEM_VALUE";
    public final static String COLUMN_FILTER_SAMPLING = "COLUMN_FILTER_SAMPLING";
    public final static String MAX_ITEM_VALUE_COUNT_TOOLTIP = "MAX_ITEM_VALUE_COUNT_TOOLTIP";
    public final static String TRANSFORM_NODE_GEN_CACHE = "TRANSFORM_NODE_GEN_CACHE";
    public final static String COLUMN_FILTER_CONSTANT = "COLUMN_FILTER_CONSTANT";
    public final static String COLUMN_FILTER_NULLS = "COLUMN_FILTER_NULLS";
    public final static String VIEWER_PREFERENCES = "VIEWER_PREFERENCES";
    public final static String TRANSFORM_NODE_PREFERENCES = "TRANSFORM_NODE_PREFERENCES";
    public final static String SMART_EDIT_ASSIST = "SMART_EDIT_ASSIST";
    public final static String NODE_SETTINGS_PREFERENCES = "NODE_SETTINGS_PREFERENCES";
    public final static String SUPPORT_VECTOR_CHECK = "SUPPORT_VECTOR_CHECK";
    public final static String KMEANS_CHECK = "KMEANS_CHECK";
    public final static String OCLUSTER_CHECK = "OCLUSTER_CHECK";
    public final static String DECISION_TREE_CHECK = "DECISION_TREE_CHECK";
    public final static String DATA_MINER_PREFERENCES = "DATA_MINER_PREFERENCES";
    public final static String COLUMN_FILTER_ATTRIBUTE_IMPORTANCE =
        "COLUMN_FILTER_ATTRIBUTE_IMPORTANCE";
    /**
     * Bundle base name, located with this class's class loader in the constructor.
     */
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.workflow.preferences.PreferencesLrb"; // NOI18N
    /**
     * Created eagerly during class initialization, so the bundle is set up before any static
     * method runs.
     */
    private static final PreferencesLrb INSTANCE = new PreferencesLrb();

    /**
     * Private, so the only instance is INSTANCE. Passing this class's loader lets the bundle be
     * found next to the class.
     */
    private PreferencesLrb() {
        super(BUNDLE_NAME, PreferencesLrb.class.getClassLoader());
    }

    public static String getString(String id) {
        return INSTANCE.getStringImpl(id);
    }

    /**
     * Same as getString.
     */
    public static String get(String id) {
        return getString(id);
    }

    public static Image getImage(String id) {
        return INSTANCE.getImageImpl(id);
    }

    /**
     * Fills the text for id with args through the base class's formatting.
     */
    public static String format(String id, Object... args) {
        return INSTANCE.formatImpl(id, args);
    }

    public static Icon getIcon(String id) {
        return INSTANCE.getIconImpl(id);
    }

    public static Integer getInteger(String id) {
        return INSTANCE.getIntegerImpl(id);
    }
}
