/*
 * Abstract navigator node whose repository data is a workflow DataNodeType. It reads cache table
 * names, schemas and SQL from that data, and falls back to the enclosing ConnectionFolder's
 * account for schema names. findDataNode searches a workflow node's tree children for a data node
 * with a given name.
 */
package oracle.dmt.dataminer.navigator;

import java.util.Enumeration;

import javax.swing.Icon;

import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.ide.Context;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;

public abstract class DataNode extends BaseTreeNode {

    protected Icon _icon;

    /**
     * Walks the cache settings down to the output table; returns an empty string when any step is
     * missing.
     */
    public String getCacheTableName() {
        String name = "";
        DataNodeType dataNodeType = (DataNodeType)this.getRepositoryData();
        if (dataNodeType != null && dataNodeType.getCacheSettings()!= null && 
            dataNodeType.getCacheSettings().getOutputTable() != null) {
            name = dataNodeType.getCacheSettings().getOutputTable().getName();
        }
        return name;
    }
    
    public String getCacheSchemaName() {
        // The schema comes from the nearest ConnectionFolder above this node's parent. If reading
        // the account fails, the trace is printed and null is returned.
        ConnectionFolder connectionFolder = (ConnectionFolder)this.getParent().getAncestor(ConnectionFolder.class);
        String name = null;
        try {
            name =  connectionFolder.getUserAccountName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * A data source node uses its source table's schema and an update-table node uses its target
     * table's schema. Any other node falls back to the connection's account name, as
     * getCacheSchemaName does.
     */
    public String getUserName() {
        String name = null;
        DataNodeType node = (DataNodeType)this.getRepositoryData();
        
        if (node instanceof DataSourceNodeType) {
            name = ((DataSourceNodeType)node).getSourceTable().getSchema();
        } else if (node instanceof UpdateTableNodeType) {
            name = ((UpdateTableNodeType)node).getUpdateTargetTable().getSchema();
        } else {
            ConnectionFolder connectionFolder = (ConnectionFolder)this.getParent().getAncestor(ConnectionFolder.class);
            try {
                name =  connectionFolder.getUserAccountName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    public TreeExplorer getTreeExplorer(Context context) {
        return BaseTreeNode.getTreeExplorerImpl(context);
    }

    
    public BaseTreeNode getRootTreeNode(Context context) {
        return BaseTreeNode.getRootTreeNodeImpl(context);
    }
    
    public static DataNode findDataNode(WorkflowNode node,String name) {
        Object dataNode=null;
        BaseTreeNode bNode=null;
        // The workflow node's tree node is located by a breadth-first search starting at its
        // parent.
        TNode tNode = node.getParent().getOwner().searchTNodeBreadthFirst(node, node.getParent());
        for (Enumeration childEnum = 
                 BaseDeferredFilter.getChildTreeNodes(tNode); childEnum.hasMoreElements();) {
            TNode destNode = (TNode)childEnum.nextElement();
            bNode = (BaseTreeNode)destNode.getData();
            NodeType nodeType = (NodeType)bNode.getRepositoryData();
            // The name is compared before the type test, so every child's repository data is read
            // as a NodeType. The first DataNode with a matching name wins, and null is returned
            // when none matches.
            if (nodeType.getName().equals(name) && bNode instanceof DataNode){
                dataNode =  bNode;
                break;
            }
        }
        return (DataNode)dataNode;
    }
    
    public String getSelectSQL() {
        DataNodeType dataNodeType = (DataNodeType)this.getRepositoryData();

        // The repository data must be present; there is no null check before the SQL expression is
        // read.
        return dataNodeType.getSQLExpression();
    }
}
