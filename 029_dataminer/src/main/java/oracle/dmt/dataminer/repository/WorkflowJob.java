/*
 * Loads the latest run of each workflow from the repository views into `WorkflowJob` objects, each
 * keyed by its workflow id. `getJobs` reads one row per step or substep and folds the rows into a
 * job, its `WorkflowJobNode` steps and their substeps. `equalsStateOf` compares two snapshots of
 * the same workflow, so a caller can tell whether anything visible changed between polls.
 * `isJobFinished` and `isActive` classify the job from its status string.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.jdbc.OracleResultSet;

public final class WorkflowJob 
{
    private BigDecimal _id;
    private String _chainName;
    private String _jobName;
    private String _workflowName;
    private String _projectName;
    private BigDecimal _projectId;
    private Timestamp _startTime;
    private String _activityState;
    private HashMap<String, WorkflowJobNode> _nodes;
    private boolean _hasFailedSteps;
    
    public WorkflowJob()
    {
        _nodes = new HashMap<String, WorkflowJobNode>();
        _hasFailedSteps = false;
    }
    
    /**
     * Differences in state, start time, failed-step flag or node states all count as a change. The
     * chain name counts only when both sides have one, and the job name is not compared.
     */
    public boolean equalsStateOf(WorkflowJob other) {
        // Assume different state of either activity state or chain names or startTime are null or not mathces
        if (other.getState() == null ? getState() != null : getState() == null ||
            other.getState() != null && getState() != null && !getState().equals(other.getState()))              
          return false;
        // Chain names are compared only when both are non-null, so a null on either side never
        // makes the jobs differ.
        if (
            other.getChainName() != null && getChainName() != null && !other.getChainName().equals(getChainName()))
        return false;
        // Uses the same null rule as the state test. A null start time on exactly one side means
        // different. Two non-null start times must be equal.
        if (other.getStartTime()== null ? getStartTime() != null : getStartTime() == null ||
            other.getStartTime()!= null && getStartTime()!= null && !getStartTime().equals(other.getStartTime()))
        return false;
        
        // keep name out from the list of which may influence the state diff
        // not expected to have different name between two same workflows
        if (other.getHasFailedSteps() != getHasFailedSteps())
        return false;
        if (!compareNodes(other.getNodes()))
        return false;

        return true;
    }
    
    public boolean isJobFinished() {
      boolean finished=false;
      
      // The `INACTIVE`, `STOPPED` and `FAILED` statuses count as finished. Any other status, such
      // as `ACTIVE`, does not. A null state throws `NullPointerException`.
      if (getState().equals("INACTIVE") || getState().equals("STOPPED") || 
          getState().equals("FAILED")) 
        finished = true;
        
      return finished;
    }
    
    public boolean isActive() {
        return getState().equals("ACTIVE");
    }
        
    /**
     * Only checks in one direction. Every node in `otherNodes` must exist here with an equal
     * state. Nodes present only in this job do not cause a mismatch. `getJobs` adds only nodes
     * with a non-null state, so `getState()` is non-null for nodes loaded that way.
     */
    private boolean compareNodes(Map<String, WorkflowJobNode> otherNodes) {
        
        boolean bMatches = true;
        Map<String, WorkflowJobNode> nodes = getNodes();
        
        for (Map.Entry<String, WorkflowJobNode> me : otherNodes.entrySet()) {
            WorkflowJobNode otherNode = me.getValue();
            WorkflowJobNode node = nodes.get(otherNode.getId());
            if (node == null) {
                bMatches = false;
                break;
            }
            if (!node.getState().equals(otherNode.getState())) {
                
                bMatches = false;
                break;
            }
        }
        
        return bMatches;
    }
    
    /** Workflow Job table information **/
    public static final String WORKFLOW_JOBS_TABLE = "odmr_user_workflow_jobs";
    public static final String WORKFLOW_CHAIN_NAME = "WORKFLOW_CHAIN_NAME";
    public static final String WORKFLOW_NAME = "WORKFLOW_NAME";
    public static final String WORKFLOW_ID = "WORKFLOW_ID";
    public static final String WORKFLOW_STATUS = "WORKFLOW_STATUS";
    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String WORKFLOW_JOB_NAME = "WORKFLOW_JOB_NAME";
    
    /** Running Workflow job information **/
    public static final String WORKFLOW_JOB_NODES_TABLE = "odmr_user_workflow_running";
    public static final String NODE_ID = "NODE_ID";
    public static final String NODE_STATUS = "NODE_STATUS";
    public static final String SUBNODE_ID = "SUBNODE_ID";
    public static final String SUBNODE_STATUS = "SUBNODE_STATUS";
    public static final String NODE_START_TIME = "NODE_START_TIME";
    public static final String NODE_RUN_TIME = "NODE_RUN_TIME";
    
    /**
     * Returns at most one job per workflow id. The inner `row_number` keeps only the most recently
     * created job per workflow, breaking ties on the chain name in descending order. The `(+)`
     * outer join keeps a job even when it has no step rows yet. `hours` is placed into the
     * literal, so `hours = 24` gives `INTERVAL '24' HOUR`, which keeps only jobs created in the
     * last 24 hours. Rows come back ordered by node start time, newest first.
     */
    public static HashMap<BigDecimal, WorkflowJob> getJobs(Connection connection, int hours) throws SQLException {
        HashMap<BigDecimal, WorkflowJob> jobsMap = new HashMap<BigDecimal, WorkflowJob>();
        SQLHelper helper = new SQLHelper();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT \n" +
                  "  WORKFLOW_CHAIN_NAME,\n" +
                  "  WORKFLOW_NAME            ,\n" +
                  "  jobs.WORKFLOW_ID              ,\n" +
                  "  WORKFLOW_STATUS          ,\n" +
                  "  PROJECT_NAME             ,\n" +
                  "  PROJECT_ID               ,\n" +
                  "  WORKFLOW_JOB_NAME        ,\n" +
                  "  steps.NODE_ID               ,\n" +
                  "  steps.NODE_STATUS           ,\n" +
                  "  steps.NODE_START_TIME       ,\n" +
                  "  steps.NODE_RUN_TIME         ,\n" +
                  "  steps.subnode_id            ,\n" +
                  "  steps.subnode_status\n" +
                  "FROM \n"+
                  "  "+WorkflowJob.WORKFLOW_JOBS_TABLE + " jobs, " +
                  "odmr_user_workflow_all steps\n" +
                  "WHERE \n"+
                  "  jobs.workflow_job_name in (\n" +
                  "    select workflow_job_name from (\n" +
                  "      select t.*, row_number () over (partition by workflow_id order by "+
                            "job_creation_time desc, workflow_chain_name desc) rid from "+ WORKFLOW_JOBS_TABLE + " t\n" +
                  "    ) where rid = 1\n" +
                  "  ) AND steps.wf_job_name (+) = jobs.workflow_job_name\n"+
                  " AND (jobs.JOB_CREATION_TIME > (SYSDATE - INTERVAL '"+hours+"' HOUR)) " +                    
                  "ORDER BY node_start_time desc\n");

        try {
            // Locks the connection so that no other code synchronizing on it runs a statement on
            // the same connection while this query is read.
            synchronized (connection) 
            {
                if (connection.isClosed())
                    throw new RuntimeException("Connection was closed unexpectedly.");

                helper.pstmt = connection.prepareStatement(sb.toString());
                helper.ors = (OracleResultSet)helper.pstmt.executeQuery();

                while (helper.ors.next()) 
                {
                    BigDecimal jobId = helper.ors.getBigDecimal(WorkflowJob.WORKFLOW_ID);
                    WorkflowJob queriedJob=jobsMap.get(jobId);
                    
                    // The first row for a workflow id builds the job. Later rows with the same id
                    // only add steps and substeps. For example, two rows for workflow 7 with node
                    // ids `A` and `WF_START` produce one job with two nodes.
                    if (queriedJob==null) {
                        queriedJob = new WorkflowJob();
                        queriedJob.setId(jobId);
                        queriedJob.setWorkflowName(helper.ors.getString(WORKFLOW_NAME));
                        queriedJob.setChainName(helper.ors.getString(WORKFLOW_CHAIN_NAME));
                        queriedJob.setState(helper.ors.getString(WORKFLOW_STATUS));
                        queriedJob.setProjectName(helper.ors.getString(PROJECT_NAME));
                        queriedJob.setProjectId(helper.ors.getBigDecimal(PROJECT_ID));
                        queriedJob.setName(helper.ors.getString(WORKFLOW_JOB_NAME));
                        jobsMap.put(jobId, queriedJob);
                    }
                    
                    HashMap<String, WorkflowJobNode> jobNodes = queriedJob.getNodes();
                    String nodeId = helper.ors.getString(NODE_ID);
                    WorkflowJobNode node = jobNodes.get(nodeId);  
                       
                    // A step is added to the job only when its status is non-null. When the status
                    // is null, the node is not stored, so the next row with the same node id
                    // builds a fresh node again.
                    if (node==null) {
                        node = new WorkflowJobNode();
                        node.setId(helper.ors.getString(NODE_ID));
                        node.setState(helper.ors.getString(NODE_STATUS));
                        node.setStartTime(helper.ors.getTimestamp(NODE_START_TIME));
                        node.setRunTime(helper.ors.getINTERVALDS(NODE_RUN_TIME));
                        node.setWorkflowName(helper.ors.getString(WORKFLOW_NAME));
                        node.setWorkflowId(jobId);
                        node.setProjectName(helper.ors.getString(PROJECT_NAME));

                        if (node.getState() != null ) {
                            queriedJob.addNode(node);
                            // A single `FAILED` or `STOPPED` step marks the whole job as having
                            // failed steps. Nothing in this method clears the flag again.
                            if(node.getState().equals("FAILED") || node.getState().equals("STOPPED")) {
                                queriedJob.setHasFailedSteps(true);
                            }
                        }
                    }     
                    
                    // Looks up a substep keyed by the node's own id. Only when that is absent is
                    // the row's substep recorded, and only if both its id and status are present.
                    WorkflowJobNode.SubNode aSubNode = node.getSubNode(node.getId());
                     if (aSubNode == null)
                     {
                         String sbId = helper.ors.getString(SUBNODE_ID);
                         String sbStatus = helper.ors.getString(SUBNODE_STATUS);
                         
                         if (sbId != null && sbStatus != null ) 
                         {
                              node.addSubNode(sbId, sbStatus);
                         }
                    }
                    
                    // The job's start time comes from its `WF_START` step. A job without that row
                    // keeps a null start time.
                    if ( nodeId != null && nodeId.equals("WF_START")) {
                        queriedJob.setStartTime(helper.ors.getTimestamp(NODE_START_TIME));
                    }

                }
                
            }
        } finally {
            // Runs even when the query throws, so the statement and result set held by the helper
            // are released on every path.
            helper.close();
        }
        return jobsMap;

    }
  
    public void setHasFailedSteps(boolean hasFailed) {
        _hasFailedSteps = hasFailed;
    }

    public boolean getHasFailedSteps() {
        return _hasFailedSteps;
    }
    
    public void setId(BigDecimal jobId)
    {
        this._id = jobId;
    }

    public BigDecimal getWorkflowId()
    {
        return _id;
    }

    public void setStartTime(java.sql.Timestamp startTime)
    {
        this._startTime = startTime;
    }

    public Timestamp getStartTime()
    {
        return _startTime;
    }
    
    public void setState(String state)
    {
        this._activityState = state;
    }

    public String getState()
    {
        return _activityState;
    }

    public void addNode(WorkflowJobNode node)
    {
        _nodes.put(node.getId(), node);
    }

    public HashMap<String, WorkflowJobNode> getNodes()
    {
        return _nodes;
    }

    public void setWorkflowName(String workflowName)
    {
        this._workflowName = workflowName;
    }

    public String getWorkflowName()
    {
        return _workflowName;
    }

    public void setProjectName(String projectName)
    {
        this._projectName = projectName;
    }

    public String getProjectName()
    {
        return _projectName;
    }

    public void setChainName(String chainName)
    {
        this._chainName = chainName;
    }

    public String getChainName()
    {
        return _chainName;
    }
    
    public void setName(String jobName)
    {
        this._jobName = jobName;
    }

    public String getName()
    {
        return _jobName;
    }

    public void setProjectId(BigDecimal projectId)
    {
        this._projectId = projectId;
    }

    public BigDecimal getProjectId()
    {
        return _projectId;
    }
}
