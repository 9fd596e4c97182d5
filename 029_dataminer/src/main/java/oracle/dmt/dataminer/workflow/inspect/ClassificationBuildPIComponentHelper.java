/*
 * Static helpers that read a classification build node's state through the inspector's property
 * model. Each path starts by unwrapping a WorkflowModelBuildNodePropertyProxyModel to its
 * selection context. getTargetNode follows the first selected element to its workflow node,
 * isWritable follows the context node to its workflow, and getMaps uses the target node to mark
 * which of the build's models exist and which also have classification results.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.util.List;
import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

public class ClassificationBuildPIComponentHelper {
    /**
     * Returns null for a null model or for any model that is not the proxy type.
     */
    static Context getContext(PropertyModel model) {
        if (model == null) {
            return null;
        }
        if (!(model instanceof WorkflowModelBuildNodePropertyProxyModel)) {
            return null;
        }

        WorkflowModelBuildNodePropertyProxyModel proxy = (WorkflowModelBuildNodePropertyProxyModel)model;
        return proxy.getSelectionContext();
    }

    static AbstractBuildNode getTargetNode(PropertyModel model) {
        if (model == null) {
            return null;
        }
        if (!(model instanceof WorkflowModelBuildNodePropertyProxyModel)) {
            return null;
        }

        WorkflowModelBuildNodePropertyProxyModel proxy = (WorkflowModelBuildNodePropertyProxyModel)model;
        Context context = proxy.getSelectionContext();

        // Uses only the first selected element and expects it to be a
        // WorkflowNodeInspectorElement; a selection of another type fails with ClassCastException.
        WorkflowNodeInspectorElement wnie = (WorkflowNodeInspectorElement)context.getSelection()[0].getData();

        if (wnie.getNode().getData() instanceof ClassificationBuildNodeType) {
            return (AbstractBuildNode)wnie.getNode();
        } else {

            return null;
        }


    }

    /**
     * Expects a proxy model, since getContext returns null for anything else. The result is the
     * inverse of the owning workflow's read-only flag.
     */
    public static boolean isWritable(PropertyModel model) {
        Context context = ClassificationBuildPIComponentHelper.getContext(model);
        WorkflowNode selectedNode = (WorkflowNode)context.getNode();
        Workflow workflow = (Workflow)selectedNode.getRepositoryData();

        return !workflow.isReadOnly();
    }

    /**
     * Returns false and leaves both maps untouched when the selection is not a classification
     * build node. Otherwise it writes into the maps the caller supplies, keyed by model id.
     */
    public static boolean getMaps(PropertyModel model, Map<String, ModelStatusType> modelMap,
                                  Map<String, ModelStatusType> attrMap) {

        AbstractBuildNode buildNode = ClassificationBuildPIComponentHelper.getTargetNode(model);

        if (buildNode == null) {
            return false;
        }

        List<ModelType> models = MetaDataHelper.getModelsCollection((BuildNodeType)buildNode.getData());

        List<ClassificationResultType> _results = MetaDataHelper.getClassResultsCollection(buildNode);

        for (ModelType mt : models) {
            modelMap.put(mt.getId(), ModelStatusType.READY);
        }

        for (ClassificationResultType _result : _results) {
            // Only results for models of this build are recorded: with models A and B and results
            // for B and C, modelMap gets A and B while attrMap gets only B.
            if (null != modelMap.get(_result.getModelId())) {
                attrMap.put(_result.getModelId(), ModelStatusType.READY);
            }
        }

        return true;
    }
}
