/*
 * A plain holder that ties a workflow node to a user name, an object name and a database object
 * type. The node name and node type are read through the node's data, and getQualifiedObjectName
 * joins the user and object names into a double-quoted, dot-separated form.
 */
package oracle.dmt.dataminer.workflow.codegen;

import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;

public class SourceDefinition {
    private AbstractNode _node;
    private String _userName;
    private String _objectName;
    private DatabaseObjectType _dbObjectType;

    public SourceDefinition() {
    }

    public SourceDefinition(AbstractNode node, String userName, String objectName,
                            DatabaseObjectType dbObjectType) {
        this._node = node;
        this._userName = userName;
        this._objectName = objectName;
        this._dbObjectType = dbObjectType;
    }

    public void setNode(AbstractNode node) {
        this._node = node;
    }

    public AbstractNode getNode() {
        return _node;
    }

    /**
     * Needs a node: after the no-argument constructor with no setNode call, _node is null and this
     * dereference throws NullPointerException; getNodeType has the same precondition.
     */
    public String getNodeName() {
        return _node.getData().getName();
    }

    public NodeType getNodeType() {
        return _node.getData();
    }

    public void setUserName(String userName) {
        this._userName = userName;
    }

    public String getUserName() {
        return _userName;
    }

    public void setObjectName(String objectName) {
        this._objectName = objectName;
    }

    public String getObjectName() {
        return _objectName;
    }
    
    public String getQualifiedObjectName(){
        // Each part is wrapped in double quotes. For example, user SCOTT and object SALES give
        // "SCOTT"."SALES", quotes included.
        return "\""+getUserName()+"\".\""+getObjectName()+"\"";
    }
    
    public void setDbObjectType(DatabaseObjectType dbObjectType) {
        this._dbObjectType = dbObjectType;
    }

    public DatabaseObjectType getDbObjectType() {
        return _dbObjectType;
    }
}
