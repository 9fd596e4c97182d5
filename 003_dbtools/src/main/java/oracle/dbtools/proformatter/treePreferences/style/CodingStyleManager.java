package oracle.dbtools.proformatter.treePreferences.style;

/**
 * Holds the one coding style manager of the program, which hands out the SQL formatting options.
 */
public abstract class CodingStyleManager {
    private static CodingStyleManager s_manager;

    /**
     * Null until a manager is set; SQLFormatter installs the default one then.
     */
    public static synchronized CodingStyleManager getCodingStyleManager() {
        return s_manager;
    }

    public static synchronized void setCodingStyleManager(CodingStyleManager manager) {
        s_manager = manager;
    }

    public abstract CodingStyleSQLOptions getCodingStyleSQLOptions();
}
