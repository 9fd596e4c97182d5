package oracle.dbtools.raptor.config;

import java.util.prefs.Preferences;

/**
 * Settings the program keeps for itself between runs (e.g. the last folder used), which the user
 * does not edit in the preferences.
 */
public class NonUserConfigOptions {
  /**
   * The Java user preferences node of this package, separate from the host's preferences that
   * DBConfig uses.
   */
  private static final Preferences s_prefs = Preferences.userNodeForPackage(NonUserConfigOptions.class);

  /**
   * @return the setting, or null when it was never set
   */
  public static String get(String key) {
    return s_prefs.get(key, null);
  }

  public static void put(String key, String value) {
    // Throws NullPointerException for a null key or value; it cannot be used to remove a setting.
    s_prefs.put(key, value);
  }
}
