/*
 * Inspector element for data profile nodes on a workflow diagram. Loading the class registers it
 * with the IDE's InspectorFactory, pairing it with the workflow inspectable and the profile proxy
 * model. When the inspector asks for component models, it supplies a DataProfileNodePropertyModel
 * if the wrapped object is a DataProfileNode.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowDataProfileNodeInspectorElement extends WorkflowNodeInspectorElement {

    static {
        // Runs once, when the class is initialized, so both registrations exist before the first
        // instance is constructed.
        InspectorFactory.getInstance().registerInspectable(WorkflowDataProfileNodeInspectorElement.class, 
                                                           WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowDataProfileNodeInspectorElement.class,
                                                             WorkflowDataProfileNodePropertyProxyModel.class);
    }


    public WorkflowDataProfileNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super(diagramContext, model, object);

    }

    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context){

        // Create properties
        Collection<PropertyModel> models = new ArrayList<PropertyModel>();

        // Any other wrapped object yields an empty collection, not null.
        if (getObject() instanceof DataProfileNode){
            models.add(new DataProfileNodePropertyModel(context));
        }

        return models;


    }


    class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable {

        public WorkflowLayoutInspectable() { 
            super(); 
        }

    }

}
