/*
 * Wraps an identifier in MySQL backticks, and returns one that already begins with a backtick
 * unchanged.
 */
package oracle.dbtools.migration.workbench.mysql3;

import oracle.dbtools.migration.workbench.core.Quoter;

public class MySQLQuoter implements Quoter {
    public String quoteIdentifier(String identifier) {
        
        if (! identifier.startsWith("`")) {
            return "`" + identifier + "`";
        } else {
            return identifier;
        }

    }

}
