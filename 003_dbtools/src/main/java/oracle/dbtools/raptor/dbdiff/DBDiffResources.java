/*
 * Serves one bundle of localized strings, images, icons, integers and formatted messages through
 * static methods. Each of them delegates to a single private instance, created when the class
 * loads. The lookups themselves are done by MessagesBase, which gets the bundle name and this
 * class's loader. The public String constants are keys into that bundle.
 */
package oracle.dbtools.raptor.dbdiff;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DBDiffResources extends MessagesBase {
  public static final String DbDiffEditor_DdlTab = "DbDiffEditor_DdlTab";
  public static final String DbDiffEditor_objectsEqual = "DbDiffEditor_objectsEqual";

  public static final String DbDiffEditor_ScriptTabTip = "DbDiffEditor_ScriptTabTip";

  public static final String DbDiffEditor_ScriptTab = "DbDiffEditor_ScriptTab";

  public static final String DbDiffEditor_showNew = "DbDiffEditor_showNew";
  public static final String DbDiffEditor_DdlTabTip = "DbDiffEditor_DdlTabTip";
  public static final String DbDiffEditor_showEqual = "DbDiffEditor_showEqual";

  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dbdiff.DBDiffResources"; //$NON-NLS-1$

  /**
   * This is the only instance, since the constructor is private.
   */
  private static final DBDiffResources INSTANCE = new DBDiffResources();

  private DBDiffResources() {
    super(BUNDLE_NAME, DBDiffResources.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Short alias with the same result as getString.
   */
  public static String get(String key) {
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... args) {
    return INSTANCE.formatImpl(key, args);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }
}
