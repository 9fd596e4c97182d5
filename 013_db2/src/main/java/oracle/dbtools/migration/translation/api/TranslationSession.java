package oracle.dbtools.migration.translation.api;

/**
 * The translations run together in one conversion.
 */
public class TranslationSession
{
}
