package oracle.dbtools.migration.convert;

import oracle.dbtools.migration.translation.api.prefs.TranslationPreferences;

/**
 * The translation context of a conversion.
 */
public class TranslationContext
{
  /**
   * One preferences object for the whole process.
   */
  private static TranslationPreferences s_preferences = new TranslationPreferences();

  /**
   * @param profileName the preferences' profile, or null for the user's own
   * @return the translation preferences conversions share
   */
  public static TranslationPreferences getStaticTranslationPreferences( String profileName )
  {
    // Every caller gets this same instance, whatever profile name it passes.
    return s_preferences;
  }
}
