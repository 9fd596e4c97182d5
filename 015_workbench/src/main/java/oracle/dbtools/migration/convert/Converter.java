package oracle.dbtools.migration.convert;

/**
 * Converts a platform's captured model; its translator turns the platform's SQL into PL/SQL.
 */
public interface Converter
{
  /**
   * @return the translator of the platform's SQL
   */
  Object getPlaformTranslator();
}
