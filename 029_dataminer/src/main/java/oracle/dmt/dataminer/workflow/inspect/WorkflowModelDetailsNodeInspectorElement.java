/*
 * Makes the inspector element for a model details node. Loading the class registers the
 * inspectable together with a proxy model that maps only the cache settings row. That proxy shows
 * the rows of the single property model the element makes.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

/**
 * Inspector element for model details nodes, registered with its own proxy model.
 */
public class WorkflowModelDetailsNodeInspectorElement extends WorkflowNodeInspectorElement {

    static {
        // The static block runs once, when the class is first loaded, so the inspector finds these
        // registrations when it looks up this class.
        InspectorFactory.getInstance().registerInspectable(WorkflowModelDetailsNodeInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowModelDetailsNodeInspectorElement.class,
                                                             WorkflowModelDetailsNodePropertyProxyModel.class);
    }

    /**
     * All state is held by the base element; this constructor only passes it on.
     */
    public WorkflowModelDetailsNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super(diagramContext, model, object);
    }

    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> models = new ArrayList<PropertyModel>();
        // Any object other than a ModelDetailsDataNode yields no component models.
        if (getObject() instanceof ModelDetailsDataNode) {
            // A new model is made on each call, bound to the given context.
            models.add(new ModelDetailsNodePropertyModel(context));
        }
        return models;
    }
}
