/*
 * Gives static access to the message keys and localized resources of the build editor dialogs.
 * Callers pass one of the String constants below to getString, get, format, getImage, getIcon or
 * getInteger. Each call forwards to the matching Impl method of the single private INSTANCE, which
 * the MessagesBase superclass receives along with BUNDLE_NAME and this class's class loader. No
 * other state is kept here.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Lookups are inherited from MessagesBase, and the private constructor makes INSTANCE the only
 * object of this class.
 */
public class BuildEditorLrb extends MessagesBase {

  /**
   * Every key constant holds its own name as its value, and that string is what the lookup
   * receives. The text therefore has to match the bundle entry character for character. Renaming a
   * constant while keeping its value keeps lookups working; changing the value does not.
   */
  public static final String ALGO_NB = "ALGO_NB";

  public static final String MODEL_NAME_INVALID = "MODEL_NAME_INVALID";

  public static final String ALGO_AR = "ALGO_AR";

  public static final String ADD_NAME_ERROR_TITLE = "ADD_NAME_ERROR_TITLE";

  /**
   * The value is used exactly as spelled here, so the bundle entry must carry the same spelling.
   */
  public static final String ADVANCED_SETTITNGS_TITLE = "ADVANCED_SETTITNGS_TITLE";

  public static final String DATA_USAGE = "DATA_USAGE";

  public static final String BUILD_NODE_ITEMVALUE_EXISTENCE =
    "BUILD_NODE_ITEMVALUE_EXISTENCE";

  public static final String BUILD_COMPARE_FAILED_TITLE =
    "BUILD_COMPARE_FAILED_TITLE";

  public static final String EDIT_ASSOCIATION_NODE_TITLE =
    "EDIT_ASSOCIATION_NODE_TITLE";

  public static final String ALGO_AI = "ALGO_AI";

  public static final String BUILD_NODE_TARGET = "BUILD_NODE_TARGET";

  public static final String BUILD_NODE_TARGET_INVALID_TIP =
    "BUILD_NODE_TARGET_INVALID_TIP";

  public static final String BUILD_DATA_USAGE_SET_TO_INPUT =
    "BUILD_DATA_USAGE_SET_TO_INPUT";

  public static final String ALGO_NMF = "ALGO_NMF";

  public static final String BUILD_NODE_ITEM_ID = "BUILD_NODE_ITEM_ID";

  public static final String BUILD_DATA_USAGE_IGNORE =
    "BUILD_DATA_USAGE_IGNORE";

  public static final String EDIT_CLUSTERING_NODE_TITLE =
    "EDIT_CLUSTERING_NODE_TITLE";

  public static final String MODEL_NAME = "MODEL_NAME";

  public static final String BUILD_MODEL_NOT_BUILT = "BUILD_MODEL_NOT_BUILT";

  public static final String BUILD_NODE_ADVANCED_SETTING =
    "BUILD_NODE_ADVANCED_SETTING";

  public static final String REMOVE_MODELS_TITLE = "REMOVE_MODELS_TITLE";

  public static final String BUILD_MODEL_LAST_BUILT =
    "BUILD_MODEL_LAST_BUILT";

  public static final String MODEL_NAME_IN_USE_PHYS =
    "MODEL_NAME_IN_USE_PHYS";

  public static final String REMOVE_MODELS_MSG = "REMOVE_MODELS_MSG";

  public static final String NEW_MODEL_DIALOG_TITLE =
    "NEW_MODEL_DIALOG_TITLE";

  public static final String BUILD_NODE_CASEID_HINT =
    "BUILD_NODE_CASEID_HINT";

  public static final String BUILD_DATA_USAGE_INPUT =
    "BUILD_DATA_USAGE_INPUT";

  public static final String BUILD_NODE_TXN_ID = "BUILD_NODE_TXN_ID";

  public static final String BUILD_NODE_MULTICASEID_HINT =
    "BUILD_NODE_MULTICASEID_HINT";

  public static final String BUILD_NODE_ITEM_VALUE = "BUILD_NODE_ITEM_VALUE";

  public static final String BUILD_USAGE_DEF_TABLE_TXT =
    "BUILD_USAGE_DEF_TABLE_TXT";

  public static final String BUILD_DATA_USAGE_ATTRS =
    "BUILD_DATA_USAGE_ATTRS";

  public static final String MODELS_ADD_TOOLTIP = "MODELS_ADD_TOOLTIP";

  public static final String EDIT_NODE = "EDIT_NODE";

  public static final String BUILD_COMPARE_USAGE_TITLE =
    "BUILD_COMPARE_USAGE_TITLE";

  public static final String ALGO_SVM = "ALGO_SVM";

  public static final String ALGO_GLM = "ALGO_GLM";

  public static final String BUILD_DATA_USAGE_DATA_TYPE =
    "BUILD_DATA_USAGE_DATA_TYPE";

  public static final String MODEL_ALGO = "MODEL_ALGO";

  public static final String ALGO_DT = "ALGO_DT";

  public static final String MODEL_NAME_INVALID_TITLE =
    "MODEL_NAME_INVALID_TITLE";

  public static final String BUILD_COMPARE_FAILED_MSG =
    "BUILD_COMPARE_FAILED_MSG";

  public static final String ALGO_SETTINGS = "ALGO_SETTINGS";

  public static final String CREATE_NODE = "CREATE_NODE";

  public static final String MODELS_DUPLICATE_TOOLTIP =
    "MODELS_DUPLICATE_TOOLTIP";

