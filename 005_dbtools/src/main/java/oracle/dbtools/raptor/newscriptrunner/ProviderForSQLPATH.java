package oracle.dbtools.raptor.newscriptrunner;

/**
 * Gives the SQLPATH setting, the directories @ and START search for a script file.
 */
public interface ProviderForSQLPATH {
    String getSQLPATHsetting();
}
