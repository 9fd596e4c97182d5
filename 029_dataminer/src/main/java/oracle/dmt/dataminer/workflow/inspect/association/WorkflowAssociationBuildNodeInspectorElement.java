/*
 * Serves as the inspector element for an association build node on a workflow diagram. Its static
 * block registers this element class with the IDE InspectorFactory when the class is first loaded,
 * pairing it with an inspectable and with the association proxy property model. The element
 * supplies a single component property model, an AssociationBuildNodePropertyModel built from the
 * IDE context.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

/**
 * WorkflowAssociationBuildNodeInspectorElement represents an element associated with a specialized build node.
 */
public class WorkflowAssociationBuildNodeInspectorElement extends WorkflowNodeInspectorElement {
    static {
        // register inspectable for build node
        InspectorFactory.getInstance().registerInspectable(WorkflowAssociationBuildNodeInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
        // register property page
        InspectorFactory.getInstance().registerPropertyModel(WorkflowAssociationBuildNodeInspectorElement.class,
                                                             WorkflowAssociationBuildNodePropertyProxyModel.class);
    }

    public WorkflowAssociationBuildNodeInspectorElement(DiagramContext context, IlvSDMModel model, Object userData) {
        super(context, model, userData);
    }

    /**
     * Builds a new list on each call holding one AssociationBuildNodePropertyModel for the given
     * context, so the inspector gets exactly one component page for this node type.
     */
    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> list = new ArrayList<PropertyModel>();
        list.add(new AssociationBuildNodePropertyModel(context));
        return list;
    }
}
