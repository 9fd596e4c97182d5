package oracle.dmt.dataminer.workflow.inspect.feature;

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
 * Workflow Feature Extraction Build Node inspector element.
 */
public class WorkflowFeatureExtractionBuildNodeInspectorElement extends WorkflowNodeInspectorElement {
    /**
     * Registers the inspectable and the property model for this element.
     */
    static {
        // Runs once when the class loads and ties this element type to its inspectable and to the
        // proxy property model, which the panel casts its model to.
        InspectorFactory.getInstance().registerInspectable(WorkflowFeatureExtractionBuildNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowFeatureExtractionBuildNodeInspectorElement.class, WorkflowFeatureExtractionBuildNodePropertyProxyModel.class);
    }
    
    /**
     * Constructor.
     * 
     * @param dc diagram context.
     * @param diagramModel diagram model.
     * @param edgeListener object passed to the parent element.
     */
    public WorkflowFeatureExtractionBuildNodeInspectorElement(DiagramContext dc, IlvSDMModel diagramModel, Object edgeListener) {
        super(dc, diagramModel, edgeListener);
    }

    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> propertyModels = new ArrayList<PropertyModel>();
        // Only the feature extraction build property model is contributed for this element.
        propertyModels.add(new FeatureExtractionBuildNodePropertyModel(context));
        return propertyModels;
    }
}
