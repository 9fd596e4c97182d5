/*
 * Supplies the inspector element for a build-text workflow node. When the class loads, it
 * registers with the IDE inspector factory which inspectable and which property-model class to use
 * for this element type. It then builds the component property models only when the inspected
 * object is a BuildTextNode.
 */
package oracle.dmt.dataminer.workflow.inspect.buildText;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.inspector.InspectorElementLayoutInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowBuildTextNodeInspectorElement
  extends WorkflowNodeInspectorElement {
  static {
    // Runs once, at class initialisation, so the factory knows the mappings before any inspector
    // for this element is opened.
    InspectorFactory.getInstance().registerInspectable(
      WorkflowBuildTextNodeInspectorElement.class,
      WorkflowInspectorElementInspectable.class);
    InspectorFactory.getInstance().registerPropertyModel(
      WorkflowBuildTextNodeInspectorElement.class,
      WorkflowBuildTextNodePropertyProxyModel.class);
  }

  public WorkflowBuildTextNodeInspectorElement(DiagramContext context,
                                               IlvSDMModel model,
                                               Object object) {
    super(context, model, object);
  }

  /**
   * Returns either one BuildTextNodePropertyModel or an empty collection when the inspected object
   * is not a BuildTextNode.
   */
  @Override protected Collection<PropertyModel> createComponentPropertyModels(Context Context) {

    Collection<PropertyModel> propertyModels = new ArrayList<PropertyModel>();
    if ( getObject() instanceof BuildTextNode )
      propertyModels.add(new BuildTextNodePropertyModel(Context));
    return propertyModels;
  }

  /**
   * Adds nothing to the layout inspectable it extends.
   */
  class WorkflowLayoutInspectable extends InspectorElementLayoutInspectable {
    public WorkflowLayoutInspectable() {
    }
  }

}
