package oracle.dmt.dataminer.mviewer.clustering;

/**
 *  Listener for state changes made to the SingleClusterViewerState.
 */
public interface StateChangeListener {

    /**
     *  When state has changed, call this method to fire 'stateChanged()'
     *  And notify receivers of listener.
     */
    void stateChanged();

}
