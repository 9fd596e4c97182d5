/*
 * Inspector element for create-table workflow nodes. The static initializer pairs this class with
 * the generic inspectable and the create-table proxy model in the inspector factory when the class
 * loads. createComponentPropertyModels gives one CreateTableNodePropertyModel when the inspected
 * object is a CreateTableNode, and an empty collection otherwise.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowCreateTableNodeInspectorElement extends WorkflowNodeInspectorElement {
  static {
    // This runs once at class load, before any inspector for this element is built, so the factory
    // already knows both classes.
    InspectorFactory.getInstance().registerInspectable(WorkflowCreateTableNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
    InspectorFactory.getInstance().registerPropertyModel(WorkflowCreateTableNodeInspectorElement.class, WorkflowCreateTableNodePropertyProxyModel.class);
  }

  /**
   * Construct a create table node inspector element for the given object in the given context.
   */
  public WorkflowCreateTableNodeInspectorElement(DiagramContext context, IlvSDMModel scene, Object object) {
    super(context, scene, object);
  }
  @Override
  protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
    Collection<PropertyModel> veryBottomModels = new ArrayList<PropertyModel>();

    // Any other object gets no component model, and the returned collection is empty.
    if (getObject() instanceof CreateTableNode) {
        veryBottomModels.add(new CreateTableNodePropertyModel(context));
    }
    return veryBottomModels;
  }
}
