/*
 * Tells whether a name is a DB2 UDB reserved word by looking it up, trimmed and upper-cased, in a
 * hash set built once from a fixed word list. Every instance uses the same static set, so creating
 * many checkers builds nothing new.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The reserved words of DB2 UDB: a name that is one of them must be quoted.
 */
public class ReservedWordsUDB {

    /**
     * The words are kept in upper case and alphabetical order. The order only aids reading,
     * because lookups go through the set. Singular and plural forms such as DAY and DAYS are
     * separate entries, so each form must be listed.
     */
    private static final String[] WORDS = {
        "ADD", "AFTER", "ALIAS", "ALL", "ALLOW", "ALTER", "AND", "ANY", "AS", "ASC", "ASUTIME",
        "AUDIT", "AUX", "AUXILIARY", "BEFORE", "BEGIN", "BETWEEN", "BUFFERPOOL", "BY", "CALL",
        "CAPTURE", "CASCADED", "CASE", "CAST", "CCSID", "CHAR", "CHARACTER", "CHECK", "CLOSE",
        "CLUSTER", "COLLECTION", "COLLID", "COLUMN", "COMMENT", "COMMIT", "CONCAT", "CONDITION",
        "CONNECT", "CONNECTION", "CONSTRAINT", "CONTAINS", "CONTINUE", "CREATE", "CURRENT",
        "CURSOR", "DATA", "DATABASE", "DAY", "DAYS", "DBINFO", "DECLARE", "DEFAULT", "DELETE",
        "DESC", "DETERMINISTIC", "DISTINCT", "DO", "DOUBLE", "DROP", "DSSIZE", "DYNAMIC",
        "EDITPROC", "ELSE", "ELSEIF", "ENCODING", "END", "ERASE", "ESCAPE", "EXCEPT", "EXECUTE",
        "EXISTS", "EXIT", "EXTERNAL", "FENCED", "FETCH", "FIELDPROC", "FINAL", "FOR", "FOREIGN",
        "FROM", "FULL", "FUNCTION", "GENERAL", "GENERATED", "GET", "GLOBAL", "GO", "GOTO", "GRANT",
        "GROUP", "HANDLER", "HAVING", "HOLD", "HOUR", "HOURS", "IF", "IMMEDIATE", "IN", "INDEX",
        "INNER", "INOUT", "INSENSITIVE", "INSERT", "INTEGRITY", "INTO", "IS", "ISOBID", "ITERATE",
        "JAR", "JOIN", "KEY", "LABEL", "LANGUAGE", "LC_CTYPE", "LEAVE", "LEFT", "LIKE", "LOCAL",
        "LOCALE", "LOCATOR", "LOCATORS", "LOCK", "LOCKMAX", "LOCKSIZE", "LONG", "LOOP",
        "MICROSECOND", "MICROSECONDS", "MINUTE", "MINUTES", "MODIFIES", "MONTH", "MONTHS", "NO",
        "NOT", "NULL", "NULLS", "NUMPARTS", "OBID", "OF", "ON", "OPEN", "OPTIMIZATION", "OPTIMIZE",
        "OR", "ORDER", "OUT", "OUTER", "PACKAGE", "PARAMETER", "PART", "PATH", "PIECESIZE", "PLAN",
        "PRECISION", "PREPARE", "PRIMARY", "PRIQTY", "PRIVILEGES", "PROCEDURE", "PROGRAM", "PSID",
        "QUERYNO", "READS", "REFERENCES", "RELEASE", "RENAME", "REPEAT", "RESTRICT", "RESULT",
        "RESULT_SET_LOCATOR", "RETURN", "RETURNS", "REVOKE", "RIGHT", "ROLLBACK", "RUN",
        "SAVEPOINT", "SCHEMA", "SCRATCHPAD", "SECOND", "SECONDS", "SECQTY", "SECURITY", "SELECT",
        "SENSITIVE", "SET", "SIMPLE", "SOME", "SOURCE", "SPECIFIC", "STANDARD", "STATIC", "STAY",
        "STOGROUP", "STORES", "STYLE", "SUBPAGES", "SYNONYM", "SYSFUN", "SYSIBM", "SYSPROC",
        "SYSTEM", "TABLE", "TABLESPACE", "THEN", "TO", "TRIGGER", "TYPE", "UNDO", "UNION", "UNIQUE",
        "UNTIL", "UPDATE", "USER", "USING", "VALIDPROC", "VALUES", "VARIABLE", "VARIANT", "VCAT",
        "VIEW", "VOLUMES", "WHEN", "WHERE", "WHILE", "WITH", "WLM", "YEAR", "YEARS"
    };

    /**
     * Static and filled at class load, so each isReservedWord call is a hash lookup rather than a
     * scan of the list. A duplicate entry in the list would simply collapse into one.
     */
    private static final Set WORD_SET = new HashSet(Arrays.asList(WORDS));

    /**
     * The check ignores case; a null word is not reserved.
     */
    public boolean isReservedWord(String word) {
        // Example: " table " trims to "table", upper-cases to TABLE and is reserved. "TABLES" is
        // not reserved, because only whole words match. The null test comes first, so trim is
        // never called on null.
        return word != null && WORD_SET.contains(word.trim().toUpperCase());
    }
}
