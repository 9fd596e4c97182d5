package oracle.dbtools.migration.workbench.sqlserver7;

import oracle.dbtools.migration.workbench.core.Quoter;

public class SQLServerQuoter implements Quoter {
    /**
     * Puts the name in square brackets unless it already starts with one.
     */
    public String quoteIdentifier(String identifier) {
        // Only the first character is checked; a null identifier throws.
        if (identifier.startsWith("["))
            return identifier;
        return "[" + identifier + "]";
    }
}
