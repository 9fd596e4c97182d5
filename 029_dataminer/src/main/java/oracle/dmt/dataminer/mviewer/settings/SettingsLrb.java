/*
 * Static lookup point for localized text, images, icons and integers in the bundle named by
 * BUNDLE_NAME, with every call delegated to one private instance created when the class loads.
 * Each public constant is a resource key whose value is its own name, so a caller passes the
 * constant to get, getString, format, getImage, getIcon or getInteger and gets back the localized
 * entry of the matching kind.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Localization messages for the model settings viewer
 *
 */
public class SettingsLrb extends MessagesBase
{
  /**
   * Keys, not display text. Among the classes shown, SettingsEditorAddin uses SETTINGS_TAB_NAME
   * and EDITOR_ICON for its menu entry and icon, and SettingsViewerGeneralTableModel uses
   * SETTING_NAME and SETTING_VALUE as its two column headers.
   */
  public static final String BUILD_MODEL_NOT_BUILT = "BUILD_MODEL_NOT_BUILT";
  public static final String MODEL_NAME = "MODEL_NAME";
  public static final String EDITOR_ICON = "EDITOR_ICON";
  public static final String WEIGHTS_LOADING = "WEIGHTS_LOADING";
  public static final String ALGORITHM = "ALGORITHM";
  public static final String MODEL_SETTINGS_VIEWER_FAILURE_MESG = "MODEL_SETTINGS_VIEWER_FAILURE_MESG";
  public static final String COMMENT = "COMMENT";
  public static final String DATA_TYPE = "DATA_TYPE";
  public static final String MODEL_REV_XFORM_TITLE = "MODEL_REV_XFORM_TITLE";
  public static final String WEIGHTS_FAILURE = "WEIGHTS_FAILURE";
  public static final String GENERAL = "GENERAL";
  public static final String SETTING_NAME = "SETTING_NAME";
  public static final String MODEL_OWNER = "MODEL_OWNER";
  public static final String TARGET_ATTRIBUTE_ICON = "TARGET_ATTRIBUTE_ICON";
  /**
   * The key is used exactly as spelled here, so the bundle entry must carry the same name for the
   * lookup to match.
   */
  public static final String SHOW_REVERSEOEXPR = "SHOW_REVERSEOEXPR";
  public static final String ATTRIBUTE_TARGET_YES = "ATTRIBUTE_TARGET_YES";
  public static final String SETTINGS_LOADING = "SETTINGS_LOADING";
  public static final String EDITOR_PANEL_MNEMONIC = "EDITOR_PANEL_MNEMONIC";
  public static final String MODEL_SETTINGS = "MODEL_SETTINGS";
  public static final String DURATION = "DURATION";
  public static final String MODEL_SETTINGS_VIEWER_FAILURE_TITLE = "MODEL_SETTINGS_VIEWER_FAILURE_TITLE";
  public static final String SIZE = "SIZE";
  public static final String MODEL_XFORM = "MODEL_XFORM";
  public static final String TARGET = "TARGET";
  public static final String SETTINGS_LOADING_ERROR = "SETTINGS_LOADING_ERROR";
  public static final String MULTIPLE_ATTRIBUTE_SELECTION = "MULTIPLE_ATTRIBUTE_SELECTION";
  public static final String MODEL_SIGNATURE_ATTRIBUTES = "MODEL_SIGNATURE_ATTRIBUTES";
  public static final String MODEL_TYPE = "MODEL_TYPE";
  public static final String SETTINGS_TAB_NAME = "SETTINGS_TAB_NAME";
  public static final String MODEL_WEIGHTS = "MODEL_WEIGHTS";
  public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
  public static final String SETTING_VALUE = "SETTING_VALUE";
  public static final String DATA_PREP = "DATA_PREP";
  public static final String ATTRIBUTE_TARGET_NO = "ATTRIBUTE_TARGET_NO";
  public static final String COST_MATRIX_LOADING = "COST_MATRIX_LOADING";
  public static final String TARGET_NAME = "TARGET_NAME";
  public static final String ATTRIBUTE_FAILURE = "ATTRIBUTE_FAILURE";
  public static final String ATTRIBUTE_NAME_SHORT = "ATTRIBUTE_NAME_SHORT";
  public static final String MINING_TYPE = "MINING_TYPE";
  public static final String COST_MATRIX_TABLE_TITLE = "COST_MATRIX_TABLE_TITLE";
  public static final String MODEL_TARGET_VALUES = "MODEL_TARGET_VALUES";
  public static final String MODEL_XFORM_TITLE = "MODEL_XFORM_TITLE";
  public static final String CREATION_DATE = "CREATION_DATE";
  public static final String ALGORITHM_SETTINGS = "ALGORITHM_SETTINGS";
  public static final String MODEL_COST_MATRIX = "MODEL_COST_MATRIX";
  public static final String COST_MATRIX_FAILURE = "COST_MATRIX_FAILURE";

  /**
   * The bundle name is this class's fully qualified name.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.mviewer.settings.SettingsLrb";
  /**
   * Created eagerly during static initialization; the private constructor means no other instance
   * exists.
   */
  private static final SettingsLrb INSTANCE = new SettingsLrb();

  private SettingsLrb() {
    // The bundle is resolved through this class's own class loader.
    super(BUNDLE_NAME, SettingsLrb.class.getClassLoader());
  }

  public static String getString(String key) {
    // Every string lookup goes through this single instance.
    return INSTANCE.getStringImpl(key);
  }

  public static String get(String key) {
    // Alias for getString with the same lookup.
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... arguments) {
    // Fills the keyed pattern's placeholders with the given arguments through
    // MessagesBase.formatImpl.
    return INSTANCE.formatImpl(key, arguments);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) {
    // Reads the keyed entry as an Integer through getIntegerImpl.
    return INSTANCE.getIntegerImpl(key);
  }

}
