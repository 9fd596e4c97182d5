package oracle.dbtools.migration.translation.api;

/**
 * A source platform's translator of SQL to PL/SQL, as the parser factory makes it.
 */
public interface ITranslator
{
}
