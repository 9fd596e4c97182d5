package oracle.dbtools.proformatter;

import oracle.dbtools.proformatter.treePreferences.style.CodingStyleManager;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleManagerImpl;

/**
 * The program's one SQL formatter: it installs the coding style manager when none is set and
 * formats SQL text with that manager's SQL options.
 */
public class SQLFormatter {
    private static SQLFormatter s_instance;

    private SQLFormatter() {
        // A manager set earlier is kept; the default one is installed only when none is set.
        if (CodingStyleManager.getCodingStyleManager() == null) {
            CodingStyleManager.setCodingStyleManager(new CodingStyleManagerImpl());
        }
    }

    /**
     * Synchronized, so two first callers share one instance.
     */
    public static synchronized SQLFormatter getInstance() {
        if (s_instance == null) {
            s_instance = new SQLFormatter();
        }
        return s_instance;
    }

    public String format(String sql) {
        // The manager is read on each call, so one set later takes effect.
        return CodingStyleManager.getCodingStyleManager().getCodingStyleSQLOptions().format(sql);
    }
}
