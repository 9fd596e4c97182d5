package oracle.dmt.dataminer;

/**
 * Defines the events used by the data view.
 */
public interface DataMinerViewListener {

    /**
     * Invoked by the view when it is ready for user interaction
     */
    public void viewReady(DataMinerViewEvent event);

    /**
     * Invoked by the view when it is busy loading or otherwise doing some
     * activity that precludes user interaction
     */
    public void viewBusy(DataMinerViewEvent event);

    /**
     * Invoked by the view when a property is changed.
     */
    public void viewPropertySelectionChange(DataMinerViewEvent event);
}
