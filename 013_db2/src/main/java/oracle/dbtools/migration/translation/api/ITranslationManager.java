package oracle.dbtools.migration.translation.api;

/**
 * Runs the translations of a conversion, and is asked by a translator for the objects it refers to.
 */
public interface ITranslationManager
{
}
