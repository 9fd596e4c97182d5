package oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture;

/**
 * The codes of the staging tables' column types, as the offline loaders list them for each table
 * (one code a column, the database id first).
 */
public interface OracleDatatypeIdentifiers
{
    /**
     * Each code is one character: a table's types are written as one digit per column and compared
     * with equals.
     */
    public static final String VARCHAR2_TYPE = "1";
    public static final String NUMBER_TYPE = "3";
    public static final String CLOB_TYPE = "4";
    public static final String DATE_TYPE = "5";
    public static final String RAW_TYPE = "6";
    public static final String LONG_RAW_TYPE = "7";
    public static final String CHAR_TYPE = "8";
}
