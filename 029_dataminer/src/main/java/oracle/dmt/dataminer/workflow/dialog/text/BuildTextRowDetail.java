/*
 * Holds one row of identifying data for a build-text node: the project, workflow and node names
 * with their numeric ids, the node's status, and optionally the node object itself. It is a plain
 * mutable holder with no validation. Each setter simply replaces its field, any value may be null,
 * and nothing checks that the names, ids and node agree with each other.
 */
package oracle.dmt.dataminer.workflow.dialog.text;

import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;

public class BuildTextRowDetail {

    private String _projectName;
    private Number _projectId;
    private String _workflowName;
    private Number _workflowId;
    private String _nodeName;
    private Number _nodeId;
    private NodeStatusType _status;
    private BuildTextNodeType _node;


    /**
     * Leaves every field null, so each getter returns null until the matching setter is called.
     */
    public BuildTextRowDetail() {
        _projectName = null;
        _projectId = null;
        _workflowName = null;
        _workflowId = null;
        _nodeName = null;
        _nodeId = null;
        _status = null;
        _node = null;
    }

    /**
     * The ids are typed as Number, so any numeric type is accepted and stored exactly as passed,
     * with no conversion.
     */
    public BuildTextRowDetail(String projectName, Number projectId, String workflowName, Number workflowId,
                              String nodeName, Number nodeId, NodeStatusType status) {
        // The node starts out null; it can be set later with setNode.
        _projectName = projectName;
        _projectId = projectId;
        _workflowName = workflowName;
        _workflowId = workflowId;
        _nodeName = nodeName;
        _nodeId = nodeId;
        _status = status;
        _node = null;
    }


    public void setProjectName(String value) {
        _projectName = value;
    }

    public String getProjectName() {
        return _projectName;
    }

    public void setProjectId(Number value) {
        _projectId = value;
    }

    public Number getProjectId() {
        return _projectId;
    }

    public void setWorkflowName(String value) {
        _workflowName = value;
    }

    public String getWorkflowName() {
        return _workflowName;
    }

    public void setWorkflowId(Number value) {
        _workflowId = value;
    }

    public Number getWorkflowId() {
        return _workflowId;
    }

    public void setNodeName(String value) {
        _nodeName = value;
    }

    public String getNodeName() {
        return _nodeName;
    }

    public void setNodeId(Number value) {
        _nodeId = value;
    }

    public Number getNodeId() {
        return _nodeId;
    }

    public void setStatus(NodeStatusType value) {
        _status = value;
    }

    public NodeStatusType getStatus() {
        return _status;
    }


    /**
     * Independent of the node name, id and status fields; setting the node does not update them.
     */
    public void setNode(BuildTextNodeType value) {
        _node = value;    
    }

    public BuildTextNodeType getNode() {
        return _node;    
    }

}
