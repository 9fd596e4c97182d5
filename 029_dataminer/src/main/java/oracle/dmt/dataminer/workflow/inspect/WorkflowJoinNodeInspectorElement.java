/*
 * Inspector element for join nodes. Its static block registers it with the shared workflow
 * inspectable and a join proxy property model. Its property sheet gets a join property model only
 * when it wraps an actual JoinNode.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowJoinNodeInspectorElement extends WorkflowNodeInspectorElement {
    public WorkflowJoinNodeInspectorElement(DiagramContext aDiagramContext, IlvSDMModel aIlvSDMModel, Object aObject) {
        super(aDiagramContext, aIlvSDMModel, aObject);
    }

    static {
        InspectorFactory.getInstance().registerInspectable(WorkflowJoinNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowJoinNodeInspectorElement.class, WorkflowJoinNodePropertyProxyModel.class);
    }

    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection propertyModels = new ArrayList();
        // Any wrapped object other than a JoinNode, including null, gives an empty collection and
        // so no join properties.
        if (getObject() instanceof JoinNode)
            propertyModels.add(new JoinNodePropertyModel(context));

        return propertyModels;
    }
}
