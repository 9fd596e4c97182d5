/*
 * Base Swing panel for inspector components, built around the WorkflowNodePropertyProxyModel given
 * to its constructor. Subclasses use its helpers to reach the selected workflow node through that
 * model's selection context, to check whether the workflow in the current editor is read-only, to
 * flag a component with an error border and a tooltip listing issue messages, and to wrap messages
 * into validation issues tied to the model. getAvailableAttributes reads a table's columns over a
 * database connection inside a progress runnable and turns them into valid attributes.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.ODMrValidationIssue;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.status.Issue;
import oracle.javatools.ui.Borders;
import oracle.javatools.util.ModelUtil;

public class PIComponentPanel<T extends Node> extends JPanel {
    /**
     * Placed between issue messages in toolTip.
     */
    private static final String LINE_SEPARATOR =
        System.getProperty("line.separator");
    protected WorkflowNodePropertyProxyModel _model;
    
    public PIComponentPanel(PropertyModel model)
    {
        super();
        // The assert only runs when assertions are enabled; without them a model of another type
        // fails on the cast with ClassCastException.
        assert(model instanceof WorkflowNodePropertyProxyModel);
        _model = (WorkflowNodePropertyProxyModel) model;
    }
    
    /**
     * Reads the current editor's context node, so a current editor must exist and its node must be
     * a WorkflowNode; the result is true unless that workflow is read-only.
     */
    public final boolean isWritable() {

        WorkflowNode currentNode =
            (WorkflowNode)(EditorManager.getEditorManager().getCurrentEditor()).getContext().getNode();
        return !currentNode.isReadOnly();
    }
    
    /**
     * Acts only when the current editor is a WorkflowEditor: its selected diagram node, if any, is
     * selected again through the workflow's engine. Any exception on the way is printed and
     * swallowed, so the caller carries on.
     */
    protected void updateWorkFlow() {
        Context selectionContext = getContext(_model);
        
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        if (editor instanceof WorkflowEditor) {
            WorkflowEditor workFlowEditor = (WorkflowEditor)editor;
            WorkflowNode wfNode = workFlowEditor.getWorkflowNode();
            try {                                                
                
                Node modelNode = workFlowEditor.getSelectedDiagramNode();                
                WorkflowUtils.getWorkflowModel((WorkflowNode)selectionContext.getNode());
                
                
                if (modelNode != null) {              
                    workFlowEditor.setSelected(wfNode.getEngine(), modelNode);            
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Null for a null model; otherwise the proxy model's selection context.
     */
    protected Context getContext(PropertyModel model){
      if (model == null){
            return null;
        }
        assert(model instanceof WorkflowNodePropertyProxyModel);
        return ((WorkflowNodePropertyProxyModel)model).getSelectionContext();
    }
    
    
    // preconditions:
    // getTargetNode (null, null) == null
    //                       (null, whatever) == null 
    //                       (Node, null) == null
    //                       (Node, sameAClassAsNode.class)  == node
    protected T getTargetNode(PropertyModel model, Class c){
        // The node is returned only when its data's class is c itself or a superclass of c,
        // because isAssignableFrom is called on the data's class with c as argument: data of class
        // A with c = A gives the node, while an unrelated c gives null. The selection must hold at
        // least one element whose data is a WorkflowNodeInspectorElement, and the cast to T is
        // unchecked.
        Node ret = null;
        if (model == null){
            return (T) ret;
        }
        if (!(model instanceof WorkflowNodePropertyProxyModel)) {
            return (T) ret;
        }
        Context selectionContext = 
            ((WorkflowNodePropertyProxyModel) model).getSelectionContext();
        WorkflowNodeInspectorElement in =
            (WorkflowNodeInspectorElement)selectionContext.getSelection()[0].getData();
        NodeType nt = (NodeType)in.getNode().getData();
        
        try {
            Class aClass = nt.getClass();
            if (aClass.isAssignableFrom(c)){
                ret = in.getNode();
            }
            else {
                ret = null;
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return (T) ret;
    }

    /**
     * Like getTargetNode(model, c) without the class check: the first selected element's node, or
     * null for a null or non-proxy model.
     */
    protected Node getTargetNode(PropertyModel model){
        Node ret = null;
        if (model == null){
            return ret;
        }
        if (!(model instanceof WorkflowNodePropertyProxyModel)) {
            return ret;
        }
        
        Context selectionContext = ((WorkflowNodePropertyProxyModel)model).getSelectionContext();
        WorkflowNodeInspectorElement in =
            (WorkflowNodeInspectorElement)selectionContext.getSelection()[0].getData();
        ret = in.getNode();
        return ret;
    }
    
    /**
     * Undoes the error border that addWarningBorderAndTooltip attaches.
     */
    protected void restoreBorder(JComponent component)
    {
        Borders.restoreBorder(component);
    }
    
    /**
     * Components that are not JComponents are left unchanged, since the border and tooltip calls
     * need a JComponent.
     */
    protected void addWarningBorderAndTooltip(Component component,
                                              Collection<? extends Issue> issues) {
        if (!(component instanceof JComponent)) {
            return;
        }
        JComponent jComponent = (JComponent) component;
        Borders.attachErrorBorder(jComponent);
        jComponent.setToolTipText(toolTip(issues));
    }
    
    /**
     * Wraps the messages in html pre tags, skips those ModelUtil.hasLength rejects, and puts
     * LINE_SEPARATOR between entries. Example: messages A and B give <html><pre>A, separator,
     * B</pre></html>; an empty collection gives only the tags. The separator depends on a later
     * issue existing, not on it having text, so A followed by an empty message ends in a
     * separator.
     */
    protected String toolTip(Collection<? extends Issue> issues) 
    {
        StringBuilder sb = new StringBuilder("<html><pre>");
        for (Iterator<? extends Issue> ii = issues.iterator(); ii.hasNext(); ) {
            Issue issue = ii.next();
            String message = issue.getMessage();
            if (!ModelUtil.hasLength(message)) {
                continue;
            }
            sb.append(message);
            if (ii.hasNext()){
                sb.append(LINE_SEPARATOR);
            }
        }
        sb.append("</pre></html>");
        return sb.toString();
    }
    

    /**
     * One ODMrValidationIssue per message, each tied to _model, in the collection's iteration
     * order; an empty collection gives an empty list.
     */
    protected List<Issue> openIssues(Collection<String> msgs)
    {
        List<Issue> issues = new ArrayList<Issue> ();
        for (String s: msgs){
            issues.add (new ODMrValidationIssue (_model,  s));
        }
        
        return issues;
    }
    
    /**
     * Single-message form of openIssues, returning a one-element list.
     */
    protected List<Issue> openIssue(String msg)
    {
        List<Issue> issues = new ArrayList<Issue> ();
        issues.add(new ODMrValidationIssue (_model,  msg)) ;
        return issues;
    }
    
    /**
     * Returns the columns of the given table as valid attributes keyed by column name.
     * A null schema name means the schema of the connection's user.
     * @return Map 
     */
    protected Map<String,AttributeType> getAvailableAttributes( final  String schemaName,
                                                                final  String tableName)
    {
        // Filled only from a successful fetch; on a ProgressException, or when no columns come
        // back, the empty map is returned.
        Map<String,AttributeType> result = new HashMap<String,AttributeType>();
        TableDataWorker workerThread =
            new TableDataWorker(schemaName, tableName);
        workerThread.setTitle(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS"));
        workerThread.setMessage(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS_DESCR"));
        workerThread.setCancelable(false);
        try {
            workerThread.start(true); 
            List<Vector> cols = workerThread.getColumns();
            if (cols != null && ! cols.isEmpty()){  
                // Each column vector carries the name at index 0 and the data type at index 1; the
                // map is keyed by name, so a repeated name keeps the later entry.
                for (Vector v: cols){
                    AttributeType a = new AttributeType ();
                    
                    a.setName((String)v.get(0));    
                    a.setDataType((String)v.get(1));
                    a.setStatus (AttributeStatus.VALID);
                    result.put(a.getName(), a);
                }
            }
        } catch (ProgressException pe) {
            pe.printStackTrace();
        }
        
                
        return result;
    }
    
    /**
     * Loads column details for one table over a connection taken from the panel's selection
     * context and keeps them for getColumns, which stays null until doWork has fetched them.
     */
    class TableDataWorker extends ProgressRunnable {
        public TableDataWorker(String tabOwner, String tabName) {
            super();
            this.tabName = tabName;
            this.tabOwner = tabOwner;
        }

        private String tabName;
        private String tabOwner;
        private Vector<Vector> cols;
        
        protected Object doWork() throws Exception {
            Boolean result = Boolean.FALSE;
            Connection conn = null;

            try {
                conn =
                    Connections.getUniqueConnection(getContext(_model));
                // A null owner falls back to the user name in this connection's metadata.
                cols =
                        DatabaseMetadataUtils.getColumnDetails(conn, tabOwner == null ?
                                        conn.getMetaData().getUserName() : tabOwner,
                                        tabName);
                // TRUE is reached only when the fetch returns; an exception from it leaves doWork
                // without a result.
                result = Boolean.TRUE;
            } finally {
                // The finally block closes the connection whether or not the fetch succeeded; a
                // failure while closing is only printed.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return (result);
        }
        public Vector<Vector> getColumns() {
            return cols;
        }
    }

}
