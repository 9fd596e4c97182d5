/*
 * Base for diagram editors that close or refresh themselves when the navigator tree around their
 * node changes. On open, attach finds the editor's node and its workflow, project, connection and
 * connections ancestors, and registers the editor with each of them; on close, it detaches from
 * them and clears them. The update callback then closes the editor when any of those nodes is
 * removed or the connection folder is closed. It queues refresh on the event dispatch thread when
 * the editor's own node reports modified content, and subclasses supply refresh.
 */
package oracle.dmt.dataminer;

import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.diagram.core.editor.Diagram;
import oracle.diagram.framework.editor.IdeDiagramEditor;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.Context;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.explorer.TNode;
import oracle.ide.model.UpdateMessage;

/**
 * Provides a common utility class for DataMiner model diagrams and data view
 * diagrams.
 */
public abstract class DataMinerDiagramEditor extends IdeDiagramEditor implements
        EditorContextMenuProvider
{

    public DataMinerDiagramEditor(Diagram diagram)
    {
        super(diagram);
    }

    public void close()
    {
        super.close();

        // Detaching after the superclass close stops the tree nodes from sending updates to an
        // editor that is already closed.
        attach(false);
    }

    public void open() throws OpenAbortedException
    {
        super.open();

        // Attaches only after the superclass open returns; if open throws OpenAbortedException, no
        // registration happens.
        attach(true);
    }
    
    public abstract void refresh();

    /**
     * The nodes this editor is registered with: set by attach(true), cleared by attach(false), and
     * matched against removed objects and event sources in update.
     */
    private BaseTreeNode _projectFolder = null;

    private BaseTreeNode _connectionFolder = null;

    private BaseTreeNode _connectionsFolder = null;

    private WorkflowNode _wfNode = null;

    private BaseTreeNode _selfNode = null;

    private void attach(boolean attaching)
    {
        Context context = getContext();

        if (attaching)
        {
            // The context node must be a BaseTreeNode; any other node type throws
            // ClassCastException here.
            _selfNode = (BaseTreeNode) context.getNode();

            TNode tnode = _selfNode.getParent();

            // The search starts from the parent rather than from the editor's own node, and only
            // this ancestor is null-checked before attaching.
            _wfNode = (WorkflowNode) tnode.getAncestor(WorkflowNode.class);

            _projectFolder = ((BaseTreeNode) tnode
                    .getAncestor(ProjectFolder.class, true));

            _connectionFolder = ((BaseTreeNode) tnode
                    .getAncestor(ConnectionFolder.class, true));

            _connectionsFolder = ((BaseTreeNode) tnode
                    .getAncestor(Connections.class, true));

            _selfNode.attach(this);

            if (_wfNode != null)
                _wfNode.attach(this);

            // These three are attached without a null check, so if any ancestor lookup returned
            // null, this throws NullPointerException.
            _projectFolder.attach(this);
            _connectionFolder.attach(this);
            _connectionsFolder.attach(this);
        }
        else
        {

            // Each reference is detached and cleared on its own, so a second close, or a close
            // after a partial attach, skips the fields that are already null.
            if (_selfNode != null)
            {
                _selfNode.detach(this);

                _selfNode = null;
            }

            if (_wfNode != null)
            {
                _wfNode.detach(this);

                _wfNode = null;
            }

            if (_projectFolder != null)
            {
                _projectFolder.detach(this);

                _projectFolder = null;
            }

            if (_connectionFolder != null)
            {
                _connectionFolder.detach(this);

                _connectionFolder = null;
            }

            if (_connectionsFolder != null)
            {
                _connectionsFolder.detach(this);

                _connectionsFolder = null;
            }
        }
    }

    public void update(Object source, UpdateMessage message)
    {
        Context context = getContext();

        if (message.getMessageID() == UpdateMessage.CHILD_REMOVED)
        {

            List removedObjs = message.getRemoveObjects();

            // Removing any one tracked node, from the editor's own node up to the connections
            // folder, closes the editor.
            boolean removed = removedObjs.contains(_wfNode)
                    || removedObjs.contains(_selfNode)
                    || removedObjs.contains(_connectionFolder)
                    || removedObjs.contains(_projectFolder)
                    || removedObjs.contains(_connectionsFolder);

            if (removed)
            {
                // model is removed,close this editor
                closeEditor();
            }
        }
        else if (message.getMessageID() == UpdateMessage.OBJECT_CLOSED)
        {
            // Only a close of the connection folder counts; OBJECT_CLOSED from the other tracked
            // nodes is ignored.
            if (source == _connectionFolder)
            {
                // connection is closed,close this editor
                closeEditor();
            }
        }
        else if (message.getMessageID() == UpdateMessage.CONTENT_MODIFIED)
        {
            // Content changes on ancestors are ignored; only the node in the editor's current
            // context triggers a refresh.
            if (source != context.getNode())
            {
                return;
            }
            // refresh is queued on the event dispatch thread rather than run inside this update
            // call.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    refresh();
                }
            });
        }
    }

    /**
     * Closes the editor. This is called when the node of this editor or one of
     * its workflow, project, connection or connections ancestors has been
     * removed, or the connection has been closed.
     */
    public void closeEditor()
    {
        // the editor is closed later on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Closes only this editor instance, which is wrapped as a one-element list.
                EditorManager.getEditorManager().closeEditors(
                        Collections.singletonList(DataMinerDiagramEditor.this));
            }
        });
    }
}
