package oracle.dbtools.migration.workbench.plugin;

import oracle.dbtools.migration.workbench.core.Quoter;

/**
 * This quoter just adds double quotes; no analysis is performed.
 */
public class DB2Quoter implements Quoter {

    @Override
    public String quoteIdentifier(String identifier) {
        // Only a leading quote is checked; the identifier must not be null.
        if (!identifier.startsWith("\"")) {
            return "\"" + identifier + "\"";
        } else {
            return identifier;
        }
    }
}
