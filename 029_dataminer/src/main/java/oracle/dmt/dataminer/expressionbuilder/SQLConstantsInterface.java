package oracle.dmt.dataminer.expressionbuilder;

/**
 * give constants for use by the Expression Builder code
 *
 */
public interface SQLConstantsInterface {

    // constant used by the Expression Builder
    public static final String NUMBER = "NUMBER";
    public static final String VARCHAR2 = "VARCHAR2";
    public static final String CHAR = "CHAR";
    public static final String BOOLEAN = "INTEGER";
}
