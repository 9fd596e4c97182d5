package oracle.dbtools.migration.translation.api;

import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.api.prefs.TranslationPreferences;

/**
 * What a translation runs in: the user's preferences, the name of the package emulating the
 * source platform's functions, and the captured objects it translates.
 */
public interface ITranslationContext
{
  /**
   * @param profileName the preferences' profile, or null for the user's own
   */
  TranslationPreferences getTranslationPreferences( String profileName );

  /**
   * Replaces the preferences the context gives back.
   */
  void setPreferences( TranslationPreferences preferences );

  /**
   * Db2TranslaterInvoke copies this name onto its shared instance before it translates.
   */
  String getEmulationPackageName();

  void setEmulationPackageName( String name );

  /**
   * @return the object of the repository the reference names, to translate
   * @throws TranslationException when the context has no such object
   */
  Object getPersistableCopy( TranslationDBObjectReference reference, Object repositoryObject ) throws TranslationException;
}
