/*
 * Base editor for test result views. It builds its GUI lazily and rebuilds it whenever the shared
 * test editor state's timestamp differs from the one recorded in initSharedTestEditorState. open
 * registers the editor as a listener on the workflow's project folder, connection folder and
 * connections folder, and close unregisters it. update then closes the editor when one of those
 * nodes, or the workflow node, is removed, or when the connection folder is closed. A null shared
 * state always counts as changed, so initSharedTestEditorState must run before a built GUI can be
 * reused.
 */
package oracle.dmt.dataminer.tviewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import oracle.dmt.dataminer.DataMinerEditor;
import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.navigator.AbstractHiddenNode;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.Context;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

public abstract class AbstractTestEditor extends DataMinerEditor {
    
    protected SharedTestEditorState _sharedState;
    protected long  _lastUpdatedTime;
    
    protected abstract DataMinerViewGUI getTestEditorGUI();
    
    public AbstractTestEditor() {
        super();
    }

    @Override
    public Component getGUI() {
        // Rebuilds when no GUI exists yet or isReloadDueToUpdates reports a missing or changed
        // shared state. If getTestEditorGUI throws, the stack trace is printed and the previous
        // _gui, possibly null, is returned.
        if (this._gui == null || isReloadDueToUpdates()) {
            try {
                this._gui = getTestEditorGUI();
                ((DataMinerViewGUI)_gui).setPreferredSize(new Dimension(350, 350));
                setToolbarVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _gui;
    }
    
    public void open() {
        BaseTreeNode editNode = (BaseTreeNode)getContext().getNode();
        // Attaches only when the edited node is a hidden node whose own context is set. Otherwise
        // attach(false) detaches whatever an earlier open attached.
        if (editNode instanceof AbstractHiddenNode) {
            attach(((AbstractHiddenNode)editNode).getContext() != null);
        }
    }

    public void close() {
        attach(false);
    }
    
    private BaseTreeNode _projectFolder = null;
    private BaseTreeNode _connectionFolder = null;
    private BaseTreeNode _connectionsFolder = null;
    private WorkflowNode _wfNode = null;
    
    /**
     * Attaching resolves the workflow node from the hidden node's context. From its parent tree
     * node it takes the project folder (the parent's data) and the nearest ConnectionFolder and
     * Connections ancestors, then registers this editor on each. update compares removed objects
     * against these fields.
     */
    private void attach(boolean attach) {
        if (attach) {
            _wfNode = (WorkflowNode)((AbstractHiddenNode)getContext().getNode()).getContext().getNode();
            TNode folder = _wfNode.getParent();
            _projectFolder = (BaseTreeNode) folder.getData();
            _connectionFolder = (BaseTreeNode) folder.getAncestor(ConnectionFolder.class, true);
            _connectionsFolder = (BaseTreeNode) folder.getAncestor(Connections.class, true);
            _projectFolder.attach(this);
            _connectionFolder.attach(this);
            _connectionsFolder.attach(this);
        } else {
            // Detach from updates from the associated tree nodes
            if (_projectFolder != null) {
                // Each field is cleared after detaching, so a second close, or a close without a
                // prior attach, finds nulls and does nothing.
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
    
    /**
     * Only CHILD_REMOVED and OBJECT_CLOSED messages matter; every other message ID is ignored.
     */
    public void update(Object updatedObject, UpdateMessage updateMessage) {
       
        if (updateMessage.getMessageID() == UpdateMessage.CHILD_REMOVED) {
            final List updatedObjects = updateMessage.getRemoveObjects();
            if (updatedObjects.contains(_projectFolder) ||
                updatedObjects.contains(_connectionFolder) ||
                updatedObjects.contains(_connectionsFolder) ||
                updatedObjects.contains(_wfNode)) {
                closeEditor();
            }
        } else if (updateMessage.getMessageID() == UpdateMessage.OBJECT_CLOSED) {
            if (updatedObject == _connectionFolder) {
                closeEditor();
            }
        }
    }

    public Component getCurrentGUI() {
        return _gui;
    }

    /**
     * Delegates to the built GUI, so getGUI must have produced one first.
     */
    public Container getParent() {
        return _gui.getParent();
    }
    
    /**
     * Initializes the SharedTestEditorState
     * 
     * @param ctx
     *            the context for the tree node
     */
    protected void initSharedTestEditorState(final Context ctx) {
        final Node node = ctx.getNode();
        assert (node != null) : "Tree Node is not null";
        // Records the new state's timestamp so isReloadDueToUpdates reports no reload until that
        // state is updated again.
        _sharedState = new SharedTestEditorState(node);
        _lastUpdatedTime = _sharedState.getLastUpdateTime(); // init the lastupdatetime
    }
    
    public Object getCachedLegendState() {
        return _sharedState;
    }

    /**
     * Sets the cached SharedTestEditorState
     * 
     * @param state the new state
     */
    public void setCachedLegendState(Object state) {
        // The cast needs a SharedTestEditorState or null. _lastUpdatedTime is not reset here, so a
        // state with a different timestamp makes the next getGUI rebuild.
        _sharedState = (SharedTestEditorState) state;
    }
    
    /**
     * Check whether we need to reload the gui due to update
     * to the test editor state
     */
    private boolean isReloadDueToUpdates() {
        // Example: a timestamp of 1000 recorded at init and a state later updated to 1500 gives
        // true; equal timestamps give false.
        if (_sharedState == null)
            return true;
        if (_lastUpdatedTime != _sharedState.getLastUpdateTime()) { // is there any change in the shared test editor state
            return true;
        }
        return false;
    }
}
