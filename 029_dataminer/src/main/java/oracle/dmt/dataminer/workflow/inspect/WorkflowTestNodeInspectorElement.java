/*
 * Makes test nodes inspectable. A static block pairs this element class with the shared
 * inspectable and with the test node proxy property model in the inspector factory.
 * createComponentPropertyModels supplies the component models for the wrapped object. The
 * registration runs once, when the class is first initialised, so it takes effect only after this
 * class has been loaded.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

/**
 * Inspector element for test nodes, registered with its own proxy model.
 */
public class WorkflowTestNodeInspectorElement extends WorkflowNodeInspectorElement {

    static {
        // Both registrations are keyed by this class, so the factory can find the inspectable and
        // the property model from an element's class alone.
        InspectorFactory.getInstance().registerInspectable(WorkflowTestNodeInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowTestNodeInspectorElement.class,
                                                             WorkflowTestNodePropertyProxyModel.class);
    }

    public WorkflowTestNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super(diagramContext, model, object);
    }

    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        // A new list is built on each call, so a caller can change it without touching later
        // results.
        Collection<PropertyModel> models = new ArrayList<PropertyModel>();
        // Any object other than a TestNode yields no component models.
        if (getObject() instanceof TestNode) {
            // The test node model is built from the inspector's context, not from the wrapped
            // node.
            models.add(new TestNodePropertyModel(context));
        }
        return models;
    }
}
