/*
 * Looks up text, images, icons and numbers for the model details dialogs from a message bundle
 * whose base name is this class's name. One private instance, created when the class loads, does
 * every lookup, and the static helpers only delegate to it. The public constants are bundle keys,
 * each equal to its own name. Passing a constant or the same literal string therefore finds the
 * same entry.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ModelDetailsLrb extends MessagesBase {
    // Bundle lookup IDs
    public static final String COLUMNS_DISPLAY_BUTTON_ADA= "COLUMNS_DISPLAY_BUTTON_ADA";
    public static final String ADD_MODELS= "ADD_MODELS";
    public static final String SELECTED_MODELS= "SELECTED_MODELS";
    public static final String EDIT_DIALOG_MODEL_SELECTIONS_TITLE= "EDIT_DIALOG_MODEL_SELECTIONS_TITLE";
    public static final String AVAILABLE_MODELS= "AVAILABLE_MODELS";
    public static final String ATTRIBUTE_TABLE= "ATTRIBUTE_TABLE";
    public static final String COLUMNS_DISPLAY_BUTTON= "COLUMNS_DISPLAY_BUTTON";
    public static final String MODEL_NODE_EDIT_TRANSACTION_NAME= "MODEL_NODE_EDIT_TRANSACTION_NAME";
    public static final String ERROR_MODEL_UPDATE_UNEXPECTED= "ERROR_MODEL_UPDATE_UNEXPECTED";
    public static final String MODEL_DETAILS_ERROR_TITLE= "MODEL_DETAILS_ERROR_TITLE";
    public static final String ERROR_MODEL_LOADING_UNEXPECTED= "ERROR_MODEL_LOADING_UNEXPECTED";
    public static final String MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY_CHECK_FAILED=
            "MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY_CHECK_FAILED";
    public static final String MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY= "MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY";
    public static final String REMOVE_MODELS= "REMOVE_MODELS";
    public static final String UNDEFINED_SELECTION= "UNDEFINED_SELECTION";
    public static final String PREF_AUTOMATE_SETTING_ADA= "PREF_AUTOMATE_SETTING_ADA";
    public static final String PREF_AUTOMATE_SETTING= "PREF_AUTOMATE_SETTING";
    public static final String MODEL_DETAILS_AUTO_SETTING_ON= "MODEL_DETAILS_AUTO_SETTING_ON";
    public static final String OUTPUT_COLUMN_DISPLAY= "OUTPUT_COLUMN_DISPLAY";
    public static final String TRANSACTION_NAME_ALIAS= "TRANSACTION_NAME_ALIAS";
    public static final String TRANSACTION_NAME_OUTPUT_TYPE= "TRANSACTION_NAME_OUTPUT_TYPE";
    public static final String WARNING_TITLE= "WARNING_TITLE";
    public static final String ERROR_TITLE= "ERROR_TITLE";
    public static final String EDIT_DIALOG_TITLE= "EDIT_DIALOG_TITLE";
    /**
     * Must stay declared before INSTANCE. The value is computed during class initialization rather
     * than being a compile-time constant, so if INSTANCE came first its constructor would receive
     * null.
     */
    private static final String BUNDLE_NAME =ModelDetailsLrb.class.getName();
    /**
     * Built once during class initialization; the private constructor prevents any other instance.
     */
    private static final ModelDetailsLrb INSTANCE = new ModelDetailsLrb();

    // Bundle Helpers
    public static String getString(String key) {
              return INSTANCE.getStringImpl(key);
          }
    /**
     * Same lookup as getString under a shorter name, which is the form the dialogs in this package
     * call.
     */
    public static String get(String key) {
        return getString(key);
    }
    public static Image getImage(String key) {
              return INSTANCE.getImageImpl(key);
          }
    /**
     * Fills args into the pattern stored under key, through the shared instance.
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

    // Constructors
    private ModelDetailsLrb() {
        super(BUNDLE_NAME, ModelDetailsLrb.class.getClassLoader());
    }

}
