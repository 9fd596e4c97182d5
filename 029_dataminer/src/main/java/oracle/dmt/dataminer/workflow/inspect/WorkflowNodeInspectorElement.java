package oracle.dmt.dataminer.workflow.inspect;

import ilog.views.sdm.IlvSDMModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.Icon;

import oracle.bali.inspector.PropertyModel;
import oracle.diagram.core.context.DiagramContext;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.ide.Context;
import oracle.ide.model.Element;

/**
 * Base of the elements the workflow editor hands to the property inspector for its selection: the
 * selected diagram object (a workflow node, or the workflow document), the diagram model it lives
 * in, and the component property models a subclass makes for it. Changes made in the inspector go
 * back to the node through the diagram model, so they can be undone.
 */
public abstract class WorkflowNodeInspectorElement implements Element {

    /**
     * All three are fixed at construction; an element inspects one object for its whole life.
     */
    private DiagramContext _diagramContext;
    private IlvSDMModel _model;
    private Object _object;

    public WorkflowNodeInspectorElement(DiagramContext diagramContext, IlvSDMModel model, Object object) {
        _diagramContext = diagramContext;
        _model = model;
        _object = object;
    }

    /**
     * The property models that show the inspected object's rows; the proxy model registered for
     * the element's class shows them together.
     */
    protected abstract Collection<PropertyModel> createComponentPropertyModels(Context context);

    /**
     * Each call asks the subclass afresh.
     */
    public Collection<PropertyModel> getComponentPropertyModels(Context context) {
        return createComponentPropertyModels(context);
    }

    public DiagramContext getDiagramContext() {
        return _diagramContext;
    }

    public IlvSDMModel getModel() {
        return _model;
    }

    public Object getObject() {
        return _object;
    }

    /**
     * The inspected workflow node; null when the element inspects something else (the document).
     */
    public Node getNode() {
        return _object instanceof Node ? (Node)_object : null;
    }

    /**
     * Sets a simple node property (name, comment, ...) as an undoable change.
     */
    public void updateNode(String propertyName, Object value) {
        // A document or other non-node selection makes this a no-op.
        Node node = getNode();
        if (node == null) {
            return;
        }
        // The undo filter path needs both the filter model and an AbstractNode, whose context goes
        // with the change. Any other combination sets the property on the diagram model directly.
        if (_model instanceof OdmrSDMUndoFilter && node instanceof AbstractNode) {
            OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)_model;
            // a new name also relabels the links into the node
            if (Node.NAME.equals(propertyName) && value instanceof String) {
                undoFilter.setNameProperty(node, (String)value);
            }
            undoFilter.prepareUndo(node, ((AbstractNode)node).getContext(), propertyName, value);
        } else {
            _model.setObjectProperty(node, propertyName, value);
        }
    }

    /**
     * Sets a complex node property (an attribute of the node's type) as an undoable change.
     */
    public void updateNode(ComplexProperty property) {
        // A document or other non-node selection makes this a no-op.
        Node node = getNode();
        if (node == null) {
            return;
        }
        if (_model instanceof OdmrSDMUndoFilter && node instanceof AbstractNode) {
            ((OdmrSDMUndoFilter)_model).prepareUndo(node, ((AbstractNode)node).getContext(), property);
        } else {
            _model.setObjectProperty(node, property.getPropertyName(), property.getData());
        }
    }

    /**
     * Validates the inspected node again after a change made in the inspector.
     */
    public boolean validate(boolean force) {
        // False when no node is inspected, without validating anything.
        Node node = getNode();
        return node != null && node.validate(force);
    }

    /**
     * Must return the element itself. The proxy model finds the inspected element by testing the
     * selection's getData for this type.
     */
    public Object getData() {
        return this;
    }

    /**
     * The element is a leaf; the inspector shows no children under it.
     */
    public boolean mayHaveChildren() {
        return false;
    }

    public Iterator<Element> getChildren() {
        return Collections.<Element>emptyList().iterator();
    }

    public String getShortLabel() {
        Node node = getNode();
        // For a non-node object this falls back to its string form, which is "null" when the
        // object is null.
        return node != null ? node.getData().getName() : String.valueOf(_object);
    }

    public String getLongLabel() {
        return getShortLabel();
    }

    public String getToolTipText() {
        return getShortLabel();
    }

    public Icon getIcon() {
        return null;
    }
}
