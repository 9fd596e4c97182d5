/*
 * Static accessors for localized strings, images, icons and integers in the bundle named by
 * BUNDLE_NAME, each delegating to one private instance created when the class loads.
 */
package oracle.dmt.dataminer.mviewer.glmdiagnostics;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Localization messages for the GLM Model Viewer
 *
 */
public class DiagnosticsLrb extends MessagesBase
{
  /**
   * Resource keys, not display text; DiagnosticsEditorAddin looks up EDITOR_PANEL_NAME and
   * EDITOR_ICON for its menu entry and icon.
   */
  public static final String EDITOR_PANEL_NAME = "EDITOR_PANEL_NAME";
  public static final String EDITOR_ICON = "EDITOR_ICON";
  
  public static final String EDITOR_PANEL_MNEMONIC = "EDITOR_PANEL_MNEMONIC";
  
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.mviewer.glmdiagnostics.DiagnosticsLrb";
  private static final DiagnosticsLrb INSTANCE = new DiagnosticsLrb();

  private DiagnosticsLrb() {
    // The bundle is resolved through this class's own class loader.
    super(BUNDLE_NAME, DiagnosticsLrb.class.getClassLoader());
  }

  public static String getString(String key) {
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
    return INSTANCE.formatImpl(key, arguments);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }

}
