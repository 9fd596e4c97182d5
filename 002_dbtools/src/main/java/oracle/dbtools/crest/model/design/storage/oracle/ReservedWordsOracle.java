/*
 * Answers whether a name is a reserved word of the database this package targets. The array
 * becomes a static hash set when the class loads, and each check trims and upper-cases the name
 * before one set lookup.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The reserved words of Oracle: a name that is one of them must be quoted.
 */
public class ReservedWordsOracle {

    /**
     * Entries must be upper case because lookups upper-case the name; a mixed-case entry would
     * never match.
     */
    private static final String[] WORDS = {
        "ACCESS", "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "AUDIT", "BETWEEN", "BY",
        "CHAR", "CHECK", "CLUSTER", "COLUMN", "COMMENT", "COMPRESS", "CONNECT", "CREATE", "CURRENT",
        "DATE", "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "EXCLUSIVE",
        "EXISTS", "FILE", "FLOAT", "FOR", "FOREIGN", "FROM", "GRANT", "GROUP", "HAVING",
        "IDENTIFIED", "IMMEDIATE", "IN", "INCREMENT", "INDEX", "INITIAL", "INSERT", "INTEGER",
        "INTERSECT", "INTO", "IS", "JOIN", "LEVEL", "LIKE", "LOCK", "LONG", "MAXEXTENTS", "MINUS",
        "MLSLABEL", "MODE", "MODIFY", "NOAUDIT", "NOCOMPRESS", "NOT", "NOWAIT", "NULL", "NUMBER",
        "OF", "OFFLINE", "ON", "ONLINE", "OPTION", "OR", "ORDER", "PCTFREE", "PRIMARY", "PRIOR",
        "PRIVILEGES", "PUBLIC", "RAW", "REFERENCES", "RENAME", "RESOURCE", "REVOKE", "ROW", "ROWID",
        "ROWNUM", "ROWS", "SELECT", "SESSION", "SET", "SHARE", "SIZE", "SMALLINT", "START",
        "SUCCESSFUL", "SYNONYM", "SYSDATE", "TABLE", "THEN", "TO", "TRIGGER", "UID", "UNION",
        "UNIQUE", "UPDATE", "USER", "VALIDATE", "VALUES", "VARCHAR", "VARCHAR2", "VIEW", "WHENEVER",
        "WHERE", "WITH"
    };

    /**
     * Shared by all instances and built once, so changing WORDS only takes effect on the next
     * class load.
     */
    private static final Set WORD_SET = new HashSet(Arrays.asList(WORDS));

    /**
     * The check ignores case; a null word is not reserved.
     */
    public boolean isReservedWord(String word) {
        // Example: " rowid" becomes "ROWID", which is listed, so true; "rowids" gives false.
        return word != null && WORD_SET.contains(word.trim().toUpperCase());
    }
}
