package oracle.dbtools.raptor.timesten;

/*
 * RESET means beginning of time, not current
 * NO_MORE_ROWS means no more
 * MORE_ROWS means more
 */
enum ResultSetCondition {
    /**
     * The order of the constants is the order of the states: RESET, then MORE_ROWS or
     * NO_MORE_ROWS.
     */
    RESET, NO_MORE_ROWS, MORE_ROWS
}
