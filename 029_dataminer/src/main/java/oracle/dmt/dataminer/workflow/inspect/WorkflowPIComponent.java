package oracle.dmt.dataminer.workflow.inspect;

/**
 * Base of the custom inspector pages of workflow nodes. The pages' images (model status icons and
 * the like) are found at this class's package path.
 */
public abstract class WorkflowPIComponent extends PIComponent {
    /**
     * Adds nothing to the PIComponent setup; subclasses build their pages themselves.
     */
    public WorkflowPIComponent() {
        super();
    }
}
