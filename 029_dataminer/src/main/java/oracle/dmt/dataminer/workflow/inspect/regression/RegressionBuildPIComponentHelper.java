/*
 * Static lookups shared by the regression build inspector panels, each starting from the
 * inspector's property model. Only a WorkflowRegressionBuildNodePropertyProxyModel yields a
 * selection context. From that context the helper finds the selected build node and decides
 * whether its workflow may be edited. It also fills caller-supplied maps with the status of the
 * node's models and of the models that have regression results.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import java.util.List;
import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.ide.Context;

public class RegressionBuildPIComponentHelper {

  
    /** helper method to get the selection context from the WorkflowRegressionBuildNodePropertyProxyModel */
    static Context getContext(PropertyModel propertyModel) {
  
        // A null model and any other model type both give null, so callers cannot tell the two
        // cases apart.
        if (null == propertyModel) {
            return null;
        }
        else if (!(propertyModel instanceof WorkflowRegressionBuildNodePropertyProxyModel)){
            return null;
        }
        return ((WorkflowRegressionBuildNodePropertyProxyModel)propertyModel).getSelectionContext();
    }

    /** helper method to get the selected regression build node */
    static AbstractBuildNode getTargetNode(PropertyModel propertyModel) {
  
        if (null == propertyModel) {
            return null;
        }
        else if (! (propertyModel instanceof WorkflowRegressionBuildNodePropertyProxyModel)){
            return null;
        }

        WorkflowRegressionBuildNodePropertyProxyModel proxy = 
        (WorkflowRegressionBuildNodePropertyProxyModel)propertyModel;
        // Only the first selected element is examined, and the node is returned only when its XML
        // data is a RegressionBuildNodeType; otherwise the result is null.
        WorkflowNodeInspectorElement iElem = 
        (WorkflowNodeInspectorElement)proxy.getSelectionContext().getSelection()[0].getData();

        if (iElem.getNode().getData() instanceof RegressionBuildNodeType) {
            return (AbstractBuildNode) iElem.getNode();
        }

        return null;
    }
    
    /**
     * Returns true when the workflow behind the context's navigator node is not read-only; it
     * expects the proxy model, because the context from getContext is used directly.
     */
    public static boolean isWritable(PropertyModel propertyModel) {
            
        Context context = RegressionBuildPIComponentHelper.getContext(propertyModel);
        WorkflowNode wfn =(WorkflowNode) context.getNode();
        Workflow w = (Workflow)wfn.getRepositoryData();
        boolean isWriteable = !w.isReadOnly();
        return isWriteable;
    }
    
    
    /**
     * Returns false and leaves both maps untouched when the model does not lead to a regression
     * build node; otherwise it adds entries, keeps whatever the caller already put in the maps,
     * and returns true.
     */
    public static boolean getMaps(PropertyModel propertyModel, 
                                  Map<String, ModelStatusType> modelStatusMap, 
                                  Map<String, ModelStatusType> regressionStatusMap) { 
             
             AbstractBuildNode buildNode = getTargetNode(propertyModel);

             if (null == buildNode) {
                 return false;
             }
             
             List<ModelType> modelsCollection =
                 MetaDataHelper.getModelsCollection((BuildNodeType)buildNode.getData());
                 List<RegressionResultType> regressionResultsCollection =
                     MetaDataHelper.getRegressResultsCollection(buildNode);
                 
                 // Every model of the node is marked READY under its id; a repeated id just
                 // overwrites the entry with the same value.
                 for (ModelType currentxml: modelsCollection) {
                    modelStatusMap.put(currentxml.getId(), ModelStatusType.READY);
                 }
                 
                 // A result counts only if its model id is already in modelStatusMap; for models A
                 // and B with results for B and C, regressionStatusMap gains only B.
                 for (RegressionResultType regressionResult: regressionResultsCollection) {
                     if (null != modelStatusMap.get(regressionResult.getModelId())) {
                         regressionStatusMap.put(regressionResult.getModelId(), 
                         ModelStatusType.READY);
                     }
                 }

            return true;
        }
}
