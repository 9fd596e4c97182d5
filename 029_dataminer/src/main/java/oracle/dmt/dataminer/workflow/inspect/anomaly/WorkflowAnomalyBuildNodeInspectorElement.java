/*
 * Registers, once when the class is initialized, WorkflowInspectorElementInspectable and
 * WorkflowAnomalyBuildNodePropertyProxyModel with InspectorFactory for this element class. The
 * inspector then uses them whenever it inspects this element. The element itself only forwards its
 * constructor arguments and supplies one component property model.
 */
package oracle.dmt.dataminer.workflow.inspect.anomaly;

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
 * Inspector element for the anomaly detection build node.
 *
 */
public class WorkflowAnomalyBuildNodeInspectorElement extends WorkflowNodeInspectorElement{
    // The following registers the inspectable for this element
    static {
        InspectorFactory.getInstance().registerInspectable(WorkflowAnomalyBuildNodeInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
            // The following registers the property model for this element
            InspectorFactory.getInstance().registerPropertyModel(WorkflowAnomalyBuildNodeInspectorElement.class,
                                                                 WorkflowAnomalyBuildNodePropertyProxyModel.class);
    }

    public WorkflowAnomalyBuildNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel sdmModel,
                                              Object object) {
        super(diagramContext, sdmModel, object);
    }

    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> models = new ArrayList<>();
        // Returns a single-entry list, so the anomaly build node shows one
        // AnomalyBuildNodePropertyModel among its component models.
        models.add(new AnomalyBuildNodePropertyModel(context));
        return models;
    }
      
}
