/*
 * Makes the inspector element for a classification build node. Loading the class registers the
 * inspectable and a proxy model class for it. The proxy then shows the rows of the single property
 * model the element makes.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

/**
 * Inspector element for classification build nodes, registered with its own proxy model.
 */
public class WorkflowModelBuildNodeInspectorElement extends WorkflowNodeInspectorElement {

    static {
        // The static block runs once, when the class is first loaded, so the registrations exist
        // before any inspector looks up this class.
        InspectorFactory.getInstance().registerInspectable(WorkflowModelBuildNodeInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowModelBuildNodeInspectorElement.class,
                                                             WorkflowModelBuildNodePropertyProxyModel.class);
    }

    /**
     * All state is held by the base element; this constructor only passes it on.
     */
    public WorkflowModelBuildNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super(diagramContext, model, object);
    }

    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> models = new ArrayList<PropertyModel>();
        // Any object other than a ClassificationBuildNode yields no component models.
        if (getObject() instanceof ClassificationBuildNode) {
            // A new model is made on each call, bound to the given context.
            models.add(new ModelBuildNodePropertyModel(context));
        }
        return models;
    }
}
