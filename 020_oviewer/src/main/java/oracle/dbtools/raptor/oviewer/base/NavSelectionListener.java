/*
 * Opens database objects picked in navigator trees, lists, result-set drill-downs and URL
 * requests. Most objects go to a shared viewer editor, while PL/SQL nodes go to a code editor
 * placed at a given line and column. A single instance is created by initialize. Once the main
 * window opens, it hooks mouse handling and view-selection listening into the database navigator
 * and into any activated view that offers a viewable selection component. Mouse press, release and
 * drag events set flags that decide whether a selection change is acted on at once or held until
 * the mouse is released. Selected objects are opened from a background task, while editor lookups
 * and openings are handed to the Swing event thread.
 */
package oracle.dbtools.raptor.oviewer.base;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.dbtools.parser.plsql.IdentifierDefinitionLookup;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ISchedulingRule;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.internal.ObjectMutexRule;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.IResultSetTableDrillDown;
import oracle.dbtools.raptor.controls.ViewerOpener;
import oracle.dbtools.raptor.controls.search.BaseSearchPanel;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.ViewableSelectionComponentProvider;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ViewableElement;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.structure.OutlineWindow;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controls.WaitCursor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;
import oracle.ide.view.ViewSelectionEvent;
import oracle.ide.view.ViewSelectionListener;
import oracle.ideimpl.explorer.CustomTree;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;

public class NavSelectionListener implements ViewSelectionListener, IResultSetTableDrillDown, ViewerOpener {
 
    /**
     * Node selection change pending?
     */
    private ViewableElement _pendingNodeSelectionChange;
    /**
     * Set by mousePressed and mouseDragged and cleared by cancelPendingChanges; together with the
     * two flags below it lets viewSelectionChanged tell a mouse-driven selection from one made
     * another way, such as with the keyboard.
     */
    private boolean _hasMousePressed;
    /**
     * Becomes true when the mouse is released with no deferred selection to run, so a later
     * selection event in the same gesture is handled at once.
     */
    private boolean _hasMouseReleased;
    /**
     * True while a selection change is deferred and waiting for mouse release; mouseReleased runs
     * the pending change only when this is set and the release lands on a node.
     */
    private boolean _hasSelectionChanged;
    /**
     * Recomputed on every press; whenDatabaseObjectSelected returns without opening anything while
     * it is true, and performDrill clears it.
     */
    private boolean _inRightClick;
    /**
     * Null until initialize runs; getInstance returns it as is.
     */
    private static NavSelectionListener _instance;
    /**
     * Row text from the last performDrill, parsed as the target line number when a PL/SQL node is
     * opened.
     */
    private String row;
//  Support DB Navigator Tab
    private MouseAdapter m_mouseHandler = new MouseAdapter() {

         // Opens the node under the pointer on a double click, or on any click when
         // OPEN_ON_SINGLE_CLICK is set. The editor takes focus only in the double-click case,
         // because focusEditor is the negation of the single-click setting. Clicks already
         // consumed by another listener are ignored.
         public void mouseClicked(MouseEvent event) {
        	 
 	            if(event.isConsumed()) return;
	            
	            Boolean singleClick = DBConfig.getInstance().getBoolean("OPEN_ON_SINGLE_CLICK");
	            ViewableElement node;
	            Object eventSource = event.getSource();
	            if (singleClick || event.getClickCount() == 2) {
	                node = null;
	                if (eventSource instanceof CustomTree) {
	                    CustomTree treeNavigator = (CustomTree) eventSource;
	                    // The tree's last selected node is read only when the click hits a row; a
	                    // click in empty tree space opens nothing even if a selection remains.
	                    TreePath tp = treeNavigator.getPathForLocation(event.getX(), event.getY());
	                    if (tp == null)
	                        return;
	                    node = NavSelectionListener.this.getLastObject(treeNavigator);
	                } else if (eventSource instanceof JList) {
	                    node = NavSelectionListener.this.getLastObject(event.getPoint(), (JList) eventSource);
	                }
	                if (node != null) {
	                    whenDatabaseObjectSelected(node, !singleClick);
	                }
	            }
        }

        // A press counts as a right click only when the modifiers equal exactly the button 3 or
        // button 2 mask, so a click with a key held down is not counted. Every press clears any
        // deferred selection before starting a new gesture.
        public void mousePressed(MouseEvent e) {
            int modifiers = e.getModifiers();
            _inRightClick = (modifiers == InputEvent.BUTTON3_MASK || modifiers == InputEvent.BUTTON2_MASK);
            cancelPendingChanges();
            _hasMousePressed = true;
        }

        // Records the node under the pointer as pending and, if a selection change was deferred
        // during this gesture, runs it now. A release in empty space only marks the mouse as
        // released, so the next selection event is handled at once.
        public void mouseReleased(MouseEvent e) {
            ViewableElement node = null;
            boolean notInWhiteSpace = false;
            
            Object eventSource = e.getSource();
            if (eventSource instanceof CustomTree) {
            	CustomTree treeNavigator = (CustomTree) e.getSource();
                node = getLastObject(treeNavigator);
                notInWhiteSpace = treeNavigator.getPathForLocation(e.getX(), e.getY()) != null;
            }
            else if (eventSource instanceof JList) {
               node = getLastObject(e.getPoint(), (JList) eventSource);
               // For a list, a release outside the node's cell counts as white space.
               notInWhiteSpace  =(node != null);
           }

            if (node != null) {
                _pendingNodeSelectionChange = node;
            }
            if (_hasSelectionChanged && notInWhiteSpace) {
                // If the mouse up in white space, do not process regards as an unselect.
                doPendingChanges();
            } else {
                _hasMouseReleased = true;
            }
        }

        // Dragging discards pending work and restarts the gesture as if the mouse had just been
        // pressed.
        public void mouseDragged(MouseEvent e) {
            cancelPendingChanges();
            _hasMousePressed = true;
        }        

    };

