package oracle.dbtools.migration.translation.api.objects;

/**
 * The kinds of object translated.
 */
public enum TranslationObjectType
{
  /**
   * The only kind. A TranslationDBObject without a reference has type null instead.
   */
  PROCEDURE_TYPE
}
