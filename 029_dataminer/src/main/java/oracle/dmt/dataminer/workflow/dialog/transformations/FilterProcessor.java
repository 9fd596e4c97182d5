package oracle.dmt.dataminer.workflow.dialog.transformations;

/**
 * generic action listener for sorting & filtering panels
 */
public interface FilterProcessor {
    /**
     * Called with the filter text whenever the filter changes.
     */
    public void processFilter(String field);
}