    /**
     * Only initialize creates the instance.
     */
    private NavSelectionListener() {
    }

    public static NavSelectionListener getInstance(){
    	return _instance;
    }

    /**
     * Waits for the main window to open before hooking the database navigator and following view
     * activation; the other IDE events are ignored.
     */
    private static class L implements IdeListener {

        @Override
        public void mainWindowClosing(IdeEvent event) {
        }

        @Override
        public void addinsLoaded(IdeEvent event) {
        }

        @Override
        public void mainWindowOpened(IdeEvent event) {
        	NavigatorWindow navw = DatabaseNavigatorManager.getInstance().getNavigatorWindow();
            hookNavigator(navw, (ViewableSelectionComponentProvider) navw);
            Ide.getMainWindow().addActiveViewListener(new ActiveViewListener() {

                @Override
                public void activeViewChanged(ActiveViewEvent event) {
                    // Detaches the listener from the view being left, and hooks the newly active
                    // view when it provides a selection component.
                    if (event.getOldView() != null) {
                        event.getOldView().removeViewSelectionListener(NavSelectionListener._instance);
                    }
                    View view = event.getNewView();
                    if (view instanceof ViewableSelectionComponentProvider) {
                        hookNavigator(view, (ViewableSelectionComponentProvider) view);
                    }
                }
            });
        }
    }

    /**
     * Must run before getInstance is used. It creates the single instance, registers it as the
     * viewer opener for identifier lookup, search panels and PL/SQL nodes, and adds the IDE
     * listener that later hooks the navigator.
     */
    public static void initialize() {
        _instance = new NavSelectionListener();
        IdentifierDefinitionLookup.registerViewerOpener(_instance);
        BaseSearchPanel.registerViewerOpener(_instance);
        PlSqlNode.registerViewerOpener(_instance);
                       
        Ide.addIdeListener(new L());
    }

    /**
     * Add the desired extra behavior to a navigation tree within a ViewableSelectionComponentProvider.
     * Called once for Navigator and once for any views that are ViewableSelectionComponentProvider
     * @param view
     * @param vscp
     */
    private static void hookNavigator(View view, ViewableSelectionComponentProvider vscp) {
        view.addViewSelectionListener(_instance);
        Component com = vscp.getViewableSelectionComponent();
        // The mouse handler is attached only if the component does not already hold that same
        // handler object, so hooking a view again after it is reactivated does not double the
        // click handling; one handler instance serves every hooked component.
        boolean addIt = true;
        MouseAdapter mh = _instance.m_mouseHandler;
        MouseListener[] mhs = com.getMouseListeners();
        for (MouseListener l : mhs) {
            if (l == mh) {
                addIt = false;
                break;
            }
        }
        if (addIt) {
            com.addMouseListener(mh);
            com.addMouseMotionListener(mh);
        }
    }

