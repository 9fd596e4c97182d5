package oracle.dbtools.migration.translation.api;

/**
 * Where a translation reports what it did.
 */
public interface ITranslationLogging
{
}
