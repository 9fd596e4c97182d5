/*
 * Finds the navigator tree node for a named model under a given workflow, optionally requiring the
 * model's schema to match too. The search locates the workflow's tree node through the tree owner,
 * scans the workflow's children for the node whose repository name matches, then scans that node's
 * children comparing model names.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import java.util.Enumeration;

import oracle.dmt.dataminer.navigator.BaseDeferredFilter;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.ide.explorer.TNode;

public class ModelNodeUtils {
    public static BaseTreeNode findModelNode(WorkflowNode workflowNode, String nodeName, String modelName) {
        // A null schema makes the four-argument search accept the first model whose name matches,
        // whatever its schema.
        return findModelNode(workflowNode, nodeName, null, modelName);
    }
    public static BaseTreeNode findModelNode(WorkflowNode workflowNode, String nodeName, String schemaName, String modelName) {
        BaseTreeNode modelNode = null;
        TNode parent = workflowNode.getParent();
        // The owner finds the tree node for workflowNode starting from its parent; that node's
        // children are the workflow nodes scanned below.
        Enumeration workflowChildren = BaseDeferredFilter.getChildTreeNodes(parent.getOwner().
                        searchTNodeBreadthFirst(workflowNode, parent));
        while (workflowChildren.hasMoreElements()) {
            TNode tNode = (TNode)workflowChildren.nextElement();
            // Each child must carry NodeType repository data; if a matching node holds no matching
            // model, the scan goes on to later children with the same name.
            if (((NodeType)((BaseTreeNode)tNode.getData()).getRepositoryData()).getName().equals(nodeName)) {
                Enumeration childTreeNodes = BaseDeferredFilter.getChildTreeNodes(tNode);
                while (childTreeNodes.hasMoreElements()) {
                    BaseTreeNode subNode = (BaseTreeNode)((TNode)childTreeNodes.nextElement()).getData();
                    String subNodeModelName = null;
                    String schemaOfModel = null;
                    // A ModelType entry leaves schemaOfModel null, so with a non-null schemaName
                    // it can never match.
                    if (subNode.getRepositoryData() instanceof ModelNodeType.Models.Model) {
                        subNodeModelName = ((ModelNodeType.Models.Model)subNode.getRepositoryData()).getName();
                        schemaOfModel = ((ModelNodeType.Models.Model)subNode.getRepositoryData()).getSchema();
                    } else if (subNode.getRepositoryData() instanceof ModelType) {
                        subNodeModelName = ((ModelType)subNode.getRepositoryData()).getName();
                    } else if (subNode.getRepositoryData() instanceof TestModelType.Model) {
                        subNodeModelName = ((TestModelType.Model)subNode.getRepositoryData()).getName();
                        schemaOfModel = ((TestModelType.Model)subNode.getRepositoryData()).getSchema();
                    } else {
                        //should not happen
                        throw new RuntimeException("Unhandled subnode type");
                    }
                    if (subNodeModelName.equals(modelName)) {
                        //found
                        if (schemaName != null) {
                            if (schemaName.equals(schemaOfModel)) {
                                return subNode;
                            } 
                            // A name match in another schema keeps scanning, e.g. model M in
                            // schema A is skipped when schemaName is B.
                            continue;
                        } else {
                            return subNode;
                        }
                    }
                }
            }
        }
        // Still null here, meaning no matching model node was found.
        return modelNode;
    }
}
