/*
 * Keeps a tree view of a decision-tree diagram in step with the diagram engine and mirrors
 * selection in both directions. annotate creates the root on first use, subscribes to the engine's
 * model and calls build. build fills the root with node entries and a Links subfolder on a
 * background PopulatingThread, then returns to the Swing event thread through finishedBuilding.
 * Model changes call rebuild, which sets a rebuilding flag that suppresses tree-to-diagram
 * selection until the refresh ends. The adjusting flag stops a selection copied from the diagram
 * from being pushed back to it.
 */
package oracle.dmt.dataminer.mviewer.dtree.structure;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.model.IlvMutableSDMNode;

import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import oracle.diagram.core.context.DiagramView;
import oracle.diagram.framework.selection.SubSelectionManager;
import oracle.diagram.framework.view.ViewUtil;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeLink;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultFolder;
import oracle.ide.model.Element;
import oracle.ide.view.View;
import oracle.ide.view.ViewSelectionEvent;
import oracle.ide.view.ViewSelectionListener;
import oracle.ideimpl.explorer.BaseTreeExplorer;

/** Structure explorer organizes the nodes in a folder with child items.
 *  In the case of Decision Tree, nodes are allowed as first level items,
 *  and links are contained in the 'Links' subfolder, which is always second level.
 *  Links are not allowed on any other level.
 */
