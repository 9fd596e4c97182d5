/*
 * Inspector element for apply nodes in the workflow diagram. When the class is initialized, its
 * static block registers the shared inspectable and the apply-node proxy model with the inspector
 * factory. createComponentPropertyModels then supplies an ApplyNodePropertyModel, but only when
 * the wrapped object is an ApplyNode.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowApplyNodeInspectorElement
    extends WorkflowNodeInspectorElement {

    static {
        InspectorFactory.getInstance().registerInspectable(WorkflowApplyNodeInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowApplyNodeInspectorElement.class,
                                                             WorkflowApplyNodePropertyProxyModel.class);

    }

    public WorkflowApplyNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super (diagramContext, model, object);
    }


    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> models = new ArrayList<PropertyModel>();
        // Any other wrapped object yields an empty collection, so the inspector shows no component
        // models for it.
        if (this.getObject() instanceof ApplyNode) {
            models.add(new ApplyNodePropertyModel(context));
        }
        return models;
    }
}
