package oracle.dmt.dataminer.workflow.dialog.data;

/**
 * An interface to mark panels that want to participate in data consumer
 * editor dialogs.
 *
 */
public interface DataConsumerPanel {
    /**
     * Does the bulk of the work of constructing the contents of a node
     * during a wizard.
     * @return true if the bulk of the work was successful
     */
    public boolean doWork();
}
