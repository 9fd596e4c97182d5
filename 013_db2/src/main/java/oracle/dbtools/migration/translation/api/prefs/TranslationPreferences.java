package oracle.dbtools.migration.translation.api.prefs;

/**
 * The user's choices for a translation.
 */
public class TranslationPreferences
{
}
