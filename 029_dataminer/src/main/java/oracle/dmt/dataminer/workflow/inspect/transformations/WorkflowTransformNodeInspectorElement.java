/*
 * Inspector element for transform workflow nodes. When the class is initialized, it registers the
 * shared workflow inspectable and WorkflowTransformNodePropertyProxyModel for itself with the
 * IDE's InspectorFactory. It then supplies the transform-specific property model for the object it
 * inspects.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowTransformNodeInspectorElement extends WorkflowNodeInspectorElement
{
  static
  {
    // Register the inspectable and the property model for this element class.
    final InspectorFactory inspectorFactory = InspectorFactory.getInstance();
    // Runs once, at class initialization, before any instance is used.
    inspectorFactory.registerInspectable(WorkflowTransformNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
    inspectorFactory.registerPropertyModel(WorkflowTransformNodeInspectorElement.class, WorkflowTransformNodePropertyProxyModel.class);
  }

  public WorkflowTransformNodeInspectorElement(DiagramContext  diagramContext, IlvSDMModel model, Object object)
  {
    super(diagramContext, model, object);
  }

  @Override
  protected Collection<PropertyModel> createComponentPropertyModels(Context context)
  {
    // The collection stays empty unless the inspected object is a TransformationNode. Only
    // transformation nodes get a TransformNodePropertyModel, built with the given context.
    final Collection<PropertyModel> propModels = new ArrayList<PropertyModel>();
    
    //  Add the transform node specific properties.
    if (getObject() instanceof TransformationNode)
    {
      propModels.add(new TransformNodePropertyModel(context));
    }
    
    return propModels;
  }
}
