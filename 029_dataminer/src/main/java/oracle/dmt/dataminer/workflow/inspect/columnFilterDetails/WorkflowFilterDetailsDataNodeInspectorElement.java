/*
 * Connects the filter details data node to the IDE property inspector. A static block registers
 * the inspectable and proxy property model that the inspector uses for this element class.
 * createComponentPropertyModels then supplies the node-specific property model when the inspected
 * object is a filter details node.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilterDetails;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.FilterDetailsDataNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowFilterDetailsDataNodeInspectorElement extends WorkflowNodeInspectorElement {

	static{
		// These mappings are registered once, when this class is first initialized, so the factory
		// holds them only after the class has loaded.
		InspectorFactory.getInstance().
	    registerInspectable(WorkflowFilterDetailsDataNodeInspectorElement.class,
	        WorkflowInspectorElementInspectable.class);

		InspectorFactory.getInstance().
	    registerPropertyModel(WorkflowFilterDetailsDataNodeInspectorElement.class,
	      WorkflowFilterDetailsDataNodePropertyProxyModel.class);
	}

    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> components = new ArrayList<PropertyModel>();
        // Any other object type gets an empty collection, so no node-specific properties are
        // added.
        if (getObject() instanceof FilterDetailsDataNode) { 
        	components.add(new FilterDetailsDataNodePropertyModel(context));
        }
        return components;
    }

    public WorkflowFilterDetailsDataNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super(diagramContext, model, object);
    }
   
    class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable {
        public WorkflowLayoutInspectable() {

        }
    }

}
