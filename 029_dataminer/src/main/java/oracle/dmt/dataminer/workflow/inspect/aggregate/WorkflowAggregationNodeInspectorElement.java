package oracle.dmt.dataminer.workflow.inspect.aggregate;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

/**
 * Inspector element for aggregation nodes; the static block registers its inspectable and proxy
 * property model with the inspector factory when the class loads.
 */
public class WorkflowAggregationNodeInspectorElement extends WorkflowNodeInspectorElement {

  static {
    InspectorFactory.getInstance()
      .registerInspectable(WorkflowAggregationNodeInspectorElement.class,
                           WorkflowInspectorElementInspectable.class);
    InspectorFactory.getInstance()
      .registerPropertyModel(WorkflowAggregationNodeInspectorElement.class,
                             WorkflowAggregationNodePropertyProxyModel.class);
  }
  
    /**
   * Creates a workflow document inspector element.
   *
   * @param diagramContext The DOF diagram context in which this element will be used
   * @param diagramModel The diagram model containing this element
   * @param object The associated object of this element
   */
  public WorkflowAggregationNodeInspectorElement(DiagramContext diagramContext,
                                                 IlvSDMModel diagramModel, Object object) {
    super(diagramContext, diagramModel, object);
  }

  /**
   * Creates the components property models.
   *
   * @param context The context to use for initializing the components
   * @return A collection of <code>PropertyModel</code> objects
   */
  @Override
  protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
    Collection<PropertyModel> ret = new ArrayList<PropertyModel>();

    if (getObject() instanceof AggregationNode) {
      ret.add(new AggregationNodePropertyModel(context));
    }

    return ret;
  }

  /**
   * A layout inspectable for workflow models.
   *
   */
  class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable {
    public WorkflowLayoutInspectable() {
    }
  }


  
}
