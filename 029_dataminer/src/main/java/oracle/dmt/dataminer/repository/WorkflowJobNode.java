/*
 * Holds one step of a workflow job as read by `WorkflowJob.getJobs`: its owning workflow, status,
 * start time, run time and substeps. Substeps are kept in a map keyed by their id. `equalsStateOf`
 * compares two snapshots of the same step.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import oracle.sql.INTERVALDS;

public class WorkflowJobNode 
{
    private BigDecimal _workflowId;
    private String _workflowName;
    private String _projectName;
    private String _id;
    private String _status;
    private Timestamp _startTime;
    private INTERVALDS _runtime;
    private HashMap<String, SubNode> _subNodes;
    
    public WorkflowJobNode() 
    {
        _subNodes = new HashMap<String, SubNode>();
    }
    
    /**
     * A non-static inner class, so each substep keeps a reference to the node that created it.
     * Outside code gets substeps through `getSubNode` or `getSubNodes`.
     */
    class SubNode 
    {
        private String id;
        private String status;
        public SubNode(String sbId, String sbStatus)
        {
            id = sbId;
            status = sbStatus;
        }
        
        public void setId(String id)
        {
            this.id=id;
        }
        
        public String getId()
        {
            return id;
        }
        
        public void setStatus(String status)
        {
            this.status=status;
        }
        
        public String getStatus()
        {
            return status;
        }
    }
    
    /**
     * Steps match only when status, start time and run time all match. Run times are compared by
     * their string form. A null `other` returns false. A null status, start time or run time on
     * either side throws `NullPointerException`.
     */
    public boolean equalsStateOf(WorkflowJobNode other) {
        if (other==null)
        return false;
        
        if (!_status.equals(other.getState()))
        return false;
        
        if (!_startTime.equals(other.getStartTime()))
        return false;
        
        if (!_runtime.stringValue().equals(other.getRunTime().stringValue()))
        return false;
        
        return true;

    }
    
    public void setWorkflowId(BigDecimal jobId)
    {
        this._workflowId = jobId;
    }

    public BigDecimal getWorkflowId()
    {
        return _workflowId;
    }

    public void setWorkflowName(String workflowName)
    {
        this._workflowName = workflowName;
    }

    public String getWorkflowName()
    {
        return _workflowName;
    }

    public void setId(String id)
    {
        this._id = id;
    }

    public String getId()
    {
        return _id;
    }

    public void setState(String state)
    {
        this._status = state;
    }

    public String getState()
    {
        return _status;
    }

    public void setStartTime(Timestamp startTime)
    {
        this._startTime = startTime;
    }

    public Timestamp getStartTime()
    {
        return _startTime;
    }

    public void setRunTime(INTERVALDS runTime)
    {
        this._runtime = runTime;
    }

    public INTERVALDS getRunTime()
    {
        return _runtime;
    }

    public void setProjectName(String projectName)
    {
        this._projectName = projectName;
    }

    public String getProjectName()
    {
        return _projectName;
    }

    public HashMap<String, SubNode> getSubNodes()
    {
        return _subNodes;
    }
    /**
     * Returns null when no substep was added under that id.
     */
    public SubNode getSubNode(String id) {
        return _subNodes.get(id);
    }
    /**
     * Adding a second substep with the same id replaces the first.
     */
    public void addSubNode(String id, String status) {
        _subNodes.put(id, new SubNode(id,status));
    }

    
}
