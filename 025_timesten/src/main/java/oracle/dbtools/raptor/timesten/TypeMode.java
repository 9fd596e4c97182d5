package oracle.dbtools.raptor.timesten;

/**
 * <p>
 *   This enum keeps track of whether the determined cell content for a result 
 *   set is Oracle-type-mode or TimesTen-type-mode.
 * </p>
 */
enum TypeMode {
    UNKNOWN_TYPE_MODE,
    ORACLE_TYPE_MODE,
    TIMESTEN_TYPE_MODE;
}