  public static final String BUILD_DATA_USAGE_SET_TO_IGNORE =
    "BUILD_DATA_USAGE_SET_TO_IGNORE";

  public static final String VALIDATE_MODEL_NAME_DESCR =
    "VALIDATE_MODEL_NAME_DESCR";

  public static final String BUILD_MODEL_ALGORITHM =
    "BUILD_MODEL_ALGORITHM";

  public static final String BUILD_DATA_USAGE_MINING_TYPE =
    "BUILD_DATA_USAGE_MINING_TYPE";

  public static final String BUILD_NODE_TARGET_HINT = "BUILD_NODE_TARGET_HINT";

  public static final String DATA_USAGE_DIALOG_FAIL_TITLE =
    "DATA_USAGE_DIALOG_FAIL_TITLE";

  public static final String ALGO_OCL = "ALGO_OCL";

  public static final String PERF_SETTINGS = "PERF_SETTINGS";

  public static final String MODEL_COMMENT = "MODEL_COMMENT";

  public static final String BUILD_COMPARE_COLUMN_MODEL =
    "BUILD_COMPARE_COLUMN_MODEL";

  public static final String BUILD_NODE_SELECT_CASE_ID =
    "BUILD_NODE_SELECT_CASE_ID";

  public static final String BUILD_MODEL_SETTINGS_LBL =
    "BUILD_MODEL_SETTINGS_LBL";

  public static final String MODEL_NAME_IN_USE_WFCUR =
    "MODEL_NAME_IN_USE_WFCUR";

  public static final String BUILD_DATA_USAGE_ADP = "BUILD_DATA_USAGE_ADP";

  public static final String BUILD_COMPARE_USAGE_MSG =
    "BUILD_COMPARE_USAGE_MSG";

  public static final String BUILD_DATA_USAGE_LBL = "BUILD_DATA_USAGE_LBL";

  public static final String BUILD_MODEL_AUTO = "BUILD_MODEL_AUTO";

  public static final String MODEL_NAME_ERROR_TITLE =
    "MODEL_NAME_ERROR_TITLE";
    
  public static final String BUILD_NODE_ITEMID_HINT =
    "BUILD_NODE_ITEMID_HINT";

  public static final String ADD_NAME_ERROR = "ADD_NAME_ERROR";
  
  public static final String EDIT_FEATURE_EXTRACTION_NODE_TITLE = "EDIT_FEATURE_EXTRACTION_NODE_TITLE";
  
  public static final String EDIT_REGRESSION_NODE_TITLE = "EDIT_REGRESSION_NODE_TITLE";
  
  public static final String MULTIPLE_SELECTION = "MULTIPLE_SELECTION";
  public static final String EDIT_ANOMALY_DETECTION_NODE_TITLE = "EDIT_ANOMALY_DETECTION_NODE_TITLE";

  public static final String DATA_USAGE_DIALOG_FAIL_MSG = "DATA_USAGE_DIALOG_FAIL_MSG";
  

  public static final String BUILD_NODE_CASEID_INVALID_TIP =
    "BUILD_NODE_CASEID_INVALID_TIP";

  public static final String MODEL_NAME_IN_USE_WFANY =
    "MODEL_NAME_IN_USE_WFANY";

  

  public static final String VALIDATE_MODEL_NAME = "VALIDATE_MODEL_NAME";

  public static final String MODELS_DELETE_TOOLTIP = "MODELS_DELETE_TOOLTIP";

  public static final String BUILD_NODE_CASEID = "BUILD_NODE_CASEID";

  public static final String ALGO_KMCL = "ALGO_KMCL";

  public static final String BUILD_MODEL_NAME = "BUILD_MODEL_NAME";

  public static final String CREATE_NODE_DESCR = "CREATE_NODE_DESCR";

  public static final String BUILD_MODEL_NOT_TESTED =
    "BUILD_MODEL_NOT_TESTED";

  public static final String EDIT_CLASSIFICATION_NODE_TITLE =
    "EDIT_CLASSIFICATION_NODE_TITLE";

  /**
   * Equals this class's fully qualified name, so the bundle is named after this class in its own
   * package; the constructor pairs it with this class's loader.
   */
  private static final String BUNDLE_NAME =
    "oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb";

  /**
   * Built once during class initialization. Because BUNDLE_NAME is a compile-time constant, its
   * value is available here whatever the order of the field declarations.
   */
  private static final BuildEditorLrb INSTANCE = new BuildEditorLrb();

  /**
   * Private so no other instance can be made; it passes this class's own loader along with the
   * bundle name.
   */
  private BuildEditorLrb() {
    super(BUNDLE_NAME, BuildEditorLrb.class.getClassLoader());
  }

  /**
   * Returns whatever INSTANCE.getStringImpl gives for the key; the handling of an unknown or null
   * key is decided there.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Gives the same result as getString for every key, since it only forwards to it.
   */
  public static String get(String key) {
    return getString(key);
  }

  /**
   * Forwards to the inherited getImageImpl, which looks the key up as an image.
   */
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Passes the key and the varargs array unchanged to formatImpl; called with no arguments, the
   * array is empty rather than null. For example, format(MODEL_NAME_IN_USE_WFANY, "M1") hands
   * formatImpl that key and the one-element array ["M1"].
   */
  public static String format(String key, Object... args) {
    return INSTANCE.formatImpl(key, args);
  }

  /**
   * Forwards to getIconImpl, the Icon counterpart of getImage.
   */
  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Forwards to getIntegerImpl. The result is a boxed Integer, so a caller that unboxes it must
   * allow for whatever that method returns on a missing key.
   */
  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }


}
