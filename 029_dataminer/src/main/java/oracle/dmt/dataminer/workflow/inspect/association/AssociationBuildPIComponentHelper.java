/*
 * Gives the property-inspector components of an association build node static access to the IDE
 * selection context, the selected build node and its workflow, starting from the inspector's
 * PropertyModel. getContext and getTargetNode accept only the association proxy model and return
 * null for anything else. isWritable and getMaps build on those two lookups. getMaps fills a map
 * supplied by the caller with a status for every model of the node.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

public class AssociationBuildPIComponentHelper {
    /**
     * Returns null for a null model or for any model that is not the association proxy, so callers
     * must check the result.
     */
    static Context getContext(PropertyModel propertyModel) {
        if (propertyModel == null) {
            return null;
        }
        if (!(propertyModel instanceof WorkflowAssociationBuildNodePropertyProxyModel)) {
            return null;
        }
        return ((WorkflowAssociationBuildNodePropertyProxyModel)propertyModel).getSelectionContext();
    }

    static AbstractBuildNode getTargetNode(PropertyModel propertyModel) {
        if (propertyModel == null) {
            return null;
        }
        if (!(propertyModel instanceof WorkflowAssociationBuildNodePropertyProxyModel)) {
            return null;
        }
        WorkflowAssociationBuildNodePropertyProxyModel associationBuildPropertyProxyModel =
            (WorkflowAssociationBuildNodePropertyProxyModel)propertyModel;
        // Uses only the first selected element, and requires its data to be a
        // WorkflowNodeInspectorElement.
        WorkflowNodeInspectorElement nodePIElement =
            (WorkflowNodeInspectorElement)associationBuildPropertyProxyModel.getSelectionContext().getSelection()[0].getData();
        // Returns only nodes whose schema data is an association build type; other build nodes
        // give null.
        if (nodePIElement.getNode().getData() instanceof AssociationBuildNodeType) {
            return (AbstractBuildNode)nodePIElement.getNode();
        }
        return null;
    }
    
    public static boolean isWritable(PropertyModel propertyModel) {
        // getContext returns null for any model other than the association proxy, so this method
        // needs that proxy model.
        WorkflowNode workflowNode =  (WorkflowNode) getContext(propertyModel).getNode();   
        Workflow workflow = (Workflow) workflowNode.getRepositoryData();         
        // Writable exactly when the owning workflow is not read-only.
        return (!workflow.isReadOnly());       
    }
    
    /**
     * Returns false and leaves the map untouched when no association build node is found.
     * Otherwise it puts every model id with READY, replacing any entry already stored under the
     * same id, and returns true.
     */
    public static boolean getMaps(PropertyModel propertyModel,
                                  Map<String, ModelStatusType> modelStatuses) {
        AbstractBuildNode targetNode = getTargetNode(propertyModel);
        if (targetNode == null) {
            return false;
        }
        for (ModelType model : MetaDataHelper.getModelsCollection((BuildNodeType)targetNode.getData())) {
            modelStatuses.put(model.getId(), ModelStatusType.READY);
        }
        return true;
    }
}
