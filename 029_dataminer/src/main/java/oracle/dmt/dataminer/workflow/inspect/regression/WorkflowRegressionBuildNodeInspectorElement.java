/*
 * Inspector element for a regression build node. Its static block registers the class with the
 * IDE's InspectorFactory once, on class initialization, pairing it with
 * WorkflowInspectorElementInspectable and with WorkflowRegressionBuildNodePropertyProxyModel, the
 * type the test panel casts its model to. createComponentPropertyModels returns a single
 * RegressionBuildNodePropertyModel built for the given context.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorElementInspectable;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowRegressionBuildNodeInspectorElement extends WorkflowNodeInspectorElement {

  static {
      InspectorFactory.getInstance().registerInspectable(WorkflowRegressionBuildNodeInspectorElement.class, WorkflowInspectorElementInspectable.class);
      InspectorFactory.getInstance().registerPropertyModel(WorkflowRegressionBuildNodeInspectorElement.class, WorkflowRegressionBuildNodePropertyProxyModel.class);
  }

    public WorkflowRegressionBuildNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object oGraphic) {
        super(diagramContext, model, oGraphic);
    }

    @Override
  protected Collection<PropertyModel> createComponentPropertyModels(Context ctx) {
      Collection<PropertyModel> models = new ArrayList<PropertyModel>();
      models.add(new RegressionBuildNodePropertyModel(ctx));
      return models;
  }

}