public class DTStructureExplorer extends BaseTreeExplorer implements KeyListener, 
                                                                     ContextMenuListener {

    private DefaultFolder _root;
    /**
     * Holds link entries separately from the nodes; it is added under _root only when a completed
     * pass leaves it with at least one child.
     */
    private ClusterLinksFolder _links;
    private IlvSDMEngine _engine;
    private View _view;
    private Context _context;
    /**
     * A single listener instance, so the same object can be removed from an old engine's model
     * before it is added to a new one in annotate.
     */
    private ExplorerSDMModelListener _SDModellistener =
        new ExplorerSDMModelListener();
    private DiagramExplorerSelectionListener _selectionListener =
        null;
    /**
     * Set while the diagram's selection is being copied into the tree;
     * DiagramExplorerSelectionListener checks it so that copy is not sent back to the diagram.
     */
    private boolean _adjustingSelectionFromView =
        false;
    /**
     * Set by rebuild and cleared only in the finally block of finishedBuilding, so tree-to-diagram
     * selection is ignored for the whole background pass.
     */
    private boolean _rebuilding =
        false;
    /**
     * Kept so build can ask a live thread to restart instead of starting a second one.
     */
    private PopulatingThread _thread;

    private void setAdjustingSelectionFromView(boolean adjusting) {
        _adjustingSelectionFromView =
                adjusting;
    }

    public boolean isAdjustingSelectionFromView() {
        return _adjustingSelectionFromView;
    }
    
    private void setRebuilding(boolean rebuilding) {
        _rebuilding = rebuilding;
    }

    public boolean isRebuilding() {
        return _rebuilding;
    }

    @Override
    public void setContext(Context context) {

        View view =
            findActiveDiagramView(context);

        boolean shouldRebuild =
            true;
        if (_context != null && context != null) {
            if (_context.getNode() != context.getNode()) {
                shouldRebuild = true;
            } else if (_context.getView() != view) {
                shouldRebuild = true;
            }
        } else {
            shouldRebuild = true;
        }

        if (shouldRebuild == false) {
            super.setContext(context);
            return;
        }

        IlvManagerView managerView =
            null;
        if (view != null) {
            managerView = findActiveManagerView(view);
        }

        // The explorer's own context copy, carrying the diagram view under the inspector property,
        // is replaced only when both a diagram view and its manager view are found; otherwise
        // _context keeps its previous value.
        if (view != null && managerView != null) {
            _context = new Context(context);          
            _context.setView(view);
            _context.setProperty("oracle.diagram.inspector.ActiveInspectedView",
                                 view);
            // The diagram selection listener is registered once per explorer, on the first context
            // that has a diagram view.
            if (_selectionListener == null) {
                _selectionListener = new DiagramExplorerSelectionListener();
                addViewSelectionListener(_selectionListener);
            }
        }

        super.setContext(context);
    }

    /**
     * Only a DiagramView has a manager view; any other view gives null, which makes setContext
     * skip the context copy.
     */
    protected IlvManagerView findActiveManagerView(View view) {
        if (view instanceof DiagramView) {
            return ((DiagramView)view).getActiveManagerView();
        } else {
            return null;
        }
    }

    @Override
    protected void initializeContextNode(Context context,
                                         TNode[] nodes) {
        super.initializeContextNode(context, nodes);

        // Copies the inspected-view property from the stored context into each new node context so
        // inspectors see the same diagram view; this is skipped until a diagram context has been
        // stored.
        if (_context != null)
            context.setProperty("oracle.diagram.inspector.ActiveInspectedView",
                                _context.getProperty("oracle.diagram.inspector.ActiveInspectedView"));
    }

    @Override
    public boolean handleDefaultAction(Context context) {
        return false;
    }

    /**
     * State shared with PopulatingThread: IN_PROGRESS while scanning, RESTART to abandon the
     * current scan and start again, FINISHED to end the loop.
     */
    public static enum POPULATION_STATE { IN_PROGRESS, RESTART, FINISHED };

    /**
     * Discontiguous selection lets several nodes and links be selected at once, matching a
     * multi-object selection in the diagram.
     */
    public DTStructureExplorer() {
        TreeSelectionModel ts = new DefaultTreeSelectionModel();
        ts.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        getJTree().setSelectionModel(ts);
    }

    protected Element annotate(Context context) {

        // The folders are created only on the first call, and later calls return the same root. If
        // the context node is not a DTModelNode, an empty root is returned and later calls do not
        // fill it.
        if (_root == null) {
            _root = new DefaultFolder();

            _links = new ClusterLinksFolder();

            if (context.getNode() instanceof DTModelNode) {
                try {
                    // Detaches from any earlier engine so its model events no longer trigger
                    // rebuilds.
                    if (_engine != null)
                        _engine.getModel().removeSDMModelListener(_SDModellistener);
                    
                    _engine = 
                            ((DTModelNode)context.getNode()).getEngine();
                    
                    _engine.getModel().addSDMModelListener(_SDModellistener);
                    
                    // build fills the folders asynchronously, so _root may still be empty when it
                    // is returned.
                    build();

                    if (_view == null) {
                        _view =
                                context.getView();

                        // The view listener is added once, for the first view seen, and copies the
                        // diagram's selection into the tree.
                        _view.addViewSelectionListener(new ClusterViewerSelectionListener(this));
                    }
                } catch (IOException e) {
                    return _root;
                }
            }
        }

        return _root;
    }

    /**
     * If a population thread is still alive, it is asked to restart its scan so the new model
     * state is read; otherwise a new thread is started.
     */
    protected void build() {
        if (_thread != null && _thread.getState() != Thread.State.TERMINATED) {
            _thread.setState(POPULATION_STATE.RESTART);
        }
        else {
            _thread = new PopulatingThread();
            _thread.start();
        }
    }

    /**
     * Runs on the event thread after a pass. It refreshes the tree from the root and reselects
     * entries that match the diagram's selection. It clears the rebuilding flag even if refresh or
     * selection throws.
     */
    void finishedBuilding() {
        try {
            refresh(this.getRoot());
            setSelected(buildSelectionFromView().toArray(new TNode[0]));
            
        } finally {
            setRebuilding(false);
        }
    }
    
    /**
     * Called for every model add, remove and data change; the flag stays true until
     * finishedBuilding runs.
     */
    void rebuild() {
        setRebuilding(true);
        build();
    }

    private class PopulatingThread extends Thread {
        
        private POPULATION_STATE _state;
        
        public PopulatingThread() {
            super("Explorer Populating Thread");
        }
        
        @Override
        public void run() {
            _state = POPULATION_STATE.IN_PROGRESS;
            
            // Each pass clears both folders and rescans every engine object; a RESTART seen during
            // the scan abandons the pass, and the outer loop starts over.
            while (_state != POPULATION_STATE.FINISHED) {
                _state = POPULATION_STATE.IN_PROGRESS;
                DTStructureExplorer.this._root.removeAll();
                DTStructureExplorer.this._links.removeAll();

                Enumeration eN =
                    DTStructureExplorer.this._engine.getAllObjects();
                // RESTART is only checked between objects, so a restart takes effect after the
                // current object has been added.
                while (eN.hasMoreElements() && (_state != POPULATION_STATE.RESTART)) {
                    Object o = eN.nextElement();
                    // Links go to the Links folder and nodes to the root; other engine objects are
                    // ignored.
                    if (o instanceof TreeLink) {
                        DTStructureExplorer.this._links.add(new DTExplorerNode((TreeLink)o));
                    } else if (o instanceof TreeNode) {
                        DTStructureExplorer.this._root.add(new DTExplorerNode((TreeNode)o));
                    }
                }

                // A pass that ends without RESTART attaches the Links folder only if it has
                // children, then ends the loop.
                if (_state != POPULATION_STATE.RESTART) {
                    if (DTStructureExplorer.this._links.getChildren().hasNext())
                        DTStructureExplorer.this._root.add(DTStructureExplorer.this._links);
                    
                    _state = POPULATION_STATE.FINISHED;
                }
            }

            // The tree refresh and the reselection touch Swing components, so they are posted to
            // the event thread instead of running on this thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    finishedBuilding();
                }
            });
        }
        
        /**
         * Called by build from another thread to request a restart.
         */
        public void setState(POPULATION_STATE state) {
            _state = state;
        }
    }
    
    IlvSDMEngine getEngine() {
            return _engine;
        }

    /**
     * Folder labelled 'Links' that holds link entries; buildSelectionFromView recognises it by
     * type and searches one level deeper.
     */
    private static class ClusterLinksFolder extends DefaultFolder {
        private List<TreeLink> _links =
            new ArrayList<TreeLink>();

        public ClusterLinksFolder() {
        }

        public String getShortLabel() {
            return "Links";
        }
    }


    private class ExplorerSDMModelListener implements SDMModelListener {
        public ExplorerSDMModelListener() {
            super();
        }

        public void objectAdded(SDMModelEvent sDMModelEvent) {
            rebuild();
        }

        public void objectRemoved(SDMModelEvent sDMModelEvent) {
            rebuild();
        }

        /**
         * Only structural and data changes rebuild; link source and destination changes and
         * adjustment-finished events are ignored.
         */
        public void linkSourceChanged(SDMModelEvent sDMModelEvent) {
        }

        public void linkDestinationChanged(SDMModelEvent sDMModelEvent) {
        }

        public void dataChanged(SDMModelEvent sDMModelEvent) {
            rebuild();
        }

        public void adjustmentFinished(SDMModelEvent sDMModelEvent) {
        }
    }

    private class DiagramExplorerSelectionListener implements ViewSelectionListener {
        public DiagramExplorerSelectionListener() {
            super();
        }

        public void viewSelectionChanged(ViewSelectionEvent event) {

            // Pushes the explorer's selection to the diagram. It returns early while the tree is
            // being set from the diagram or rebuilt, so a programmatic tree selection does not
            // loop back.
            if (isAdjustingSelectionFromView() || isRebuilding())
                return;

            Element[] elements =
                event.getSelection();

            Context context =
                getContext();

            View view =
                findActiveDiagramView(context);

            if (view == null || elements == null) {
                return;
            }

            IlvSDMEngine engine =
                getEngine();

            IlvManagerView managerView =
                ((DiagramView)view).getActiveManagerView();

            IlvManager man =
                managerView.getManager();

            List<IlvGraphic> graphicsToSelect =
                new ArrayList<IlvGraphic>(elements.length);

            for (Element element : elements) {
                // Only DTExplorerNode entries map to graphics; folders are skipped, and objects
                // with no graphic in the engine are dropped.
                if (view != null && element instanceof DTExplorerNode) {

                    IlvGraphic graphic =
                        engine.getGraphic(((DTExplorerNode)element).getDiagramObject(),
                                          false);

                    if (graphic != null) {
                        graphicsToSelect.add(graphic);
                    }
                }
            }

            // The manager and the sub-selection are marked as adjusting while the selection is
            // cleared and set again, and the finally block resets both flags whatever happens.
            try {
                man.setSelectionAdjusting(true);
                SubSelectionManager.getInstance().setAdjusting(man,
                                                               true);

                man.deSelectAll(true, true);
                SubSelectionManager.getInstance().deselectAll(man,
                                                              true);

                for (IlvGraphic g : graphicsToSelect) {
                    man.setSelected(g, true, true);
                    view.updateSelection();
                }
            } finally {
                man.setSelectionAdjusting(false);
                SubSelectionManager.getInstance().setAdjusting(man,
                                                               false);
                // Scrolls the diagram to the first selected graphic; with an empty selection
                // nothing is scrolled.
                if (graphicsToSelect.size() != 0)
                    ViewUtil.ensureVisible(managerView,
                                           graphicsToSelect.get(0),
                                           true);
            }
        }
    }

    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        updateSelection();
    }

    private class ClusterViewerSelectionListener implements ViewSelectionListener {
        DTStructureExplorer _explorer;

        public ClusterViewerSelectionListener(DTStructureExplorer explorer) {
            super();

            _explorer =
                    explorer;
        }

        /**
         * Copies the diagram's selection into the tree and selects the root when no entry matches.
         * The adjusting flag is set for the whole call so DiagramExplorerSelectionListener ignores
         * the resulting change.
         */
        public void viewSelectionChanged(ViewSelectionEvent event) {

            try {
                setAdjustingSelectionFromView(true);
                List<TNode> nodes =
                    buildSelectionFromView();

                if (!nodes.isEmpty()) {
                    _explorer.setSelected(nodes.toArray(new TNode[0]));
                } else {
                    _explorer.setSelected(getRoot());
                }
            } finally {
                setAdjustingSelectionFromView(false);
            }
        }
    }

    /**
     * Uses the first editor found for the context and accepts it only if it is a DiagramView;
     * otherwise it returns null, which callers treat as no diagram.
     */
    protected View findActiveDiagramView(Context context) {
        List editors =
            EditorManager.getEditorManager().findEditors(context);
        if (editors != null && editors.size() > 0) {
            View view =
                (View)editors.get(0);
            if (view instanceof DiagramView) {
                return view;
            }
        }
        return null;
    }

    /**
     * Collects the tree entries whose wrapped object is among the engine's selected objects. It
     * walks the root's direct children and, for the Links folder, that folder's children as well,
     * matching the two-level layout that PopulatingThread builds. Example: with node A and link L
     * selected in the diagram, it returns A's entry from the first level and L's entry from under
     * Links.
     */
    public List<TNode> buildSelectionFromView() {
        List<TNode> selected =
            new ArrayList<TNode>();

        Enumeration eN =
            getEngine().getSelectedObjects();

        List<IlvMutableSDMNode> selectedObjects =
            new ArrayList<IlvMutableSDMNode>();

        while (eN.hasMoreElements()) {
            // Each selected object is cast to IlvMutableSDMNode. The list is then searched with
            // contains for every entry, so the cost grows with entries times selected objects.
            selectedObjects.add((IlvMutableSDMNode)eN.nextElement());
        }

        eN =
                getRoot().getChildTNodes();

        while (eN.hasMoreElements()) {
            TNode tnode =
                (TNode)eN.nextElement();
            Element node =
                tnode.getData();

            if (node instanceof DTExplorerNode) {
                if (selectedObjects.contains(((DTExplorerNode)node).getDiagramObject())) {
                    selected.add(tnode);
                }
            } else if (node instanceof ClusterLinksFolder) {
                Enumeration linkEN =
                    tnode.getChildTNodes();

                while (linkEN.hasMoreElements()) {
                    TNode tlink =
                        (TNode)linkEN.nextElement();

                    Element lNode =
                        tlink.getData();

                    if (lNode instanceof DTExplorerNode &&
                        selectedObjects.contains(((DTExplorerNode)lNode).getDiagramObject()))
                        selected.add(tlink);
                }
            }
        }

        return selected;
    }

    public void menuWillShow(ContextMenu contextMenu) {
    }

    public void menuWillHide(ContextMenu contextMenu) {
    }
}