    /**
     * Acts only when OPEN_ON_SINGLE_CLICK is set and exactly one viewable element is selected: it
     * stores that element as pending, then either opens it now or defers it. For example, during a
     * left press not yet released and with no deferral so far, defer is true and mouseReleased
     * opens the node later; a keyboard selection, with no press recorded, opens at once.
     */
    @Override
    public void viewSelectionChanged(final ViewSelectionEvent event) {

        Element[] selections = event.getSelection();
        if (selections != null 
        		&& DBConfig.getInstance().getBoolean("OPEN_ON_SINGLE_CLICK") 
        		&& selections.length == 1) {
            Element element = selections[0];
            if (isObjectNode(element)) {
                _pendingNodeSelectionChange = (ViewableElement) element;
                boolean defer = !_hasSelectionChanged && _hasMousePressed && (!_hasMouseReleased||_inRightClick);
                if (defer) {
                    _hasSelectionChanged = true;
                } else {
                    doPendingChanges();
                }
            }
        }
    }

    private boolean isObjectNode(Element element) {
        return element instanceof ViewableElement;
    }

    /**
     * Hands the open to the task manager, so navigator and result-set callers return without
     * waiting for connection checks or editor lookups.
     */
    private void whenDatabaseObjectSelected( final ViewableElement selectedNode, final boolean focusEditor) {

        // Right clicks do not open objects
        if (_inRightClick) {
            return;
        }

        RaptorTask o = new RaptorTask<Void>("Object Selection", true, IRaptorTaskRunMode.TASKVIEWER) {
            private ISchedulingRule m_rule;

            // PL/SQL nodes open at the parsed row. Folders open only when their descriptor is a
            // single-click-open database folder. Every other viewable element goes to the shared
            // viewer.
            @Override
            protected Void doWork() throws TaskException {
                if (selectedNode instanceof PlSqlNode) {
                    int line = 1;

                    try {
                        line = Integer.parseInt(row);
                    } catch (Exception e) {
                    }
                    open((PlSqlNode) selectedNode, line, -1, focusEditor);
                } else if ((Object) selectedNode instanceof ObjectFolder) {
                    DatabaseItem item = ((ObjectFolder) (Object) selectedNode).getFolderInstance().getDescriptor();
                    if (item instanceof DatabaseFolder && ((DatabaseFolder) item).isSingleClickOpen()) {
                        open(selectedNode, focusEditor);
                    }
                } else if (!((Object) selectedNode instanceof ObjectFolder)) {
                    open(selectedNode, focusEditor);
                }
                return null;
            }

            // Synchronized so the rule is created once per task; the rule is built around this
            // listener instance.
            @Override
            public synchronized ISchedulingRule getSchedulingRule() {
                if (m_rule == null)
                    m_rule = new ObjectMutexRule(NavSelectionListener.this);
                return m_rule;
            }
        };
        RaptorTaskManager.getInstance().addTask(o);
    }

    @Override
    public void open(URL url) {
        open(url, 0, 0);
    }

    @Override
    public void open(final URL url, int line, int column) {
        open(url, line, column, true);
    }
    
    /**
     * Returns false when the target cannot be opened, for example when its connection is
     * unavailable or no viewer exists. For PL/SQL nodes, true only means the editor opening has
     * been queued.
     */
    public boolean waitOnOpen(final URL url, int line, int column) {
        return open(url, line, column, true);
    }

    /**
     * Resolves the URL through NodeFactory first, and falls back to the database navigator's
     * object node when the found node is not a viewable element.
     */
    private boolean open(final URL url, int line, final int column, boolean focusEditor) {
        final Node n = NodeFactory.find(url);
        return open((Object) n instanceof ViewableElement ? (ViewableElement) (Object) n : (ViewableElement) DatabaseNavigatorElementFactory.getObjectNode(url), line, column, focusEditor);
    }

    @Override
    public void open(final ViewableElement plsqlNode, final int line, final int column) {
        open(plsqlNode, line, column,true);
    }

