/*
 * Acts as the inspector element for text nodes in a workflow diagram. Its static block runs once,
 * at class initialization, and registers with the inspector factory the inspectable and the proxy
 * property model for this element class. createComponentPropertyModels adds a
 * TextNodePropertyModel only when the wrapped object is a BuildTextNodeRef.
 */
package oracle.dmt.dataminer.workflow.inspect.text;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowTextNodeInspectorElement extends WorkflowNodeInspectorElement {

    static {
        InspectorFactory.getInstance().registerInspectable(WorkflowTextNodeInspectorElement.class,
            WorkflowInspectorElementInspectable.class);

        InspectorFactory.getInstance().registerPropertyModel(WorkflowTextNodeInspectorElement.class,
            WorkflowTextNodePropertyProxyModel.class);
    }

	public WorkflowTextNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
		super(diagramContext, model, object);
	}

	@Override
	protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
		Collection<PropertyModel> models = new ArrayList<PropertyModel>();

		// Any other object yields an empty collection, so no text rows are shown.
		if (getObject() instanceof BuildTextNodeRef) {
			models.add(new TextNodePropertyModel(context));
		}

		return models;
	}

	/**
	 * Declares only an empty constructor and adds nothing to InspectorElementLayoutInspectable.
	 */
	class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable {
		public WorkflowLayoutInspectable() {
		}
	}

}
