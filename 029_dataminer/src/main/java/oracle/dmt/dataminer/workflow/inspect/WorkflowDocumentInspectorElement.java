/*
 * Inspector element for the workflow document as a whole. When the class is initialized, its
 * static block registers the shared inspectable and the document proxy model with the inspector
 * factory. Unlike the node elements, it always supplies a WorkflowPropertyModel. updateDocument
 * writes named properties of the wrapped WorkflowProcess through the diagram model.
 */
package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.Collection;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorFactory;

public class WorkflowDocumentInspectorElement extends WorkflowNodeInspectorElement{
    
    static {
        InspectorFactory.getInstance().registerInspectable(WorkflowDocumentInspectorElement.class,
                                                           WorkflowInspectorElementInspectable.class);
        InspectorFactory.getInstance().registerPropertyModel(WorkflowDocumentInspectorElement.class,
                                                             WorkflowDocumentPropertyProxyModel.class);
    }
    
    @Override
    protected Collection<PropertyModel> createComponentPropertyModels(Context context) {
        Collection<PropertyModel> models = new ArrayList<PropertyModel>();
        // Added without a type check, because this element always wraps the workflow document.
        models.add(new WorkflowPropertyModel(context));
        return models;
    }

    public WorkflowDocumentInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        super(diagramContext, model, object);
    }

    public void updateDocument(String propertyName, Object data) {
        WorkflowProcess wp = this.getWorkflowProcess();
        // Setting the property through the diagram model's setObjectProperty, rather than on the
        // object itself, lets the model handle the change.
        this.getModel().setObjectProperty(wp, propertyName, data);
    }

    public WorkflowProcess getWorkflowProcess() {
        // The cast expects the wrapped object to be a WorkflowProcess; any other object throws
        // ClassCastException.
        return (WorkflowProcess)super.getObject();
    }    
    
    public String getShortLabel(){
        return "Workflow Document";
    }
}
