/*
 * Inspector element for update-table workflow nodes. The static initializer pairs this class with
 * the generic inspectable and the update-table proxy model in the inspector factory when the class
 * loads. createComponentPropertyModels gives one UpdateTableNodePropertyModel for an
 * UpdateTableNode, and an empty collection otherwise. The nested WorkflowLayoutInspectable adds no
 * members to its parent, and as an inner class it needs an enclosing element instance.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowUpdateTableNodeInspectorElement extends WorkflowNodeInspectorElement {
  static {
    InspectorFactory.getInstance().registerInspectable(WorkflowUpdateTableNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
    InspectorFactory.getInstance().registerPropertyModel(WorkflowUpdateTableNodeInspectorElement.class, WorkflowUpdateTableNodePropertyProxyModel.class);
  }

  /**
   * Construct an update table node inspector element for the given object in the given context.
   */
  public WorkflowUpdateTableNodeInspectorElement(DiagramContext context, IlvSDMModel scene, Object object) {
    super(context, scene, object);
  }
  @Override
  protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
    Collection<PropertyModel> veryBottomModels = new ArrayList<PropertyModel>();

      // Any other object yields an empty collection, so no component model is shown.
      if (getObject() instanceof UpdateTableNode) {
          veryBottomModels.add(new UpdateTableNodePropertyModel(context));
      }
    return veryBottomModels;
  }
  
  class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable {
    public WorkflowLayoutInspectable() {
    }
  }
}
