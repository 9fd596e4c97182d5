/*
 * Maps node captions to a run state taken from the last WorkflowJob passed to setWorkflowJob,
 * reporting every state other than RUNNING as NotRunning.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.Map;

import oracle.dmt.dataminer.repository.WorkflowJob;
import oracle.dmt.dataminer.repository.WorkflowJobNode;

public class WorkflowRunStateAdapter {
    private Map<String, WorkflowJobNode> jobNodes;

    public static final String NOTRUNNING = "NotRunning";

    public void setWorkflowJob(WorkflowJob wkj) {
        this.jobNodes = wkj.getNodes();
    }

    /**
     * Before any job is set the answer is NotRunning; a caption missing from the job's nodes gives
     * null.
     */
    public String getNodeState(String caption) {
        if (jobNodes == null)
            return NOTRUNNING;
        WorkflowJobNode n = jobNodes.get(caption);
        if (n == null)
            return null;
        String state = n.getState();


        if (!state.equalsIgnoreCase("RUNNING")) 
            return NOTRUNNING; 
        
        return state;
    }

}
