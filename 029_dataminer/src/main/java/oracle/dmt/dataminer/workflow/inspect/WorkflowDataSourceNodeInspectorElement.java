/*
 * Inspector element for data source nodes in the workflow diagram. When the class is initialized,
 * its static block registers the shared inspectable and the data-source proxy model with the
 * inspector factory. createComponentPropertyModels then supplies a DataSourceNodePropertyModel,
 * but only when the wrapped object is a DataSourceNode.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowDataSourceNodeInspectorElement extends WorkflowNodeInspectorElement {
    

    static {
        InspectorFactory.getInstance().registerInspectable(WorkflowDataSourceNodeInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowDataSourceNodeInspectorElement.class,
                                                             WorkflowDataSourceNodePropertyProxyModel.class);

    }
    
    public WorkflowDataSourceNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super(diagramContext, model, object);
    }
    
    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> models = new ArrayList<PropertyModel>();
        // Any other wrapped object yields an empty collection, so the inspector shows no component
        // models for it.
        if (getObject() instanceof DataSourceNode) {
            models.add(new DataSourceNodePropertyModel(context));
        }
        return models;
    }
    
    /**
     * Inner layout inspectable whose only constructor defers to the superclass, adding no behavior
     * of its own.
     */
    class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable {


        public WorkflowLayoutInspectable() {
            super();
        }

    }
}
