/*
 * Keeps a GraphEngineModel and a JGraphX graph in step, and routes editor gestures between them
 * and the IDE. Model changes reach the view through the GraphEngineObserver, which inserts or
 * removes cells. View gestures such as moves, deletions, edge drags, drops and double clicks are
 * looked up in the cell-to-object maps and turned into model calls. Two pairs of maps, cell to
 * object and IDE element to objects, are the state nearly every method reads. setModel must run
 * before the editing methods, which use graphEngineModel, and close undoes the listener wiring
 * done by the constructor.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.layout.mxIGraphLayout;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.editors.graphical.GraphicalEditor;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModelObserver;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class GraphicalEditorController {
	/**
	 * The constructor stores this controller in the editor context under this key, and
	 * IDEContextMenuListener reads it back to find which controller a menu belongs to.
	 */
	public final static String GRAPHICAL_EDITOR_CONTROLLER = "GraphicalEditorController";
	/**
	 * These context property keys are filled by getPopupActions and by the menu listener, so
	 * action controllers can read the object, its type, its endpoints and its DBObject.
	 */
	public final static String GE_DBOBJECT = "GraphicalEditorController.dbObject";
	public final static String GE_TYPE = "GraphicalEditorController.type";
	public final static String GE_ADDED = "GraphicalEditorController.added";
	public final static String GE_DELETED = "GraphicalEditorController.deleted";
	public final static String GE_SRC_OBJECT = "GraphicalEditorController.srcObject";
	public final static String GE_TGT_OBJECT = "GraphicalEditorController.tgtObject";
	public final static String GE_OBJECT = "GraphicalEditorController.object";

    /**
     * Toolbar items in the IDE context menu use section 10; popup items start at section 11 and go
     * up by one after each separator.
     */
    public final static Float GRAPHICAL_EDITOR_MENU_SECTION_ID = 11f;
    public final static Float GRAPHICAL_EDITOR_TOOLBAR_SECTION_ID = 10f;
    
	GraphicalEditorObjectActionListener graphicalEditorObjectActionListener = new GraphicalEditorObjectActionListener(this);
	GraphicalEditorReadOnlyModeActionController readOnlyModeActionController = new GraphicalEditorReadOnlyModeActionController();
	
	/**
	 * getPopupActions looks up an existing IdeAction here before building a new one for a
	 * GraphEngineAction.
	 */
	Map<GraphEngineAction, IdeAction> actionIdeActionMap = new HashMap<GraphEngineAction, IdeAction>();
	
	/**
	 * This listener is static, so one instance serves every controller; it finds the right
	 * controller through the menu's context.
	 */
	static IDEContextMenuListener contextMenuListener = new IDEContextMenuListener();

	private mxGraph jGraphXModel;
	private mxGraphComponent jGraphXComponent;
	private mxIGraphLayout jGraphXLayout;

	private mxEventSource.mxIEventListener jGraphModelXListener = new GraphicalEditorModelMxEventListener(this);
	private mxEventSource.mxIEventListener jGraphSelectionXListener = new GraphicalEditorSelectionMxEventListener(this);
	
	private GraphEngineModel graphEngineModel;

	private GraphEngineModelObserver graphEngineObserver = new GraphEngineObserver();
	
	private GraphicalEditorTransferHandler graphEngineTransferHandler = new GraphicalEditorTransferHandler(this);
	
	private GraphicalEditorMouseHandler graphicalEditorMouseHandler = new GraphicalEditorMouseHandler(this);
	
	/**
	 * Importing one IDE element can yield several graph objects, so the forward map holds a list.
	 * Later imports of the same element append to that list, and ideObjectRemoved and
	 * ideObjectReload walk it.
	 */
	private Map<Element, List<GraphEngineObject>> elementToLocalMap = new HashMap<Element, List<GraphEngineObject>>();    
	private Map<GraphEngineObject, Element> localToElementMap = new HashMap<GraphEngineObject, Element>();  

	/**
	 * These are bidirectional cell/object maps. setModel also maps the default parent cell to the
	 * GraphEngineGraph, so top-level objects whose parent is the graph resolve to that cell.
	 */
	private Map<Object, GraphEngineObject> jGraphXToLocalMap = new HashMap<Object, GraphEngineObject>();
	private Map<GraphEngineObject, Object> localToJGraphXMap = new HashMap<GraphEngineObject, Object>();
	
	/**
	 * Parallel selections kept by selectionChanged. graphEngineSelection receives whatever
	 * jGraphXToLocalMap returns, which may be null for an unmapped cell.
	 */
	private List<GraphEngineObject> graphEngineSelection = new Vector<GraphEngineObject>();
	private List<Object> jGraphXSelection = new Vector<Object>();
	
	private GraphicalEditor editor;
	
	private DBObject rootDBObject;
	
	static {
		EditorManager editorManager = EditorManager.getEditorManager();
		ContextMenu contextMenu = editorManager.getContextMenu();
		
		contextMenu.addContextMenuListener(contextMenuListener);
		
	}
	
	public GraphicalEditorController(GraphicalEditor editor)
	{
		this.editor = editor;
		// The root DBObject comes from the viewer node when there is one; otherwise the plain node
		// is wrapped. addNode and getPopupActions later rely on it for connection, schema and
		// default context.
		if (editor.getContext()!=null && editor.getContext().getNode()!=null) {
			Node n = editor.getContext().getNode();
			if (n instanceof IViewerNode) {
				this.rootDBObject = ((IViewerNode)n).getDBObject();
			} else {
				this.rootDBObject = new DBObject(editor.getContext().getNode());
			}
            editor.getContext().setProperty("ObjectAction.DBOBJECT", rootDBObject);
            
		}
		// IDEContextMenuListener finds this controller through this property, so it must be set
		// for editor context menus to gain graph actions.
		editor.getContext().setProperty(GRAPHICAL_EDITOR_CONTROLLER, this);
		
		// These mxConstants values are static fields, so they apply to every JGraphX component in
		// the process, not just this editor.
		mxConstants.DEFAULT_HOTSPOT = 0.5;
		mxConstants.MIN_HOTSPOT_SIZE = 16;
		
		jGraphXModel = new GraphicalEditorMxGraph(this);
		jGraphXComponent = new GraphicalEditorGraphComponent(this, jGraphXModel);
		jGraphXComponent.setCenterZoom(true);
		
		// Listeners registered here are removed again in close; both methods must stay in step.
		jGraphXModel.addListener(null, jGraphModelXListener);
		jGraphXModel.getSelectionModel().addListener(null, jGraphSelectionXListener);
		jGraphXComponent.getGraphControl().addMouseListener(graphicalEditorMouseHandler);
		jGraphXComponent.addMouseWheelListener(graphicalEditorMouseHandler);
		
		// The default layout is hierarchical; setJGraphXLayout can replace it before layout()
		// runs.
		jGraphXLayout = new mxHierarchicalLayout(jGraphXModel);
		
		ObjectActionController.addListener(graphicalEditorObjectActionListener);
	}
	
	public void close() {
		jGraphXModel.removeListener(jGraphModelXListener);
		jGraphXModel.getSelectionModel().removeListener(jGraphSelectionXListener);
		jGraphXComponent.getGraphControl().removeMouseListener(graphicalEditorMouseHandler);
		jGraphXComponent.removeMouseWheelListener(graphicalEditorMouseHandler);

		ObjectActionController.removeListener(graphicalEditorObjectActionListener);
	}
	
	public void setModel(GraphEngineModel model) {

		// The old model stops notifying this controller before it is replaced, so its later
		// changes no longer reach the new view.
		if (graphEngineModel!=null) {
			graphEngineModel.removeObserver(graphEngineObserver);
			graphEngineModel = null;
		}
		
		// The model listener is detached while the old cells are cleared so it does not see these
		// bulk removals, and the finally block reattaches it even if clearing throws.
		jGraphXModel.removeListener(jGraphModelXListener);

		try {
			jGraphXModel.removeCells(jGraphXModel.getChildCells(jGraphXModel.getDefaultParent()));
			jGraphXToLocalMap.clear();
			localToJGraphXMap.clear();
			jGraphXComponent.putClientProperty("ToolTipText", null);
    		jGraphXComponent.getGraphControl().putClientProperty("ToolTipText", null);
		} finally { 
			jGraphXModel.addListener(null, jGraphModelXListener);
		}
		
		graphEngineModel = model;
		if (graphEngineModel!=null) {
			// The default parent must be mapped to the graph before loadModel, because
			// addNodeToJGraphX and addEdgeToJGraphX resolve each object's parent through
			// localToJGraphXMap.
			jGraphXToLocalMap.put(jGraphXModel.getDefaultParent(), graphEngineModel.getGraph());
			localToJGraphXMap.put(graphEngineModel.getGraph(), jGraphXModel.getDefaultParent()); 

			loadModel(graphEngineModel.getGraph());
		
			// The observer is attached only after the initial load, so it reports later model
			// changes rather than the nodes and edges loadModel has just inserted.
			graphEngineModel.addObserver(graphEngineObserver);
			
    		// The graph-wide tooltip comes from the root definition and is set on both the
    		// component and its inner graph control.
    		jGraphXComponent.putClientProperty("ToolTipText", graphEngineModel.getDefinitions().getRootDefinition().getToolTip());
    		jGraphXComponent.getGraphControl().putClientProperty("ToolTipText", graphEngineModel.getDefinitions().getRootDefinition().getToolTip());
		}
		
		
		
	}
	
	/**
	 * Imports an IDE element onto the canvas. Dropping on empty space (or on an unmapped cell)
	 * imports at a free point. Dropping on a mapped object imports near it and then asks the model
	 * to drop the new objects onto it, but only when its type has no external drop action. It
	 * returns true only if at least one object was imported and any drop succeeded.
	 */
	public boolean importElement(Element element, Object droppedOn, Point2D dropPoint)
	{
    	GraphEngineObject dropOnObject = null;
    	boolean success = true;
    	
    	if (droppedOn!=null) {
        	dropOnObject = jGraphXToLocalMap.get(droppedOn);
    	}
    	
    	List<GraphEngineObject> importedObjects = null;
    	if (dropOnObject==null) {
        	Point2D newPoint = new Point2D.Double(dropPoint.getX(),dropPoint.getY());
        	// Steps diagonally until no cell is under the point. For example, a drop at (100,100)
        	// onto an occupied spot moves to (132,132), then to (164,164), and so on.
        	while (getJGraphXComponent().getCellAt((int)newPoint.getX(), (int)newPoint.getY()) != null) {
        		newPoint.setLocation(newPoint.getX()+32, newPoint.getY()+32);
        	}
        	importedObjects = graphEngineModel.importElement(element, newPoint);
    	} else {
    		// Dropping onto an existing object changes the graph, so it is refused in read-only
    		// mode; dropping onto empty space is not checked here.
    		if (this.isReadOnly() == true) {
    			return false;
    		}
    		
    		if (dropOnObject.getType().getExternalDropAction() == null) {
	        	// The first placement is offset by 64 in both axes, so a drop at (100,100) starts
	        	// searching at (164,164) and avoids landing on the target object itself.
	        	Point2D newPoint = new Point2D.Double(dropPoint.getX()+64,dropPoint.getY()+64);
	        	while (getJGraphXComponent().getCellAt((int)newPoint.getX(), (int)newPoint.getY()) != null) {
	        		newPoint.setLocation(newPoint.getX()+32, newPoint.getY()+32);
	        	}
	        	importedObjects = graphEngineModel.importElement(element, newPoint);
	    		if (importedObjects!=null && importedObjects.size()>0) {
	    			success = graphEngineModel.drop(dropOnObject, importedObjects.toArray(new GraphEngineObject[importedObjects.size()]));
	    		}
    		}
    	}
    	
    	// The first import of an element stores the returned list itself; later imports append to
    	// it, so every object created from this element is remembered.
    	List<GraphEngineObject> currentImportedObjects = elementToLocalMap.get(element);
    	if (currentImportedObjects == null) {
    		elementToLocalMap.put(element,importedObjects);
    	} else if (importedObjects!=null) {
    		currentImportedObjects.addAll(importedObjects);
    	}
    	
		return (importedObjects != null && importedObjects.size() > 0) && success;
	}

	/**
	 * Resolves a type and a qualified name to a navigator node and imports it. For "HR.JOB1" the
	 * schema is "HR" and the name "JOB1"; a name without a dot uses the root object's schema. The
	 * node URL is tried under the "sqldev.nav" scheme first and then under "sqldev.dbanav". The
	 * node is placed at the last popup point, or at (10,10) when no popup has been shown.
	 */
	public boolean addNode(String type, String qname) {
		boolean result = false;
		String connectionName = rootDBObject.getConnectionName();
		if (type!=null && qname!=null) {
			Node n = null;
	
			if (qname != null) {
				String schema = null;
				if (qname.contains(".")) {
					schema = qname.substring(0,qname.indexOf('.'));
					qname = qname.substring(qname.indexOf('.')+1);
				} else {
					schema = rootDBObject.getSchemaName();
				}
				
				DatabaseNode db = DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav",connectionName,null,schema,type),qname));
				if (db==null) {
					db = DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.dbanav",connectionName,null,schema,type),qname));					
				}
				
				Point2D point = null;
				if (lastPopupEvent==null) {
					point = new Point2D.Double(10, 10);
				} else {
					point = lastPopupEvent.getPoint();
				}
				
				if (db!=null) {
					result = importElement(db,null,point);
				}

			}
		}

		return result;
	}
	
	/**
	 * Imports every element selected in the context and returns false if any single import fails,
	 * though all are still attempted. Each following element is placed 32 pixels further right and
	 * down. The point is copied first so the caller's Point2D is not moved.
	 */
	public boolean importContext(Context context, Object droppedOn, Point2D dropPoint)
	{
		boolean result = true;
		if (dropPoint!=null) {
			dropPoint = new Point2D.Double(dropPoint.getX(),dropPoint.getY());
		}
		Element[] selection = context.getSelection();
		for (Element element:selection) {
			result &= importElement(element,droppedOn,dropPoint);
			if (dropPoint!=null) {
				dropPoint.setLocation(dropPoint.getX()+32, dropPoint.getY()+32);
			}
		}
    	
		return result;
	}

	public mxGraph getJGraphXModel()
	{
		return jGraphXModel;
	}

	public mxGraphComponent getJGraphXComponent() {
		return jGraphXComponent;
	}


	/**
	 * Follows the JGraphX validation convention that a null return means the edge is allowed and
	 * any string rejects it. Read-only mode and cells that do not map to two graph nodes give "",
	 * which rejects. Otherwise an existing edge is checked as a move and a new one as a creation.
	 */
	public String isValidEdge(Object edgeCell, Object srcCell, Object tgtCell) {

		GraphEngineEdge edge = null;
		GraphEngineNode source = null;
		GraphEngineNode target = null;
		
		if (this.isReadOnly() == true) {
			return "";
		}
		
		if (edgeCell!=null) {
			GraphEngineObject object = jGraphXToLocalMap.get(edgeCell);
			if (object instanceof GraphEngineEdge) {
				edge = (GraphEngineEdge) object;
			}
		}

		if (srcCell!=null) {
			GraphEngineObject object = jGraphXToLocalMap.get(srcCell);
			if (object instanceof GraphEngineNode) {
				source = (GraphEngineNode) object;
			}
		}
		
		if (tgtCell!=null) {
			GraphEngineObject object = jGraphXToLocalMap.get(tgtCell);
			if (object instanceof GraphEngineNode) {
				target = (GraphEngineNode) object;
			}
		}

		if (source!=null && target!=null) {			
			if (edge!=null) {
				return graphEngineModel.canMoveEdge(edge, source, target);
			} else {
				return graphEngineModel.canCreateEdge(source, target);
			}
		}
		
		return "";
	}
	
	/**
	 * Reconnects an existing edge in the model and returns null on success. It returns "" when
	 * either end is not a mapped node or when the model throws, and the exception's stack trace is
	 * printed.
	 */
	public String moveEdge(Object edgeCell, Object srcCell, Object tgtCell) {
		String failedMessage;

		try {
			GraphEngineEdge edge = null;
			GraphEngineNode source = null;
			GraphEngineNode target = null;
			
			if (edgeCell!=null) {
				GraphEngineObject object = jGraphXToLocalMap.get(edgeCell);
				if (object instanceof GraphEngineEdge) {
					edge = (GraphEngineEdge) object;
				}
			}
			
			if (srcCell!=null) {
				GraphEngineObject object = jGraphXToLocalMap.get(srcCell);
				if (object instanceof GraphEngineNode) {
					source = (GraphEngineNode) object;
				}
			}
			
			if (tgtCell!=null) {
				GraphEngineObject object = jGraphXToLocalMap.get(tgtCell);
				if (object instanceof GraphEngineNode) {
					target = (GraphEngineNode) object;
				}
			}
				
			if (source==null || target==null) {
				return "";
			}
			
			graphEngineModel.moveEdge(edge, source, target);
			failedMessage = null;
		} catch (Exception e) {
			e.printStackTrace();
			failedMessage = "";
		}

		return failedMessage;
	}
	
	/**
	 * Creates a model edge only when not read-only and when canCreateEdge returns null. Exceptions
	 * are swallowed, so a failed creation leaves the graph unchanged without notice. The view cell
	 * is added later through the observer's edgeAdded.
	 */
	public void createEdge(Object sourceCell, Object targetCell, MouseEvent dropPoint) 
	{
		try {
		GraphEngineNode source = null;
		GraphEngineNode target = null;
		
		if (sourceCell!=null) {
			Object object = jGraphXToLocalMap.get(sourceCell);
			if (object instanceof GraphEngineNode) {
				source = (GraphEngineNode) object;
			}
		}
		
		if (targetCell!=null) {
			Object object = jGraphXToLocalMap.get(targetCell);
			if (object instanceof GraphEngineNode) {
				target = (GraphEngineNode) object;
			}
		}
		
		if (this.isReadOnly() == false) {
			String failedMessage = graphEngineModel.canCreateEdge(source, target);
			if (failedMessage == null) {
				graphEngineModel.createEdge(source, target);
			}
		}
		
		} catch (Exception e) {
		}
	}

	/**
	 * Nodes go in before edges because addEdgeToJGraphX needs both endpoint cells already in
	 * localToJGraphXMap and skips any edge whose endpoints are missing.
	 */
	private void loadModel(GraphEngineGraph model) {

		for (GraphEngineNode node : model.getNodes()) {
			addNodeToJGraphX(node);
		}

		for (GraphEngineEdge edge : model.getEdges()) {
			addEdgeToJGraphX(edge);
		}
	}

	private void addNodeToJGraphX(GraphEngineNode node) {
		
		GraphEngineNodeType type = node.getType();
		Point2D location = node.getLocation();
		Object parent = jGraphXModel.getDefaultParent();
		// A child node's parent cell is found through the map, so parents must be inserted before
		// their children.
		if (node.getParent()!=null) {
			parent = localToJGraphXMap.get(node.getParent());
		}

		// A node without a stored location goes to the last popup point, which puts nodes added
		// from a context menu where the user clicked; otherwise it goes to (64,64).
		if (location==null) {
			if (this.lastPopupEvent!=null) {
				location = this.lastPopupEvent.getPoint();
			} else {
				location = new Point2D.Double(64, 64);
			}
		}
		
		// Nodes whose type is null get no cell and no mapping, so later lookups for them return
		// null.
		if (type!=null) {
			Object parentEntry = jGraphXModel.insertVertex(
					parent, 
					node.getId(), 
					node.getLabel(),
					location.getX(),
					location.getY(),
					type.getSize().getWidth(),
					type.getSize().getHeight(),
					type.getStyle());

		
			localToJGraphXMap.put(node, parentEntry);
			jGraphXToLocalMap.put(parentEntry, node);
		}
	}
	
	/**
	 * Only removes the view cell; the cell/object mappings are left to the code that handles cell
	 * removal.
	 */
	private void removeNodeFromJGraphX(GraphEngineNode node) {
		Object object = this.localToJGraphXMap.get(node);
		if (object != null) {
			jGraphXModel.removeCells(new Object[]{object});
		}		
	}
	
	private void addEdgeToJGraphX(GraphEngineEdge edge) {
		
		GraphEngineEdgeType type = edge.getType();
		Object parent = jGraphXModel.getDefaultParent();
		Object source = localToJGraphXMap.get(edge.getSource());
		Object target = localToJGraphXMap.get(edge.getTarget());
		
		if (edge.getParent()!=null) {
			parent = localToJGraphXMap.get(edge.getParent());
		}
		
		// The edge is inserted only when its type, parent and both endpoint cells are known. Its
		// own style takes precedence over the type's default style.
		if (type!=null && parent!=null && source!=null && target!=null) {
			Object parentEntry = jGraphXModel.insertEdge(
					parent,
					edge.getId(), 
					edge.getLabel(),
					source,
					target,
					(edge.getStyle()!=null?edge.getStyle():type.getStyle()));

			localToJGraphXMap.put(edge, parentEntry);
			jGraphXToLocalMap.put(parentEntry, edge);
		}
	}
	
	private void removeEdgeFromJGraphX(GraphEngineEdge edge) {
		Object object = this.localToJGraphXMap.get(edge);
		if (object != null) {
			jGraphXModel.removeCells(new Object[]{object});
		}				
	}
	
	/**
	 * Writes a dragged cell's new position back to its graph object; unmapped cells are ignored.
	 */
	public void moved(Object cell, Point2D newPoint) {
		GraphEngineObject localObject = jGraphXToLocalMap.get(cell);
		if (localObject!=null) {
			localObject.setLocation(newPoint);
		}
	}
	
	/**
	 * Called when a cell disappears from the view. The object-to-cell mapping is dropped first, so
	 * removeNodeFromJGraphX and removeEdgeFromJGraphX find no cell for it and do not try to remove
	 * the already-removed cell again.
	 */
	public void jGraphXObjectRemoved(Object cell) {
		GraphEngineObject localObject = jGraphXToLocalMap.get(cell);
		if (localObject!=null) {
			localToJGraphXMap.remove(localObject);
			if (localObject instanceof GraphEngineNode) {
				graphEngineModel.getGraph().remove((GraphEngineNode)localObject);
			} else
			if (localObject instanceof GraphEngineEdge) {
				graphEngineModel.getGraph().remove((GraphEngineEdge)localObject);
			}
		}
	}
	
	/**
	 * Removes from the model every object previously imported from an IDE element that no longer
	 * exists.
	 */
	public void ideObjectRemoved(Element element) {
		List<GraphEngineObject> localObjects = elementToLocalMap .get(element);
		if (localObjects!=null) {
			for (GraphEngineObject object:localObjects) {
				if (object instanceof GraphEngineNode) {
					graphEngineModel.getGraph().remove((GraphEngineNode)object);
				} else
				if (object instanceof GraphEngineEdge) {
					graphEngineModel.getGraph().remove((GraphEngineEdge)object);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the objects for a changed element. Edges are removed first, then nodes, and the
	 * element is imported again at the location of the first node found, so it reappears roughly
	 * where it was.
	 */
	public void ideObjectReload(Element element) {
		
		if (element==null) {
			return;
		}
		
		List<GraphEngineObject> localObjects = elementToLocalMap.get(element);
		if (localObjects!=null) {
			for (GraphEngineObject object:localObjects) {
				if (object instanceof GraphEngineEdge) {
					graphEngineModel.getGraph().remove((GraphEngineEdge)object);
				}
			}
			Point2D point = null;
			for (GraphEngineObject object:localObjects) {
				if (object instanceof GraphEngineNode) {
					if (point==null) {
						point = object.getLocation();
					}
					graphEngineModel.getGraph().remove((GraphEngineNode)object);
				}
			}
			importElement(element,null,point);
		}
	}

	public void ideObjectReloadParent(Element element) {		
		ideObjectReload(element);
	}	
	
	/**
	 * Removed cells are processed before added ones, so a cell listed in both ends up selected.
	 */
	void selectionChanged(List<Object> added, List<Object> removed) {
		if (removed!=null) {
			for (Object remove:removed) {
				if (remove!=null) {
					GraphEngineObject removeLocal = jGraphXToLocalMap.get(remove);
					jGraphXSelection.remove(remove);
					graphEngineSelection.remove(removeLocal);
				}
			}
		}
		if (added!=null) {
			for (Object add:added) {
				if (add!=null) {
					GraphEngineObject addLocal = jGraphXToLocalMap.get(add);
					jGraphXSelection.add(add);
					graphEngineSelection.add(addLocal);
				}
			}
		}
		
		List<Element> selection = new Vector<Element>();
		for (GraphEngineObject object:graphEngineSelection) {
			if (object!=null) {
				Element element = object.getElement();
				if (element!=null && !selection.contains(element)) {
					selection.add(element);
				}
			}
		}
		
		editor.getToolbar();
		editor.scheduleUpdateSelection();
	}
	
	/**
	 * Returns the distinct IDE elements behind the selected objects, in selection order, without
	 * duplicates.
	 */
	public Element[] getSelection() {
		List<Element> selection = new Vector<Element>();
		for (GraphEngineObject object:graphEngineSelection) {
			Element element = object.getElement();
			if (element!=null && !selection.contains(element)) {
				selection.add(element);
			}
		}
		return selection.toArray(new Element[selection.size()]);
	}
	
	/**
	 * Maps the selected objects back to their cells, skipping any with no cell and any duplicates.
	 */
	public Object[] getSelectedCells() {
		List<Object> result = new Vector<Object>();
		for (GraphEngineObject object:graphEngineSelection) {
			Object cell = localToJGraphXMap.get(object);
			if (cell!=null && !result.contains(cell)) {
				result.add(cell);
			}
		}
		return result.toArray(new Object[result.size()]);
	}
	
	/**
	 * Returns the root object's action menu only when the editor's node is a viewer node;
	 * otherwise it returns null.
	 */
	public JPopupMenu getContextMenu() {
		JPopupMenu contextMenu = null;

		if (editor.getContext().getNode() instanceof IViewerNode) {
			contextMenu = XMLBasedObjectAction.getInstance().getMenu(((IViewerNode )editor.getContext().getNode()).getDBObject());
		}
		return contextMenu;
	}
	
	/**
	 * Builds the popup actions for a cell, or for the whole graph when cell is null. The object
	 * and its DBObject are stored in the current editor's context for the action controllers. A
	 * null entry in the result marks a separator. On any exception the items gathered so far are
	 * returned.
	 */
	public List<Action> getPopupActions(Object cell) {
		List<Action> popupItems = new Vector<Action>();
		
		try {
		GraphEngineObject object = null;
		if (cell!=null) {
			object = jGraphXToLocalMap.get(cell);
		} else {
			object = graphEngineModel.getGraph();
		}
		
		Context context = EditorManager.getEditorManager().getCurrentEditor().getContext();
		if (object instanceof GraphEngineEdge) {
			context.setProperty(GE_SRC_OBJECT, ((GraphEngineEdge) object).getSource());
			context.setProperty(GE_TGT_OBJECT, ((GraphEngineEdge) object).getTarget());
		}
		context.setProperty(GE_OBJECT, object);

		// Objects backed by a viewer node expose their own DBObject; all others fall back to the
		// root object, so actions always find one.
		if (object!=null && object.getElement() instanceof IViewerNode) {
			context.setProperty(GE_DBOBJECT, ((IViewerNode)object.getElement()).getDBObject());			
		} else {
			context.setProperty(GE_DBOBJECT, this.rootDBObject);
		}

		
		GraphEngineType type = object.getType();
					
		if (type!=null) {
			List<GraphEngineAction> actions = type.getPopupActions();
			ResourceBundle resourceBundle = graphEngineModel.getResourceBundle();


			context.setProperty(GE_TYPE, type.getTypeId());


			for (GraphEngineAction action:actions) {
				// In read-only mode only actions flagged as allowed when read-only are offered.
				if (isReadOnly() && !action.isAllowedWhenReadOnly()) {
					continue;
				}
				
				String title = action.getTitle();

				String value = null;
				// The title is resolved from the model's resource bundle first, then from
				// GraphicalEditorArb, and falls back to the raw title, so a missing key shows the
				// key itself.
				if (title!=null) {
					if (resourceBundle!=null) {
						try {
							value = resourceBundle.getString(action.getTitle());
						} catch (MissingResourceException e) {
							value = null;
						}
					}
					if (value==null) {
						try {
							value = GraphicalEditorArb.get(title);
						} catch (MissingResourceException e) {
							value = null;
						}
						if(value==null) {
							value = title;
						}
					}
				}


				
				ImageIcon icon = null;
				
				IdeAction ideAction = actionIdeActionMap.get(action);
				
				if (ideAction==null) {
					
					try {
						// A missing or unreadable icon resource leaves the action without an icon
						// instead of failing the whole menu.
						icon = new ImageIcon(this.getClass().getResource(action.getIcon()));
					} catch (Throwable cce) {
						icon = null;
					}
	                ideAction = IdeAction.get(action.getActionID(), null , StringUtils.stripMnemonic(value), null, 
	                		StringUtils.getMnemonicKeyCode(value), icon, resourceBundle, true);
	                // A local copy bound to this editor is used, so controllers added below attach
	                // to this editor's action.
	                ideAction = ideAction.newLocalAction(editor);
	                
	                Controller controller;
	                // Without a controller class the generic GraphicalEditorActionController runs
	                // the action. A named class is loaded by reflection, and any load or
	                // construction failure falls back to the generic controller.
	                if (action.getControllerClassName() == null) {
		                controller = new GraphicalEditorActionController(action);
	                } else {
	                	try {
	                		Class controllerClass = Class.forName(action.getControllerClassName());
	                		
	                		Constructor constructor;
	                		Object[] args;
	                		
	                		// Prefer a constructor taking the action, fall back to the no-arg one
	                		try {
	                			constructor = controllerClass.getConstructor(GraphEngineAction.class);
	                			args = new Object[] {action};
	                		} catch (Exception e2) {
	                			constructor = controllerClass.getConstructor();
	                			args = null;
	                		}
	                		
	    	                // With the no-arg constructor args is null, which reflection treats as
	    	                // an empty argument list.
	    	                controller = (Controller)constructor.newInstance(args);
	                	} catch (Exception e) {
			                controller = new GraphicalEditorActionController(action);
	                	}
	                }
	                
	                ideAction.addController(controller);	
										
				} 
	   			
				popupItems.add(ideAction);
				// The action's enabled state is refreshed against the editor context before the
				// menu is shown.
				ideAction.updateAction(editor.getContext());
				
				
			}
		}
		
		
		// For the empty canvas, the root object's own menu items are appended after the graph
		// actions, with a single separator between the two groups when both exist.
		if(cell==null) {
			boolean separator = false;
			
			if (popupItems.size()>0) {
				separator = true;
			}
		
			JPopupMenu contextMenu = getContextMenu();
		
			if(contextMenu!=null && contextMenu.getComponentCount()>0) {
				
				for(int i=0;i<contextMenu.getComponentCount();i++) {
					Component item = contextMenu.getComponent(i);
					
					if(item instanceof JMenuItem) {
						JMenuItem mi = (JMenuItem) item;
		
						Action action = mi.getAction();
						
						if (action instanceof IdeAction) {
							IdeAction ideAction = (IdeAction) action;
							// This menu item is matched by its display name and skipped.
							if (ideAction.getValue("Name").equals("Scheduler Design Editor")) {
								continue;
							}
							if (action.isEnabled()) {
								ideAction.updateAction(editor.getContext());
							}
						}
						// Only enabled items are copied.
						if (action.isEnabled()) {
							if (separator) {
								separator = false;
								popupItems.add(null);
							}
							popupItems.add(action);
						}
					}
				}
			}
		}
		} catch (Exception e) {
		}
		
		return popupItems;
	}

	/**
	 * The last popup event is kept, and its point places nodes added through addNode or added
	 * without a location.
	 */
	private MouseEvent lastPopupEvent = null;
	
	public void mousePopup(Object cell, MouseEvent e) {
		lastPopupEvent=e;
		
		try {
			List<Action> popupItems = getPopupActions(cell);		
	
			if (popupItems.size()>0) {
				JPopupMenu popup = new JPopupMenu();
				boolean separator = false;
				// A null entry adds a separator only if an item came before it, so the menu never
				// starts with or repeats a separator.
				for(Action popupItem:popupItems) {
					if (popupItem==null) {
						if (separator) {
							popup.addSeparator();	
						}
						separator = false;
					} else {
						popup.add(popupItem);
						separator = true;
					}
				}
				popup.show((Component)e.getSource(), e.getX(), e.getY());			
			}
		} catch (Exception e2) {}
	}
	
	/**
	 * A negative wheel rotation, which rolls the wheel away from the user, zooms in; any other
	 * value zooms out.
	 */
	protected void mouseWheelMoved(MouseWheelEvent e)
	{
		if (e.getWheelRotation() < 0)
		{
			getJGraphXComponent().zoomIn();
		}
		else
		{
			getJGraphXComponent().zoomOut();
		}
	}
	
	public void setJGraphXLayout(mxIGraphLayout jGraphXLayout) {
		this.jGraphXLayout = jGraphXLayout;
	}

	public mxIGraphLayout getJGraphXLayout() {
		return jGraphXLayout;
	}

	/**
	 * A drop from outside the graph is accepted only when not read-only and when the target cell
	 * maps to an object whose type allows external drops; any exception means refusal.
	 */
	public boolean isValidExternalDropTarget(Object droppedOn)
	{
		try {
			if (this.isReadOnly() == true) {
				return false;
			}
			
			GraphEngineObject object = jGraphXToLocalMap.get(droppedOn);

			if (object==null) {
				return false;
			}
			
			return object.getType().isExternalDropAllowed();			
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Every dragged cell must map to a graph object; a single null or unmapped cell rejects the
	 * whole drop. The target type then decides on the array of dragged types, given in the same
	 * order as the cells.
	 */
	public boolean isValidDropTarget(Object droppedOn, Object[] droppedCells)
	{
		try {
			
			if (this.isReadOnly() == true) {
				return false;
			}
			
			GraphEngineObject dropObject = jGraphXToLocalMap.get(droppedOn);

			if (dropObject==null) {
				return false;
			} else {
				GraphEngineType[] dropTypes = new GraphEngineType[droppedCells.length];

				for(int i=0;i<droppedCells.length;i++) {
					Object o = droppedCells[i];
					if (o==null) {
						return false;
					} else {
						GraphEngineObject dCell = jGraphXToLocalMap.get(o);
						if (dCell==null) {
							return false;
						}
						dropTypes[i] = dCell.getType();							
					}
				}

				GraphEngineType type = dropObject.getType();
				
				return type==null?false:type.canAcceptDrop(dropTypes);
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Uses the same all-or-nothing mapping as isValidDropTarget, then lets the model perform the
	 * drop and report success.
	 */
	public boolean dropCellsOnTarget(Object droppedOn, Object[] droppedCells)
	{
		try {
			GraphEngineObject dropObject = jGraphXToLocalMap.get(droppedOn);

			if (dropObject==null) {
				return false;
			} else {
				GraphEngineObject[] dropObjects = new GraphEngineObject[droppedCells.length];

				for(int i=0;i<droppedCells.length;i++) {
					Object o = droppedCells[i];
					if (o==null) {
						return false;
					} else {
						GraphEngineObject dCell = jGraphXToLocalMap.get(o);
						if (dCell==null) {
							return false;
						}
						dropObjects[i] = dCell;							
					}
				}

				return graphEngineModel.drop(dropObject, dropObjects);	
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A double-clicked cell opens the model's editor for its object; unmapped cells and errors are
	 * ignored.
	 */
	void openEditor(Object cell) {
		try {
			GraphEngineObject object = jGraphXToLocalMap.get(cell);
			if (object!=null) {
				graphEngineModel.edit(object);
			}			
		} catch (Exception e) {
			
		}		
	}

	public void setPanning(boolean panning) {
		this.panning = panning;
	}

	public boolean isPanning() {
		return this.panning;
	}
	
	private boolean panning = false;

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * Editing starts disabled, so drops, edge changes and write actions are refused until
	 * setReadOnly(false) is called.
	 */
	private boolean readOnly = true;
	
	public boolean isReadOnly() {
		return this.readOnly;
	}

	/**
	 * Returns null for cells with no graph object, so JGraphX shows no tooltip for them.
	 */
	public String getToolTipFor(Object cell) { 
		String result = null;
		GraphEngineObject object = jGraphXToLocalMap.get(cell);
		if (object!=null) {
			result = object.getToolTip();
		}
        return result;
	}
	
	/**
	 * Mirrors model changes into the view. Update notifications leave the cells unchanged.
	 */
	private class GraphEngineObserver implements GraphEngineModelObserver {
		public void nodeAdded(GraphEngineNode node) {
			addNodeToJGraphX(node);

		}
		
		public void nodeUpdated(GraphEngineNode node) {
			
		}

		public void nodeRemoved(GraphEngineNode node) {
			removeNodeFromJGraphX(node);

		}
	
		public void edgeAdded(GraphEngineEdge edge) {
			addEdgeToJGraphX(edge);

		}
		
		public void edgeUpdated(GraphEngineEdge edge) {
			
		}
		
		public void edgeRemoved(GraphEngineEdge edge) {
			removeEdgeFromJGraphX(edge);
		}
	}

	/**
	 * When the IDE context menu opens for a graphical editor, this listener adds the editor's
	 * toolbar actions and then the popup actions. Each part has its own try block, so a failure in
	 * one still leaves the other.
	 */
	private static class IDEContextMenuListener implements ContextMenuListener {
		public void menuWillShow(ContextMenu contextMenu) {
			Context context = contextMenu.getContext();
			Object o = context.getProperty(GRAPHICAL_EDITOR_CONTROLLER);
			if (o==null || !(o instanceof GraphicalEditorController)) {
				return;
			}
			GraphicalEditorController controller = (GraphicalEditorController) o;
			
			Float menuSectionId = GRAPHICAL_EDITOR_TOOLBAR_SECTION_ID;
			try {
				Toolbar toolbar = controller.editor.getToolbar();
				if (toolbar!=null && toolbar.getActions()!=null && toolbar.getActions().length>0) {

					Action[] actions = toolbar.getActions();
				
					// The toolbar actions are added in reverse order.
					for (int i=actions.length-1;i>=0;i--) {
						Action action = actions[i];
						JMenuItem mi = new JMenuItem(action);
						mi.putClientProperty("menu-section-id", menuSectionId);
						contextMenu.add(mi);
					}
					
					contextMenu.addSeparator();
				}
			} catch (Exception e) {}

			try {
				menuSectionId = GRAPHICAL_EDITOR_MENU_SECTION_ID;
				
				Object[] selection = controller.getSelectedCells();
				Object cell = null;
				// Only a single selected cell gets object-specific actions; no selection or
				// several selected cells fall back to the graph-level actions for a null cell.
				if(selection!=null && selection.length == 1) {
					cell = selection[0];	
					GraphEngineObject object = controller.jGraphXToLocalMap.get(cell);
					if (object!=null) {
						contextMenu.getContext().setProperty(GE_OBJECT, object);
						contextMenu.getContext().setProperty(GE_TYPE, object.getType().getTypeId());
					}
				}
			
				List<Action> popupItems = controller.getPopupActions(cell);
	
				if (popupItems.size()>0) {
					boolean separator = false;
					for(Action popupItem:popupItems) {
						if (popupItem==null) {
							if (separator) {
								contextMenu.addSeparator();
								// Each separator opens a new section id, so groups get 11, 12, 13
								// and so on.
								menuSectionId=menuSectionId+1;
								separator = false;
							}
						} else {
							JMenuItem mi = new JMenuItem(popupItem);
							mi.putClientProperty("menu-section-id", menuSectionId);
							contextMenu.add(mi);
							separator = true;
						}
					}
				}
			} catch (Exception e) {}
		}

		/**
		 * Returning false leaves the default action to other handlers.
		 */
		public boolean handleDefaultAction(Context context) {
			return false;
		}

		public void menuWillHide(ContextMenu contextMenu) {
			// NO OP
		}
	}


	/**
	 * Runs the current layout over the top-level cells under the default parent.
	 */
	public void layout() {
        getJGraphXLayout().execute(getJGraphXModel().getDefaultParent());
	}
	
	/**
	 * Does nothing until a model with a graph has been set.
	 */
	public void refresh() {
		if (graphEngineModel!=null && graphEngineModel.getGraph()!=null) {
			graphEngineModel.getGraph().refresh();
		}
	}

	/**
	 * Returns the shared controller created with this object, for use on actions that depend on
	 * read-only mode.
	 */
	public Controller getReadOnlyModeActionController() {
		return readOnlyModeActionController;
	}

}
