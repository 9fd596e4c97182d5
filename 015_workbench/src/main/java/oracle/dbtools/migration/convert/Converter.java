package oracle.dbtools.migration.convert;

import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.translation.api.ITranslator;

/**
 * Converts a platform's captured model; its translator turns the platform's SQL into PL/SQL.
 */
public interface Converter
{
  /**
   * @return the translator of the platform's SQL
   */
  ITranslator getPlaformTranslator();

  /**
   * @return the kinds of object (e.g. VIEWS) the translator translates
   */
  ObjectTranslationList getSupportedTranslationObjects();

  /**
   * @return the resource of the rules mapping the platform's column defaults
   */
  String getDefaultValueMappingXML();

  /**
   * @return the name of the package emulating the platform's functions
   */
  String getEmulationPkgName();

  /**
   * @return the keys of the additional properties whose objects the converter converts
   */
  String[] getPropertyKeyList();

  /**
   * Converts an object carrying the additional property of that key.
   * @return the object and those derived from it, or null when the key is not the converter's
   */
  ConvertResult convertObject( PersistableObject obj, String propertyKey, PersistenceManager pm ) throws ConvertException;
}
