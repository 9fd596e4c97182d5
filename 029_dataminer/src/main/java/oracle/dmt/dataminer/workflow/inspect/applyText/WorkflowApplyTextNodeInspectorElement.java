/*
 * Inspector element for apply-text workflow nodes. Its static block links this class to the
 * inspectable and property proxy model that the inspector factory should use.
 * createComponentPropertyModels supplies the apply-text property rows only when the wrapped object
 * is an ApplyTextNode.
 */
package oracle.dmt.dataminer.workflow.inspect.applyText;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowApplyTextNodeInspectorElement extends WorkflowNodeInspectorElement
{

  static
  {
    // Registration runs once, when this class is first initialized, so the factory knows both
    // classes before any element of this type is inspected.
    InspectorFactory.getInstance().registerInspectable(WorkflowApplyTextNodeInspectorElement.class,
        WorkflowInspectorElementInspectable.class);

    InspectorFactory.getInstance().registerPropertyModel(WorkflowApplyTextNodeInspectorElement.class,
        WorkflowApplyTextNodePropertyProxyModel.class);
  }

  public WorkflowApplyTextNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel sdmModel, Object object)
  {
    super(diagramContext, sdmModel, object);
  }

  @Override
  protected Collection<PropertyModel> createComponentPropertyModels(Context context)
  {
    Collection<PropertyModel> subProperties = new ArrayList<PropertyModel>();
    // For any other wrapped object the returned collection is empty, and no component property
    // model is shown.
    if (getObject() instanceof ApplyTextNode)
    {
      ApplyTextNodePropertyModel node = new ApplyTextNodePropertyModel(context);
      subProperties.add(node);
    }
    return subProperties;
  }

  class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable
  {
    public WorkflowLayoutInspectable()
    {
    }
  }

}
