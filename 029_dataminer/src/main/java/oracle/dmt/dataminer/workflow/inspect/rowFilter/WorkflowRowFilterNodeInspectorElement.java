/*
 * Inspector element for row filter nodes in a workflow diagram. Loading the class registers it
 * with InspectorFactory, pairing it with the generic workflow inspectable and with the row filter
 * proxy property model. Registration therefore happens only once this class has been loaded.
 * createComponentPropertyModels supplies the RowFilterNodePropertyModel that holds the node's
 * rows.
 */
package oracle.dmt.dataminer.workflow.inspect.rowFilter;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowRowFilterNodeInspectorElement
    extends WorkflowNodeInspectorElement {
    static {
            //
            // Register the inspectable and properties
            //
            InspectorFactory.getInstance()
            .registerInspectable(WorkflowRowFilterNodeInspectorElement.class,
                    WorkflowInspectorElementInspectable.class);
            InspectorFactory.getInstance()
            .registerPropertyModel(WorkflowRowFilterNodeInspectorElement.class,
                    WorkflowRowFilterNodePropertyProxyModel.class);
    }

    public WorkflowRowFilterNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object obj) {
        super(diagramContext, model, obj);
    }

    /**
     * Returns a one-element collection when the wrapped object is a RowFilterNode and an empty one
     * otherwise. The model reads its node from the context's selection, not from this element.
     */
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> ret = new ArrayList<PropertyModel>();
        if (getObject() instanceof RowFilterNode){
            ret.add(new RowFilterNodePropertyModel(context));
        }
        return ret ;
    }

}
