package oracle.dmt.dataminer.workflow.dialog.sample;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Localized string, image, icon and integer lookups for the sample dialogs, backed by one shared
 * instance.
 */
public class DialogsLrb extends MessagesBase {
    /**
     * Each constant holds its own key name, so callers can pass a constant instead of a literal
     * string.
     */
    public static final String SAMPLE_SETTING_GRAPH_OUTPUT =
                    "SAMPLE_SETTING_GRAPH_OUTPUT";
    public static final String SAMPLE_CUSTOM_SAMPLE_COUNT_INVALID =
                    "SAMPLE_CUSTOM_SAMPLE_COUNT_INVALID";
    public static final String SAMPLE_SETTING_GRAPH_COLUMN_VALUES =
                    "SAMPLE_SETTING_GRAPH_COLUMN_VALUES";
    public static final String WARNING_TITLE =
                    "WARNING_TITLE";
    public static final String SAMPLE_CUSTOM_SAMPLE_COUNT =
                    "SAMPLE_CUSTOM_SAMPLE_COUNT";
    public static final String SAMPLE_CUSTOM_TOTAL_COUNT =
                    "SAMPLE_CUSTOM_TOTAL_COUNT";
    public static final String SAMPLE_CUSTOM_EDIT_SAMPLE_COUNT =
                    "SAMPLE_CUSTOM_EDIT_SAMPLE_COUNT";
    public static final String SAMPLE_SETTING_ROWS =
                    "SAMPLE_SETTING_ROWS";
    public static final String SAMPLE_SETTING_PERCENT =
                    "SAMPLE_SETTING_PERCENT";
    public static final String ERROR_TITLE =
                    "ERROR_TITLE";
    public static final String SAMPLE_TOTAL_SAMPLE =
                    "SAMPLE_TOTAL_SAMPLE";
    public static final String SAMPLE_CUSTOM_COLUMN =
                    "SAMPLE_CUSTOM_COLUMN";
    public static final String SAMPLE_SETTING_SAMPLE_TYPE =
                    "SAMPLE_SETTING_SAMPLE_TYPE";
    public static final String SAMPLE_SETTING_EDIT_BTN =
                    "SAMPLE_SETTING_EDIT_BTN";
    public static final String TEST_NONE =
                    "TEST_NONE";
    public static final String SAMPLE_CUSTOM_DIALOG =
                    "SAMPLE_CUSTOM_DIALOG";
    public static final String SAMPLE_SETTING_REPRODUCIBILITY_HINT =
                    "SAMPLE_SETTING_REPRODUCIBILITY_HINT";
    public static final String SAMPLE_PERCENT_OF_ORIGINAL =
                    "SAMPLE_PERCENT_OF_ORIGINAL";
    public static final String TEST_UNKNOWN =
                    "TEST_UNKNOWN";
    public static final String SAMPLE_CUSTOM_ORGINAL_DISTRIBUTION =
                    "SAMPLE_CUSTOM_ORGINAL_DISTRIBUTION";
    public static final String SAMPLE_SETTING_GRAPH_COUNT =
                    "SAMPLE_SETTING_GRAPH_COUNT";
    public static final String SAMPLE_CUSTOM_TABLE =
                    "SAMPLE_CUSTOM_TABLE";
    public static final String SAMPLE_NODE_EDIT_TRANSACTION_NAME =
                    "SAMPLE_NODE_EDIT_TRANSACTION_NAME";
    public static final String SAMPLE_SETTING_SAMPLE_SIZE =
                    "SAMPLE_SETTING_SAMPLE_SIZE";
    public static final String SAMPLE_TOTAL_ROWS =
                    "SAMPLE_TOTAL_ROWS";
    public static final String SAMPLE_SETTING_CASEID =
                    "SAMPLE_SETTING_CASEID";
    public static final String SAMPLE_SETTING_SELECT_A_CASEID =
                    "SAMPLE_SETTING_SELECT_A_CASEID";
    public static final String SAMPLE_SETTING_COLUMN =
                    "SAMPLE_SETTING_COLUMN";
    public static final String SAMPLE_CUSTOM_ORIGINAL =
                    "SAMPLE_CUSTOM_ORIGINAL";
    public static final String SAMPLE_SETTING_SELECT_A_COLUMN =
                    "SAMPLE_SETTING_SELECT_A_COLUMN";
    public static final String SAMPLE_SETTING_CUSTOM_ERR_MSG =
                    "SAMPLE_SETTING_CUSTOM_ERR_MSG";
    public static final String SAMPLE_NODE_EDIT_ERROR_MESG =
                    "SAMPLE_NODE_EDIT_ERROR_MESG";
    public static final String EDIT_DIALOG_TITLE =
                    "EDIT_DIALOG_TITLE";
    public static final String SAMPLE_SETTING_VIEW_STATS_HINT =
                    "SAMPLE_SETTING_VIEW_STATS_HINT";
    public static final String SAMPLE_SETTING_SEED =
                    "SAMPLE_SETTING_SEED";
    public static final String SAMPLE_SETTING_DISTRIBUTION =
                    "SAMPLE_SETTING_DISTRIBUTION";
    public static final String SAMPLE_CUSTOM_RESET =
                    "SAMPLE_CUSTOM_RESET";
    public static final String SAMPLE_SETTING_VIEW_BTN =
                    "SAMPLE_SETTING_VIEW_BTN";
    public static final String SAMPLE_CUSTOM_STRATIFY_VALUE =
                    "SAMPLE_CUSTOM_STRATIFY_VALUE";
    public static final String SAMPLE_CUSTOM_BALANCED =
                    "SAMPLE_CUSTOM_BALANCED";
    public static final String SAMPLE_CUSTOM_SAMPLE_DISTRIBUTION =
                    "SAMPLE_CUSTOM_SAMPLE_DISTRIBUTION";
    public static final String SAMPLE_SETTING_GRAPH_SOURCE =
                    "SAMPLE_SETTING_GRAPH_SOURCE";

    /**
     * The bundle name must match this class's fully qualified name for the resources to be found.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.sample.DialogsLrb";

    /**
     * A single instance, created when the class is loaded; the static methods below all delegate
     * to it.
     */
    private static final DialogsLrb INSTANCE = new DialogsLrb();

    /**
     * The constructor is private so the shared instance is the only one.
     */
    private DialogsLrb() {
      
        // The bundle is loaded with this class's own class loader.
        super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
    }

    /**
     * Convenience method to get the localized string associated with the provided key
     * from the appropriate resource.
     *
     * @return  The internationalized message
     * @param key  The key with which the desired string is associated.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);

    }

    /**
     * Shorter alias for getString; the two behave the same.
     */
    public static String get(String key) {
        return getString(key);
    }
    
    /**
       * Convenience method to get the localized image associated with the provided key
       * from the appropriate resource.
       *
       * @return The Image object
       * @param key The key with which the desired image is associated.
       */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }
    /**
     * Looks up the message by its key and fills its placeholders from args in order.
     */
    public static String format(String msgKey, Object... args) {
        return INSTANCE.formatImpl(msgKey, args);
    }

    /**
       * Convenience method to get the localized icon associated with the provided key
       * from the appropriate resource.
       *
       * @return The Icon object
       * @param key The key with which the desired icon is associated.
       */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
       * Convenience method to get the localized Integer associated with the provided
       * key from the appropriate resource.
       *
       * @return The Integer object
       * @param key The key with which the desired Integer is associated.
       */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
