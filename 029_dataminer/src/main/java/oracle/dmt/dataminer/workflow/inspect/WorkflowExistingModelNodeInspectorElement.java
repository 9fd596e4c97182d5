/*
 * Inspector element for a workflow node that refers to an existing model. Its static block
 * registers this class with the IDE inspector factory before any instance is inspected, so its
 * custom dialog comes from the shared workflow inspectable and its properties from a proxy model.
 * Its property sheet holds one model-node property model.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowExistingModelNodeInspectorElement extends WorkflowNodeInspectorElement {
    public WorkflowExistingModelNodeInspectorElement(DiagramContext aDiagramContext, IlvSDMModel aIlvSDMModel, Object aObject) {
        super(aDiagramContext, aIlvSDMModel, aObject);
    }

    static {
        InspectorFactory.getInstance().registerInspectable(WorkflowExistingModelNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowExistingModelNodeInspectorElement.class, WorkflowExistingModelNodePropertyProxyModel.class);
    }

    /**
     * Adds the model-node property model whatever the wrapped object is, unlike the join element,
     * which checks the type first.
     */
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection propertyModels = new ArrayList();
        propertyModels.add(new ModelNodePropertyModel(context));
        return propertyModels;
    }
}
