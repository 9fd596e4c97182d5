/*
 * Connects the sample workflow node to the IDE property inspector. When the class is initialized,
 * a static block registers an inspectable class and a property proxy model class for this element
 * class with InspectorFactory. createComponentPropertyModels supplies a SampleNodePropertyModel
 * for the embedded components panel, but only when the wrapped object is a SampleNode.
 */
package oracle.dmt.dataminer.workflow.inspect.sample;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

/**
 *
 * Sample Node Inspector Element
 * 
 * 
 */
public class WorkflowSampleNodeInspectorElement extends WorkflowNodeInspectorElement {
    static {
        // Both registrations are keyed by this class and run once, during class initialization.
        InspectorFactory.getInstance().registerInspectable(WorkflowSampleNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowSampleNodeInspectorElement.class, WorkflowSampleNodePropertyProxyModel.class);
    }

    /**
     * Constructor
     *
     * @param context Current Diagram Context
     * @param sdmModel SDM Model
     * @param obj Inspector Element
     */
    public WorkflowSampleNodeInspectorElement(DiagramContext context, IlvSDMModel sdmModel, Object obj) {
        super(context, sdmModel, obj);
    }

    /**
     * Method creates Property Models for embedded components panel
     *
     * @param context Current Context
     * @return  Property Models
     */
    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> collection = new ArrayList<PropertyModel>();
        Object obj = getObject();
        // For any other wrapped object, the returned collection is empty.
        if (obj instanceof SampleNode)
          collection.add(new SampleNodePropertyModel(context));
        return collection;
    }
      
      
      
      class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable
      {
        public WorkflowLayoutInspectable()
        {
          super();
        }

      }
 
}
