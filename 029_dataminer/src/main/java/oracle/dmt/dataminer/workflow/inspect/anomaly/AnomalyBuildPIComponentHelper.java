/*
 * Static lookups shared by the anomaly build inspector components, all starting from a
 * WorkflowAnomalyBuildNodePropertyProxyModel. getContext and getTargetNode return null for a null
 * model or for any other PropertyModel type. getTargetNode also returns null unless the first
 * selected node's data is an anomaly detection build node. isWritable and getMaps build on these
 * lookups to report whether the workflow can be edited and to list the node's models.
 */
package oracle.dmt.dataminer.workflow.inspect.anomaly;

import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;
import oracle.ide.model.Element;

public class AnomalyBuildPIComponentHelper {
  static Context getContext(PropertyModel pim) { 
    if (pim == null) {
      return null;
    }
    if (!(pim instanceof WorkflowAnomalyBuildNodePropertyProxyModel)) {
      return null;
    }
    Context context = 
        ((WorkflowAnomalyBuildNodePropertyProxyModel) pim).getSelectionContext();
    return context;
  }

  static AbstractBuildNode getTargetNode(PropertyModel pim) {
    if (pim == null) {
      return null;
    }
    if (!(pim instanceof WorkflowAnomalyBuildNodePropertyProxyModel)) {
      return null;
    }
    Context context = 
        ((WorkflowAnomalyBuildNodePropertyProxyModel) pim).getSelectionContext();
    Element[] selection = context.getSelection();
    WorkflowNodeInspectorElement wnie = (WorkflowNodeInspectorElement) selection[0].getData();
    // Only the first selected element is examined; a node of any other type yields null instead of
    // a failed cast.
    boolean isAnomalyDetectionBuildNode = wnie.getNode().getData() instanceof AnomalyDetectionBuildNodeType;
    AbstractBuildNode targetNode = isAnomalyDetectionBuildNode ? 
        (AbstractBuildNode) wnie.getNode() : null;
    return targetNode;
  }

  public static boolean isWritable(PropertyModel pim) {
      WorkflowNode wn = (WorkflowNode) AnomalyBuildPIComponentHelper.getContext(pim).getNode();
      Workflow wf = ((Workflow) wn.getRepositoryData());
      // Writable exactly when the node's owning workflow is not read-only.
      return !wf.isReadOnly();
  }

    /**
     * Maps each model id of the node to READY and returns true. It returns false, leaving the map
     * untouched, when no anomaly build node is found. Entries already in the map stay unless their
     * id matches a model id, in which case the value becomes READY.
     */
    public static boolean getMaps(PropertyModel pim,
                                  Map<String, ModelStatusType> map) {
        AbstractBuildNode targetNode = getTargetNode(pim);
        if (targetNode == null) {
            return false;
        }
        BuildNodeType bnt = (BuildNodeType) targetNode.getData();

        for (ModelType modelType : MetaDataHelper.getModelsCollection(bnt)) {
            map.put(modelType.getId(), ModelStatusType.READY);
        }
        return true;
    }
}
