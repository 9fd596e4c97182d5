/*
 * Registers this element class with the InspectorFactory singleton when the class loads. It maps
 * the class to WorkflowInspectorElementInspectable as its inspectable and to
 * WorkflowClusteringBuildNodePropertyProxyModel as its property model. The constructor only passes
 * the diagram context, model and object to WorkflowNodeInspectorElement.
 * createComponentPropertyModels returns a new list each call, holding one
 * ClusteringBuildNodePropertyModel built on the given context.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowClusteringBuildNodeInspectorElement extends WorkflowNodeInspectorElement {
	static {
		InspectorFactory.getInstance().registerInspectable(WorkflowClusteringBuildNodeInspectorElement.class,
				WorkflowInspectorElementInspectable.class);

		InspectorFactory.getInstance().registerPropertyModel(WorkflowClusteringBuildNodeInspectorElement.class, 
				WorkflowClusteringBuildNodePropertyProxyModel.class);
	}

	public WorkflowClusteringBuildNodeInspectorElement(DiagramContext context, IlvSDMModel model, Object obj) {
		super(context, model, obj);
	}

    protected Collection<PropertyModel> createComponentPropertyModels(Context context)
	{
	    Collection<PropertyModel> models = new ArrayList<PropertyModel>();
	    models.add(new ClusteringBuildNodePropertyModel(context));
	    return models;
	}

}