    /**
     * PL/SQL nodes open in a code editor at the given position; any other element goes to the
     * shared viewer through the two-argument open.
     */
    private boolean open(final ViewableElement node, final int line, final int column, final boolean focusEditor) {
        if (node instanceof PlSqlNode) {
            final PlSqlNode pnode = (PlSqlNode) node;
            String connName = pnode.getConnectionName();
            if(connName != null) {
                // the connection must exist and be lockable before opening
                Connections conns = Connections.getInstance();
                // The connection is locked and at once unlocked only to confirm that it exists and
                // can be locked. A missing connection, a DBException or a failed lock returns
                // false before any Swing work is queued.
                Connection conn = null;
                try {
                    conn = conns.getConnection(connName,false);
                } catch (DBException e) {
                    // no connection, handled below
                }
                if(conn == null || !conns.lock(conn,true) ) return false;
                conns.unlock(conn);
                
            }
            // Editor work is queued on the event thread. If an editor already shows this node, its
            // context is reused; the wait cursor is shown only when a new editor context has to be
            // created.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {                   
                	EditorManager em = EditorManager.getEditorManager();
                	Context ctx = null;
                    final List<Editor> editors = em.getAllEditors();
                    for (final Editor editor : editors) {
                        Context ecxt = editor.getContext();
                        if ((ecxt != null ? ecxt.getNode() : null) == pnode) {
                            ctx = ecxt;
                        }
                    }
                    WaitCursor waitCursor = null;
                    if( ctx == null ) {
                        waitCursor= Ide.getWaitCursor();
                    }
                    try {
                        if(waitCursor != null) waitCursor.show();
                        int offset = -1;
                        // The target is the line's start offset plus column minus one; for
                        // example, a line starting at offset 120 with column 5 gives offset 124.
                        // The text buffer is acquired only for this lookup and released right
                        // after.
                        int pos = pnode.acquireTextBuffer().getLineMap().getLineStartOffset(line) + column - 1;
                        offset = pos;
                        pnode.releaseTextBuffer();
                        if( ctx == null ) {
                            ctx = Context.newIdeContext(node);
                        }
                        OpenEditorOptions oeo = new OpenEditorOptions(ctx, CodeEditor.class);
                        // Focused opens use the flag value 5 and unfocused opens use 1; every open
                        // path in this listener uses the same pair.
                        int flags = focusEditor ? 5 : 1;
                        oeo.setFlags(flags);
                        CodeEditor editor = (CodeEditor) em.openEditor(oeo);
                        editor.gotoOffset(offset, 0);
                        OutlineWindow.getInstance().refresh(editor);
                    }finally {
                        if(waitCursor != null) waitCursor.hide();
                    }
                }
            });
            return true;
        } else {
            return open(node, focusEditor);
        }
    }
    
    @Override
    public void open(final Node node) {
        open(node,true);
    }

    /**
     * Nodes that are not viewable elements are ignored.
     */
    public void open(final Node node,boolean focusEditor) {
        if ((Object) node instanceof ViewableElement) {
            open( (ViewableElement) (Object) node,focusEditor);
        }
    }

    /**
     * We got a new NavigatorNode parse out the DBObject from it. First see if
     * there is a unpinned ViewerNode open if not open one. Then wrap it into a
     * context and raise it in an Editor tab.
     * 
     * @param navigatorNode
     * @param focusEditor
     */
    private boolean open(final ViewableElement navigatorNode, final boolean focusEditor) {

        // The one unpinned viewer node is reused for every open, and ensureOpen runs before
        // checking whether the element already has its own viewer editor.
        final ViewerNode viewerNode = ViewerNode.getUnpinnedInstance();
        viewerNode.ensureOpen();
        final DBObject dbObject = new DBObject(navigatorNode);
        // AUTOPIN is read now and applied to the viewer node when the queued editor opening runs.
        final boolean autoPin = DBConfig.getInstance().getBoolean("AUTOPIN");
        // For ViewerNode the editor itself represents the identity of the node. This is different
        // from IDE's model, where node is the main identity.
        if (!raiseEditor(navigatorNode,focusEditor)) {

            final EditorManager editorManager = EditorManager.getEditorManager();
            String connName = dbObject.getConnectionName();
            if(connName != null) {
                // the connection must exist and be lockable before opening
                Connections conns = Connections.getInstance();
                Connection conn = null;
                try {
					conn = conns.getConnection(connName,false);
				} catch (DBException e) {
					// no connection, handled below
				}
                if(conn == null || !conns.lock(conn,true) ) return false;
                conns.unlock(conn);
               
            }
            boolean closeObjectViewer;
            boolean canOpen;
            // An empty viewer always checks for a viewer add-in and closes its editors. A viewer
            // that already shows an object re-checks only when the object type, connection type or
            // database version differ, or when the shown object's dictionary has
            // NEW_OBJECTVIEWER_FLAG set to "true". So moving between two objects of the same type,
            // connection type and version skips the possibly slow check and keeps the viewer's
            // editors open.
            if (viewerNode.getDBObject() == null) {
                closeObjectViewer = true;
                // Check if anybody supports viewing the new DBObject. Can be slow.
                canOpen = hasViewer(dbObject);
            } else {
            	 DBObject viewedObject = viewerNode.getDBObject();
                 boolean revisitCanView = ModelUtil.areDifferent(viewedObject.getObjectType(), dbObject.getObjectType()) 
                         || ModelUtil.areDifferent(viewedObject.getConnectionType(), dbObject.getConnectionType())
                         || ModelUtil.areDifferent(viewedObject.getDBVersion(), dbObject.getDBVersion());
                 if (!revisitCanView) {
                	 // check for the property in the dictionary that shows it has changed
                	 revisitCanView = "true".equals(viewedObject.getDictionary().get("NEW_OBJECTVIEWER_FLAG"));
                 }
                closeObjectViewer = revisitCanView;
                if( revisitCanView ) {
                   canOpen = hasViewer(dbObject);
                }else {
                    canOpen = true;
                }
            }
            // If no editor add-in can show the object, false is returned before anything is closed
            // or changed.
            if (!canOpen) {
                return false;
            }
            if (closeObjectViewer) {
                closeObjectViewer(viewerNode);
            }
            // The viewed object is swapped before the queued Runnable runs, so the editor opened
            // on the event thread sees the new object through the viewer node's context.
            viewerNode.setViewedObject(dbObject);
            Context context = Context.newIdeContext(viewerNode);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    OpenEditorOptions oeo = new OpenEditorOptions(context);
                    int flags = focusEditor ? 5 : 1;
                    oeo.setFlags(flags);
                    WaitCursor waitCursor= Ide.getWaitCursor();
                    Editor newEditor = null;
                    try {
                        // Pinning and opening sit inside the try, so the wait cursor is hidden
                        // even if opening fails; toolbar actions are refreshed only when an editor
                        // comes back.
                        viewerNode.setPinned(autoPin);
                        waitCursor.show();
                        newEditor = editorManager.openEditor(oeo);

                        // Update toolbar actions for this editor.
                        if (newEditor != null) {
                            View.updateToolbarActions(newEditor.getToolbar());
                        }

                    } finally {
                        waitCursor.hide();
                    }
                }
            });
        } else {
            // An editor for this element is already open.
          return false;
        }

        return true;
    }

    /**
     * Asks the editor manager for a best editor add-in for a separate test viewer node that holds
     * the object, leaving the shared viewer's current object untouched.
     */
    protected boolean hasViewer(DBObject newDBObject) {
        boolean canView = false;
        ViewerNode testViewer = ViewerNode.getTestInstance();
        testViewer.setViewedObject(newDBObject);
        EditorManager em = EditorManager.getEditorManager();
        canView = (em.getBestEditorAddin(testViewer) != null);
        return canView;
    }

    /**
     * Close any context-sensitive tabs associated with the main node.
     * 
     * @param viewerNode
     *            The base or main node that will be have an object sql or plsql editor
     */
    private void closeObjectViewer(final ViewerNode viewerNode) {
        // Keeps only the editors whose context node is the given viewer node and closes them
        // together. The list is walked from the end, so removals do not shift the indices still to
        // visit.
        Runnable closer = new Runnable() {
            @Override
            public void run() {
                EditorManager em = EditorManager.getEditorManager();
                final List<Editor> editors = em.getAllEditors();
                for (int i = editors.size() - 1; i >= 0; i--) {
                    Editor editor = editors.get(i);
                    Context ctx = editor.getContext();
                    Node node = ctx.getNode();
                    if (viewerNode != node) {
                        editors.remove(i);
                    }
                }
                if (!editors.isEmpty()) {
                    em.closeEditors(editors);
                }
            }
        };
        // Runs directly on the event thread; otherwise it waits with invokeAndWait, so the caller
        // continues only after the editors are closed. A failure there is logged as severe and not
        // rethrown.
        if (SwingUtilities.isEventDispatchThread()) {
            closer.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(closer);
            } catch (Exception e) {
                Logger.severe(NavSelectionListener.class, e);
            }
        }
    }

    /**
     * Returns the user object of the tree's last selected node when it is a viewable element, else
     * null; the current selection decides the node, not the click point.
     */
    private ViewableElement getLastObject(CustomTree tree) {
        ViewableElement node = null;
        if (tree.getSelectionCount() > 0) {
            ExplorerNode element = (ExplorerNode) tree.getLastSelectedPathComponent();
            Object data = element.getUserObject();
            if (data instanceof ViewableElement) {
                node = (ViewableElement) data;
            }
        }
        return node;
    }

    /**
     * Don't always create a new tab for raise the tab if already in existence.
     * 
     * @param viewableElement
     * @param focusEditor
     * @return
     */
    private boolean raiseEditor(final ViewableElement viewableElement, final boolean focusEditor) {
        // Searches open ViewerEditors for one whose viewer node has this exact element as its base
        // node, compared by identity, and brings the first match forward.
        final Callable<Boolean> raiser = new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean editorRaised = false;
                EditorManager em = EditorManager.getEditorManager();
                List<Editor> editors = em.getAllEditors();
                // Currently only looks at ViewerEditor's so not available through extension point
                for (Editor editor : editors) {
                    if (editor instanceof ViewerEditor) {
                        ViewerNode viewerNode = ((ViewerEditor) editor).getViewerNode();
                        if (viewerNode != null && viewerNode.getBaseNode() == viewableElement) {
                            final Context ctx = editor.getContext();
                            // The raise is queued on the event thread, so true means a matching
                            // editor was found, not that it is already in front.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    OpenEditorOptions oeo = new OpenEditorOptions(ctx);
                                    int flags = focusEditor ? 5 : 1;
                                    oeo.setFlags(flags);
                                    EditorManager.getEditorManager().openEditor(oeo);
                                }
                            });
                            editorRaised = true;
                            break;
                        }
                    }
                }
                return editorRaised;
            }
        };

        // On the event thread the search runs inline. Off it, the search is posted as a FutureTask
        // and the calling thread blocks until it finishes. Any exception is logged as a warning
        // and counted as no editor raised.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return raiser.call();
            } catch (Exception e) {
                Logger.warn(NavSelectionListener.class, e);
                return false;
            }
        }

        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(raiser);
        SwingUtilities.invokeLater(futureTask);
        try {
            return futureTask.get();
        } catch (Exception e) {
            Logger.warn(NavSelectionListener.class, e);
            return false;
        }
    }

    /**
     * The pending node is read before cancelPendingChanges clears it, then opened without focusing
     * the editor.
     */
    private void doPendingChanges() {
        ViewableElement node = _pendingNodeSelectionChange;
        cancelPendingChanges();
        whenDatabaseObjectSelected(node, false);
    }

    /**
     * Resets the gesture state only; the right-click flag is kept until the next press or drill.
     */
    private void cancelPendingChanges() {
        _pendingNodeSelectionChange = null;
        _hasMousePressed = false;
        _hasMouseReleased = false;
        _hasSelectionChanged = false;
    }

    /**
     * Used by things like resultsets to drill into objects when row cell is selected.
     */
    @Override
    public void performDrill(Element node, String row) {
        // Drill-downs clear the gesture state and the right-click flag, so the open is not skipped
        // as a right click, and the editor takes focus.
        cancelPendingChanges();
        _inRightClick = false;
        this.row = row;
        if (node instanceof ViewableElement) {
            whenDatabaseObjectSelected((ViewableElement) node, true);
        }
    }

    /**
     * locationToIndex returns the nearest cell even for points below the last row, so the bounds
     * check keeps clicks in empty space from picking a node. An index of -1 means the list is
     * empty.
     */
    private ViewableElement getLastObject(Point p, JList el) {
        ViewableElement node = null;
        // get the node under the mouse
        int index = el.locationToIndex(p);
        if (index != -1) {
            Rectangle listCellBounds = el.getCellBounds(index, index);
            // make sure the mouse is inside the nodes bounds
            boolean insideListCell = listCellBounds.contains(p);
            if (insideListCell) {
                final Object userData = el.getModel().getElementAt(index);
                if (userData instanceof ViewableElement) {
                    node = (ViewableElement) userData;
                }
            }
        }
        return node;
    }

}
