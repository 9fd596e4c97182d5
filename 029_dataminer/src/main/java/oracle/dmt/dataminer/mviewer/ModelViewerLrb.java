/*
 * Gives static access to the model viewer's localized resources. A single private instance, built
 * from this package's bundle name and this class's class loader, backs every static method, and
 * each method forwards to the matching MessagesBase implementation. The public constants are the
 * lookup keys, each equal to its own name, so callers may pass either the constant or the same
 * literal, as AbstractModelEditor does.
 */
package oracle.dmt.dataminer.mviewer;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ModelViewerLrb extends MessagesBase {

    public static final String MODEL_DOES_NOT_EXIST = "MODEL_DOES_NOT_EXIST";
    public static final String LAYOUT_TIP = "LAYOUT_TIP";
    public static final String EXPAND_ALL_TIP = "EXPAND_ALL_TIP";
    public static final String SHOW_LESS_TIP = "SHOW_LESS_TIP";
    public static final String FIT_TO_WINDOW_TIP = "FIT_TO_WINDOW_TIP";
    public static final String FAILED_ERROR_TITLE = "FAILED_ERROR_TITLE";
    public static final String FAILED_OPEN = "FAILED_OPEN";
    public static final String MODEL_MISSING_TITLE = "MODEL_MISSING_TITLE";
    public static final String LOAD_MODEL_MISSING = "LOAD_MODEL_MISSING";
    public static final String RELOAD_MODEL_MISSING = "RELOAD_MODEL_MISSING";
    
    
    /**
     * Preference keys come in sets that share one base name, with plain, _ADA and _MNEMONIC
     * variants. Not every base has all three: the overall precision setting and the overall fetch
     * size setting have no _MNEMONIC key.
     */
    public static final String MODEL_VIEWER_PREF_PRECISION_NUMERICAL_SETTING_ADA =
        "MODEL_VIEWER_PREF_PRECISION_NUMERICAL_SETTING_ADA";
    public static final String MODEL_VIEWER_PREF_PRECISION_NUMERICAL_SETTING =
        "MODEL_VIEWER_PREF_PRECISION_NUMERICAL_SETTING";
    public static final String MODEL_VIEWER_PREF_PRECISION_PERCENTAGE_SETTING_ADA =
        "MODEL_VIEWER_PREF_PRECISION_PERCENTAGE_SETTING_ADA";
    public static final String MODEL_VIEWER_PREF_PRECISION_PERCENTAGE_SETTING =
        "MODEL_VIEWER_PREF_PRECISION_PERCENTAGE_SETTING";
    public static final String MODEL_VIEWER_PREF_PRECISION_SETTING_ADA =
        "MODEL_VIEWER_PREF_PRECISION_SETTING_ADA";
    public static final String MODEL_VIEWER_PREF_PRECISION_SETTING =
        "MODEL_VIEWER_PREF_PRECISION_SETTING";
    public static final String MODEL_VIEWER_PREF_PRECISION_NUMERICAL_SETTING_MNEMONIC =
        "MODEL_VIEWER_PREF_PRECISION_NUMERICAL_SETTING_MNEMONIC";
    public static final String MODEL_VIEWER_PREF_PRECISION_PERCENTAGE_SETTING_MNEMONIC =
        "MODEL_VIEWER_PREF_PRECISION_PERCENTAGE_SETTING_MNEMONIC";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_AR_SETTING_ADA =
        "MODEL_VIEWER_PREF_FETCH_SIZE_AR_SETTING_ADA";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_AR_SETTING =
        "MODEL_VIEWER_PREF_FETCH_SIZE_AR_SETTING";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_AR_SETTING_MNEMONIC =
        "MODEL_VIEWER_PREF_FETCH_SIZE_AR_SETTING_MNEMONIC";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_CLUSTERING_SETTING_ADA =
        "MODEL_VIEWER_PREF_FETCH_SIZE_CLUSTERING_SETTING_ADA";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_CLUSTERING_SETTING =
        "MODEL_VIEWER_PREF_FETCH_SIZE_CLUSTERING_SETTING";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_CLUSTERING_SETTING_MNEMONIC =
        "MODEL_VIEWER_PREF_FETCH_SIZE_CLUSTERING_SETTING_MNEMONIC";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_OTHER_MODELS_SETTING_ADA =
        "MODEL_VIEWER_PREF_FETCH_SIZE_OTHER_MODELS_SETTING_ADA";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_OTHER_MODELS_SETTING =
        "MODEL_VIEWER_PREF_FETCH_SIZE_OTHER_MODELS_SETTING";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_OTHER_MODELS_SETTING_MNEMONIC =
        "MODEL_VIEWER_PREF_FETCH_SIZE_OTHER_MODELS_SETTING_MNEMONIC";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_SETTING_ADA =
        "MODEL_VIEWER_PREF_FETCH_SIZE_SETTING_ADA";
    public static final String MODEL_VIEWER_PREF_FETCH_SIZE_SETTING =
        "MODEL_VIEWER_PREF_FETCH_SIZE_SETTING";
    
    public static final String EDITOR_PANEL_MNEMONIC="EDITOR_PANEL_MNEMONIC";

    /**
     * The constructor is private, so INSTANCE is the only object, and resources are resolved
     * through this class's loader rather than the caller's.
     */
    private ModelViewerLrb() {
        super(BUNDLE_NAME, ModelViewerLrb.class.getClassLoader());
    }

    /**
     * Returns the text for msgKey from the shared instance; MessagesBase decides what comes back
     * for an unknown key.
     */
    public static String getString(String msgKey) {
        return INSTANCE.getStringImpl(msgKey);
    }

    /**
     * Short alias for getString, with the same behavior.
     */
    public static String get(String msgKey) {
        return getString(msgKey);
    }

    /**
     * The image, icon and integer lookups each forward the key to the shared instance in the same
     * way.
     */
    public static Image getImage(String msgKey) {
        return INSTANCE.getImageImpl(msgKey);
    }

    /**
     * Looks up key and fills its placeholders with args through formatImpl; called with no args,
     * the varargs array is empty, not null.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.mviewer.ModelViewerLrb";
    /**
     * BUNDLE_NAME is a compile-time constant, so the constructor can use it whatever the order of
     * static initialization.
     */
    private static final ModelViewerLrb INSTANCE = new ModelViewerLrb();
}
