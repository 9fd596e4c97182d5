package oracle.dbtools.raptor.schemabrowser.view;

/**
 * Used to track whether the associated panel is loading, open, or closed.
 */
enum PanelState {
    /**
     * Actions that depend on panel state are enabled only in OPEN; LOADING and CLOSED both disable
     * them.
     */
    LOADING,
    OPEN,
    CLOSED
}
