/*
 * Inspector element for a column filter node on the workflow diagram. Loading the class registers
 * it with the IDE inspector factory, together with its inspectable and its proxy property model.
 * When the inspector asks for component property models, it returns a single
 * ColumnFilterNodePropertyModel, but only when the wrapped object is a ColumnFilterNode.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilter;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowColumnFilterNodeInspectorElement
  extends WorkflowNodeInspectorElement
{
  class WorkflowLayoutInspectable
    extends InspectorElementLayoutInspectable
  {
    public WorkflowLayoutInspectable() {}
  }
  
  /**
   * Runs once, when the class is initialized, so both registrations exist before any instance of
   * this element is created.
   */
  static
  {
    InspectorFactory.getInstance().registerInspectable(WorkflowColumnFilterNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
    InspectorFactory.getInstance().registerPropertyModel(WorkflowColumnFilterNodeInspectorElement.class, WorkflowColumnFilterNodePropertyProxyModel.class);
  }
  
  public WorkflowColumnFilterNodeInspectorElement(DiagramContext sdmWindow, IlvSDMModel sdmModel, Object element)
  {
    super(sdmWindow, sdmModel, element);
  }
  
  /**
   * Builds a new list on each call. For any object that is not a ColumnFilterNode the list is
   * empty, so no component rows appear.
   */
  protected Collection<PropertyModel> createComponentPropertyModels(Context ctx)
  {
    Collection<PropertyModel> models = new ArrayList();
    if ((getObject() instanceof ColumnFilterNode)) {
      models.add(new ColumnFilterNodePropertyModel(ctx));
    }
    return models;
  }
}
