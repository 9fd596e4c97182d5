/*
 * Base editor for a data-mining model node. It checks on open that the model exists, then
 * registers itself with the model node and with the workflow, project, connection and connections
 * nodes above it in the tree. open loads the node and aborts with an error dialog if the model is
 * missing; otherwise attach(true) stores the five nodes in fields and attaches to each. close
 * calls attach(false), which detaches from the nodes and clears the fields. While attached, update
 * closes the editor when a tracked node is removed or the connection folder is closed, and
 * schedules a refresh when the edited node changes.
 */
package oracle.dmt.dataminer.mviewer;

import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.DataMinerEditor;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.explorer.TNode;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.dialogs.MessageDialog;

public abstract class AbstractModelEditor extends DataMinerEditor {    
    /**
     * Subclasses must invoke super.open() first if they choose to override this method.
     */
    @Override
    public void open() {
        // The cast means a context node of any other type fails here with a ClassCastException
        // before anything is attached.
        ModelNode node = (ModelNode) getContext().getNode();
        node.load();
        
        // The error dialog is shown before throwing, and throwing skips attach(true), so no node
        // holds a reference to this editor and a later close finds only null fields.
        if (!node.isModelExists()) {
            MessageDialog.error(Ide.getMainWindow(), ModelViewerLrb.get("LOAD_MODEL_MISSING"),
                        ModelViewerLrb.get("MODEL_MISSING_TITLE"), null);
            throw new OpenAbortedException(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST"));
        }
        attach(true);
    }

    /**
     * Subclasses must invoke super.close() first if they choose to override this method.
     */
    @Override
    public void close() {
        attach(false);
    }

    private void attach(boolean attached) {
        Context context = getContext();
        if (attached) {
            _modelNode = (BaseTreeNode) context.getNode();
            // Ancestors are looked up from the parent, not the node itself. Every field is
            // assigned before the first attach call, so if a lookup returns null, the
            // NullPointerException comes at that node's attach, after the earlier nodes are
            // already attached.
            TNode parent = _modelNode.getParent();
            _wfNode = (WorkflowNode) parent.getAncestor(WorkflowNode.class);
            _projectFolder = (BaseTreeNode) parent.getAncestor(ProjectFolder.class, true);
            _connectionFolder = (BaseTreeNode) parent.getAncestor(ConnectionFolder.class, true);
            _connectionsFolder = (BaseTreeNode) parent.getAncestor(Connections.class, true);
            
            _modelNode.attach(this);
            _wfNode.attach(this);
            _projectFolder.attach(this);
            _connectionFolder.attach(this);
            _connectionsFolder.attach(this);
        } else {
            // attaching could fail before everything has been set
            if (_modelNode != null) {
                _modelNode.detach(this);
                _modelNode = null;
            }
            if (_wfNode != null) {
                _wfNode.detach(this);
                _wfNode = null;
            }
            if (_projectFolder != null) {
                _projectFolder.detach(this);
                _projectFolder = null;
            }
            if (_connectionFolder != null) {
                _connectionFolder.detach(this);
                _connectionFolder = null;
            }
            if (_connectionsFolder != null) {
                _connectionsFolder.detach(this);
                _connectionsFolder = null;
            }
        }
    }

    public void update(Object observable, UpdateMessage message) {
        Context context = getContext();
        // Only these three message IDs are handled; any other ID is ignored.
        if (message.getMessageID() == UpdateMessage.CHILD_REMOVED) {
            List removeObjects = message.getRemoveObjects();
            // Removal of any one of the five tracked nodes closes the editor; for example, a
            // CHILD_REMOVED listing only the workflow node is enough.
            if (removeObjects.contains(_wfNode) || removeObjects.contains(_modelNode) ||
                removeObjects.contains(_connectionFolder) ||
                removeObjects.contains(_projectFolder) ||
                removeObjects.contains(_connectionsFolder)) {
                closeEditor();
            }
        } else if (message.getMessageID() == UpdateMessage.OBJECT_CLOSED) {
            // An OBJECT_CLOSED message closes the editor only when the connection folder sends it;
            // from any other tracked node it is ignored.
            if (observable == _connectionFolder) {
                closeEditor();
            }
        } else if (message.getMessageID() == UpdateMessage.CONTENT_MODIFIED) {
            if (observable == context.getNode()) {
                // invokeLater defers refresh to the Swing event thread, so it runs after this
                // notification returns rather than inside it.
                SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                refresh();
                            }
                        });
            }
        }
    }

    private BaseTreeNode _projectFolder = null;
    private BaseTreeNode _connectionFolder = null;
    private BaseTreeNode _connectionsFolder = null;
    private WorkflowNode _wfNode = null;
    private BaseTreeNode _modelNode = null;
}
