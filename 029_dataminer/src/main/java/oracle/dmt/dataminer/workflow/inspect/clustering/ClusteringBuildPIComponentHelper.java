package oracle.dmt.dataminer.workflow.inspect.clustering;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

/**
 * This class is a helper class for the GUI related classes such as {@link ClusteringBuildPIComponentTargetPanel}.
 * 
 */
public class ClusteringBuildPIComponentHelper 
{
	/**
	 * Get the context of the PropertyModel if the property model is a WorkflowClusteringBuildNodePropertyProxyModel.
	 * @return null if a non-WorkflowClusteringBuildNodePropertyProxyModel is encountered.
	 */
	static Context getContext(PropertyModel m)
	{
		Context context = null;
		if(m==null)
			return context;
		// Any other model type yields null, so callers that dereference the result must only pass
		// the proxy model.
		if(!(m instanceof  WorkflowClusteringBuildNodePropertyProxyModel))
			return context;
		context = ((WorkflowClusteringBuildNodePropertyProxyModel) m).getSelectionContext();
		return context;
	}
	
	/**
	 * Get the clustering build node the model is on.
	 */
	static AbstractBuildNode getTargetNode(PropertyModel m)
	{
		if(m==null)
			return null;
		if(!(m instanceof WorkflowClusteringBuildNodePropertyProxyModel))
			return null;
		// Only the first selected element is read; this assumes the selection is non-empty and
		// that its data is a WorkflowNodeInspectorElement, otherwise the cast or index throws.
		WorkflowNodeInspectorElement inspotorElement = (WorkflowNodeInspectorElement)
			((WorkflowClusteringBuildNodePropertyProxyModel)m).getSelectionContext().getSelection()[0].getData();
		// A build node of another mining kind gives null, which callers treat as "nothing to
		// edit".
		if(inspotorElement.getNode().getData() instanceof ClusteringBuildNodeType)
			return (AbstractBuildNode)inspotorElement.getNode();
		return null;
	}
	
	/**
	 * Whether the workflow is writable rather than read-only.
	 */
	public static boolean isWritable(PropertyModel m)
	{
		// No null check here: a model that is not the clustering proxy makes getContext return
		// null and this line throws.
		WorkflowNode node = (WorkflowNode)getContext(m).getNode();
		Workflow p = (Workflow)node.getRepositoryData();
		return !p.isReadOnly();
	}
	
	/**
	 * Fill the map with the id of every model of the build node, each marked as ready.
	 * @return Whether the build node was found and the map filled.
	 */
	public static boolean getMaps(PropertyModel m, Map<String, ModelStatusType> modelsRerun)
	{
		// Existing entries in the map are kept; ids already present are overwritten with READY.
		AbstractBuildNode targetNode = getTargetNode(m);
		// The map is left untouched when the node is not found, so callers can test for an empty
		// map.
		if (targetNode == null) return false;
		List<ModelType> models = MetaDataHelper.getModelsCollection((BuildNodeType)targetNode.getData());
		ModelType modelIt;
		Iterator<ModelType> iter = models.iterator();
		while(iter.hasNext()){
			modelIt = iter.next();
			String modelName = modelIt.getId();
			modelsRerun.put(modelName, ModelStatusType.READY);
		}
		return true;
	}
}
