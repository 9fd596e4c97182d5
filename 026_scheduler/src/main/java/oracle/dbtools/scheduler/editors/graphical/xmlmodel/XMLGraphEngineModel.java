/*
 * Keeps a scheduler graph editor's model: the navigator node it was opened on, the definitions
 * (node generators and edge types), and the graph those definitions fill. A private listener turns
 * the graph's node and edge add/remove property events into calls on the registered observers,
 * while a separate PropertyChangeSupport announces changes to the model's own graph, definitions,
 * name and node. importElement turns navigator elements into graph objects by running the
 * definitions' generators. drop, the edge move checks and the edge create checks leave each
 * decision to node and edge types taken from the definitions. Connection and schema details come
 * from the node only when it is an IViewerNode, so setGraph and setDefinitions have to run before
 * setNode or any import.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.oviewer.base.NavSelectionListener;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorArb;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModelObserver;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class XMLGraphEngineModel implements GraphEngineModel {

	/**
	 * Default bundle, and the fallback when a named bundle cannot be loaded, so lookups have a
	 * bundle with no keys instead of failing to find one.
	 */
	private static final ResourceBundle emptyResourceBundle = new ListResourceBundle() {
		protected Object[][] getContents() { return new Object[0][]; }
	};
	/**
	 * Relays the graph's four structural events to the model observers. Names are matched without
	 * regard to case, the changed node or edge is taken from the event's new value, and any other
	 * property name is ignored.
	 */
	private class GraphPropertyChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
			if (paramPropertyChangeEvent.getPropertyName().equalsIgnoreCase("nodeAdded")) {
				GraphEngineNode graphEngineNode = (GraphEngineNode) paramPropertyChangeEvent.getNewValue();
				fireNodeAdded(graphEngineNode);
			} else if (paramPropertyChangeEvent.getPropertyName().equalsIgnoreCase("edgeAdded")) {
				GraphEngineEdge graphEngineEdge = (GraphEngineEdge) paramPropertyChangeEvent.getNewValue();
				fireEdgeAdded(graphEngineEdge);
			} else if (paramPropertyChangeEvent.getPropertyName().equalsIgnoreCase("nodeRemoved")) {
				GraphEngineNode graphEngineNode = (GraphEngineNode) paramPropertyChangeEvent.getNewValue();
				fireNodeRemoved(graphEngineNode);
			} else if (paramPropertyChangeEvent.getPropertyName().equalsIgnoreCase("edgeRemoved")) {
				GraphEngineEdge graphEngineEdge = (GraphEngineEdge) paramPropertyChangeEvent.getNewValue();
				fireEdgeRemoved(graphEngineEdge);
			}
		}
	}

	Logger log = Logger.getLogger(XMLGraphEngineModel.class.getName());
	Node node;
	/**
	 * Observers get node and edge callbacks through the fire methods. addObserver keeps this list
	 * free of duplicates, so each observer is told once per event.
	 */
	List<GraphEngineModelObserver> graphModelObservers = new Vector<GraphEngineModelObserver>();
	String name;
	GraphEngineDefinitions definitions;
	GraphEngineGraph graph;
	/**
	 * A single listener instance, so setGraph can detach exactly the object it attached to the
	 * previous graph.
	 */
	GraphPropertyChangeListener graphListener = new GraphPropertyChangeListener();

	/**
	 * Bean listeners registered here hear about changes to graph, definitions, name and Node, not
	 * about graph contents; content changes go to the observers.
	 */
	private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	public void addPropertyChangeListener(PropertyChangeListener paramPropertyChangeListener) {
		this.propertyChangeSupport.addPropertyChangeListener(paramPropertyChangeListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener paramPropertyChangeListener) {
		this.propertyChangeSupport
				.removePropertyChangeListener(paramPropertyChangeListener);
	}

	public GraphEngineGraph getGraph() {
		return graph;
	}

	/**
	 * The old graph is detached first so its later events no longer reach the observers. The
	 * "graph" event is fired after the field changes and before the new graph is hooked up.
	 * Setting the same graph again detaches the listener and then attaches it again.
	 */
	public void setGraph(GraphEngineGraph graph) {
		if (this.graph != null)
			this.graph.removePropertyChangeListener(this.graphListener);
		GraphEngineGraph temp = this.graph;
		this.graph = graph;
		this.propertyChangeSupport.firePropertyChange("graph", temp, graph);
		if (this.graph != null)
			graph.addPropertyChangeListener(this.graphListener);
	}

	public GraphEngineDefinitions getDefinitions() {
		return definitions;
	}

	public void setDefinitions(GraphEngineDefinitions definitions) {
		GraphEngineDefinitions temp = this.definitions;
		this.definitions = definitions;
		this.propertyChangeSupport.firePropertyChange("definitions", temp,
				definitions);
	}

	public void setName(String paramString) {
		String str = this.name;
		this.name = paramString;
		this.propertyChangeSupport.firePropertyChange("name", str,
				paramString);
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Duplicates are detected with equals, so an observer that is already registered is not added
	 * a second time.
	 */
	public void addObserver(GraphEngineModelObserver paramGraphModelObserver) {
		if (!graphModelObservers.contains(paramGraphModelObserver)) {
			graphModelObservers.add(paramGraphModelObserver);
		}
	}

	public void removeObserver(GraphEngineModelObserver paramGraphModelObserver) {
		if (graphModelObservers.contains(paramGraphModelObserver)) {
			graphModelObservers.remove(paramGraphModelObserver);
		}
	}
	
	/**
	 * Returns every object that the generators produced for the element. A folder is expanded into
	 * its children, each child is imported recursively, and the results are joined. The point is
	 * copied so that the cascade offsets below never move the caller's point.
	 */
	public List<GraphEngineObject> importElement(Element paramElement, Point2D paramPoint2D) {

		List<GraphEngineObject> localList = new Vector<GraphEngineObject>();
		if (paramPoint2D!=null) paramPoint2D = new Point2D.Double(paramPoint2D.getX(), paramPoint2D.getY());
		if ((paramElement instanceof ObjectNode)) {
			ObjectNode localElement = (ObjectNode) paramElement;
			// When the model's node is not an IViewerNode, getConnectionName returns null and the
			// equals test fails, so objects from any connection, or from no known connection, give
			// an empty list.
			if (!localElement.getConnectionName().equals(getConnectionName()))
				return localList;
			try {
				String type = localElement.getObjectType();
				String name = localElement.getShortLabel();
				DBObject dbobj = new DBObject(localElement.getURL());
				List<GraphEngineNodeGenerator> generators = this.definitions
						.getNodeGeneratorsFor(type);
				// These keys are the contract with the generators; XMLGraphEngineNodeGenerator
				// reads objType, location, element, owner and objectName.
				Map<String, Object> params = new HashMap();
				params.put("dbobj", dbobj);
				params.put("owner", localElement.getSchemaName());
				params.put("objectName", localElement.getObjectName());
				params.put("element", paramElement);
				params.put("objType", type);
				params.put("name", name);
				params.put("location", paramPoint2D);

				// Every generator registered for the object type runs in turn, and its results are
				// added in order; a null result adds nothing.
				for (GraphEngineNodeGenerator gen : generators) {
					List<GraphEngineObject> temp = gen.generate(params);
					if (temp != null)
						localList.addAll(temp);
				}
			} catch (Exception localException) {
				// Objects produced before the exception stay in the returned list; the failure is
				// only logged.
				this.log.log(Level.SEVERE, GraphicalEditorArb
						.get("GRAPH_EDITOR_IMPORT_NODE_EXCEPTION"),
						localException);
			}
		} else if ((paramElement instanceof ObjectFolder)) {
			ObjectFolder folder = (ObjectFolder) paramElement;
			try {
				// A folder that cannot be opened is not treated as an error; the loop below then
				// simply walks whatever children the folder reports.
				if (!folder.isLoaded()) {
					folder.open();
				}
			} catch (IOException e) {
			}
			// All children share one cascading drop point. For example, starting at (100,100), the
			// first child lands at (100,100), the second at (132,132) and the third at (164,164).
			// A nested folder works on its own copy, so the parent's point moves by 32 only once
			// for the whole subfolder.
			for (Iterator iterator = folder.getChildren(); iterator != null
					&& iterator.hasNext();) {
				Object obj = iterator.next();
				if ((obj instanceof Element)) {
					localList.addAll(importElement((Element) obj, paramPoint2D));
					if (paramPoint2D != null)
						paramPoint2D.setLocation(paramPoint2D.getX() + 32.0D,
								paramPoint2D.getY() + 32.0D);
				}
			}

		}
		return localList;
	}

	/**
	 * Works all or nothing when checking: if the target's type has no drop handler for the type of
	 * any dropped object, the method returns false before any action runs. Otherwise each source's
	 * action gets a map with SOURCE and TARGET, and the method returns true whatever the actions
	 * return.
	 */
	public boolean drop(GraphEngineObject paramGraphEngineObject,
			GraphEngineObject[] paramArrayOfGraphEngineObject) {
		GraphEngineType type = paramGraphEngineObject.getType();
		// first check that all drops are supported, otherwise give up
		for (int i = 0; i < paramArrayOfGraphEngineObject.length; i++) {
			if (type.getDrop(paramArrayOfGraphEngineObject[i].getType()
					.getTypeId()) == null) {
				return false;
			}
		}
		// now go for it
		for (int i = 0; i < paramArrayOfGraphEngineObject.length; i++) {
			GraphEngineObject source = paramArrayOfGraphEngineObject[i];
			GraphEngineAction action = type
					.getDrop(source.getType()
							.getTypeId()).getAction();
			Map<String, Object> localHashMap = new HashMap<String, Object>();
			localHashMap.put("SOURCE", source);
			localHashMap.put("TARGET", paramGraphEngineObject);
			Object localObject = action.execute(localHashMap);
			// Delete and reload processing happens only when the action returns null; a non-null
			// result skips both steps.
			if (localObject == null) {
				if (action.isDelete()) {
					if (source != null) {
						GraphEngineGraph targetGraph = source.getGraph();
						if ((source instanceof GraphEngineNode))
							targetGraph.remove((GraphEngineNode) source);
						if ((source instanceof GraphEngineEdge))
							targetGraph.remove((GraphEngineEdge) source);
					}
				}
				// Reload removes the edges of both the source and the target and then builds them
				// again from the definitions. Removing first means edges that are no longer valid
				// do not survive next to the new ones.
				if (action.isReload()) {
					if ((source instanceof GraphEngineNode))
						XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(),
								(GraphEngineNode) source);
					if ((source instanceof GraphEngineNode))
						XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(),
								(GraphEngineNode) paramGraphEngineObject);
					if ((source instanceof GraphEngineNode))
						XMLGraphEngineUtils.generateEdgesFor(source.getGraph()
								.getModel().getDefinitions(),
								(GraphEngineNode) source);
					if ((source instanceof GraphEngineNode))
						XMLGraphEngineUtils.generateEdgesFor(source.getGraph()
								.getModel().getDefinitions(),
								(GraphEngineNode) paramGraphEngineObject);
				}
			}
		}
		return true;
	}

	/**
	 * The fire methods iterate the Vector with its fail-fast iterator, so an observer must not add
	 * or remove observers during a callback, or the iteration throws
	 * ConcurrentModificationException.
	 */
	private void fireNodeAdded(GraphEngineNode paramElement) {
		Iterator localIterator = graphModelObservers.iterator();
		while (localIterator.hasNext()) {
			GraphEngineModelObserver localGraphModelObserver = (GraphEngineModelObserver) localIterator
					.next();
			localGraphModelObserver.nodeAdded(paramElement);
		}
	}

	private void fireNodeUpdated(GraphEngineNode paramElement) {
		Iterator localIterator = graphModelObservers.iterator();
		while (localIterator.hasNext()) {
			GraphEngineModelObserver localGraphModelObserver = (GraphEngineModelObserver) localIterator
					.next();
			localGraphModelObserver.nodeUpdated(paramElement);
		}
	}
	private void fireNodeRemoved(GraphEngineNode paramElement) {
		Iterator localIterator = graphModelObservers.iterator();
		while (localIterator.hasNext()) {
			GraphEngineModelObserver localGraphModelObserver = (GraphEngineModelObserver) localIterator
					.next();
			localGraphModelObserver.nodeRemoved(paramElement);
		}
	}

	private void fireEdgeAdded(GraphEngineEdge paramElement) {
		Iterator localIterator = graphModelObservers.iterator();
		while (localIterator.hasNext()) {
			GraphEngineModelObserver localGraphModelObserver = (GraphEngineModelObserver) localIterator
					.next();
			localGraphModelObserver.edgeAdded(paramElement);
		}
	}

	private void fireEdgeUpdated(GraphEngineEdge paramElement) {
		Iterator localIterator = graphModelObservers.iterator();
		while (localIterator.hasNext()) {
			GraphEngineModelObserver localGraphModelObserver = (GraphEngineModelObserver) localIterator
					.next();
			localGraphModelObserver.edgeUpdated(paramElement);
		}
	}
	private void fireEdgeRemoved(GraphEngineEdge paramElement) {
		Iterator localIterator = graphModelObservers.iterator();
		while (localIterator.hasNext()) {
			GraphEngineModelObserver localGraphModelObserver = (GraphEngineModelObserver) localIterator
					.next();
			localGraphModelObserver.edgeRemoved(paramElement);
		}
	}

	/**
	 * The first node is the proposed source and the second the proposed target. Null arguments, or
	 * endpoints that did not change, give "". For an edge A→B, the proposal (A,C) asks
	 * canMoveEdgeTarget(type A, type C); (D,B) and (D,C) both ask canMoveEdgeSource. Anything
	 * thrown is returned as its localized message.
	 */
	public String canMoveEdge(GraphEngineEdge paramGraphEngineEdge,
			GraphEngineNode paramGraphEngineNode1, GraphEngineNode paramGraphEngineNode2) {
		try {
			if ((paramGraphEngineEdge == null) || (paramGraphEngineNode1 == null)
					|| (paramGraphEngineNode2 == null))
				return "";
			if ((paramGraphEngineEdge.getSource().getId()
					.equals(paramGraphEngineNode1.getId()))
					&& (paramGraphEngineEdge.getTarget().getId()
							.equals(paramGraphEngineNode2.getId())))
				return "";
			GraphEngineEdgeType localGraphEngineEdgeType = paramGraphEngineEdge
					.getType();
			if (paramGraphEngineEdge.getSource().getId()
					.equals(paramGraphEngineNode1.getId()))
				return localGraphEngineEdgeType.canMoveEdgeTarget(
						paramGraphEngineNode1.getType(),
						paramGraphEngineNode2.getType());
			return localGraphEngineEdgeType.canMoveEdgeSource(
					paramGraphEngineNode1.getType(),
					paramGraphEngineNode2.getType());
		} catch (Throwable localThrowable) {
			return localThrowable.getLocalizedMessage();
		}
	}

	/**
	 * Uses the same branching as canMoveEdge. If the source is unchanged, the target moves to the
	 * second node; otherwise only the source moves, to the first node, even when the target
	 * differs too. Any Throwable is discarded.
	 */
	public void moveEdge(GraphEngineEdge paramGraphEngineEdge,
			GraphEngineNode paramGraphEngineNode1, GraphEngineNode paramGraphEngineNode2) {
		try {
			if ((paramGraphEngineEdge == null) || (paramGraphEngineNode1 == null)
					|| (paramGraphEngineNode2 == null))
				return;
			if ((paramGraphEngineEdge.getSource().getId()
					.equals(paramGraphEngineNode1.getId()))
					&& (paramGraphEngineEdge.getTarget().getId()
							.equals(paramGraphEngineNode2.getId())))
				return;
			GraphEngineEdgeType localGraphEngineEdgeType = paramGraphEngineEdge
					.getType();
			if (paramGraphEngineEdge.getSource().getId()
					.equals(paramGraphEngineNode1.getId()))
				localGraphEngineEdgeType.moveEdgeTarget(paramGraphEngineEdge,
						paramGraphEngineNode2);
			else
				localGraphEngineEdgeType.moveEdgeSource(paramGraphEngineEdge,
						paramGraphEngineNode1);
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Returns null as soon as any edge definition runs from the first node's type to the second
	 * node's type, or runs the other way and allows reversed creation. For example, a definition
	 * X→Y with createReversed accepts both (X,Y) and (Y,X). Without such a definition, the first
	 * node type's canCreateEdge decides.
	 */
	public String canCreateEdge(GraphEngineNode paramGraphEngineNode1, GraphEngineNode paramGraphEngineNode2) {
		try {
			
			GraphEngineNodeType localGraphEngineNodeType1 = paramGraphEngineNode1.getType();
			GraphEngineNodeType localGraphEngineNodeType2 = paramGraphEngineNode2.getType();
			
			for (GraphEngineEdgeType edgeType : getDefinitions().getEdgeDefinitions().values()) {
				if (edgeType.getSourceType().equals(localGraphEngineNodeType1.getTypeId()) && edgeType.getTargetType().equals(localGraphEngineNodeType2.getTypeId())) {
					return null;
				}
				if (edgeType.isCreateReversed()) {
					if (edgeType.getSourceType().equals(localGraphEngineNodeType2.getTypeId()) 
							&& edgeType.getTargetType().equals(localGraphEngineNodeType1.getTypeId())) {
						return null;
					}
				}
			}
			if ((localGraphEngineNodeType1 == null)
					|| (localGraphEngineNodeType2 == null))
				return "";
			return localGraphEngineNodeType1.canCreateEdge(localGraphEngineNodeType2);
		} catch (Throwable localThrowable) {
			return localThrowable.getLocalizedMessage();
		}
	}

	/**
	 * Direct definitions are collected first; reversed ones are searched only when none match. An
	 * edge is created only when exactly one definition qualifies, so zero or several candidates
	 * create nothing. The nodes go to create in the caller's order even for a reversed match.
	 */
	public void createEdge(GraphEngineNode paramGraphEngineNode1, GraphEngineNode paramGraphEngineNode2) {
		
			GraphEngineNodeType sourceType = paramGraphEngineNode1.getType();
			GraphEngineNodeType targetType = paramGraphEngineNode2.getType();
			List<GraphEngineEdgeType> possibleLinks = new Vector<GraphEngineEdgeType>();  
			Map<String, GraphEngineEdgeType> edgeDefinitions= getDefinitions().getEdgeDefinitions();
			GraphEngineEdgeType edgeType = null;
			for (GraphEngineEdgeType  graphEngineEdge : edgeDefinitions.values()) {
				if (graphEngineEdge.getSourceType().equals(sourceType.getTypeId()) 
						&& graphEngineEdge.getTargetType().equals(targetType.getTypeId())) {
					possibleLinks.add(graphEngineEdge);  
				}
			}
			if (possibleLinks.size()==0) {
				// could be reverse
				for (GraphEngineEdgeType graphEngineEdge : edgeDefinitions.values()) {
					if (graphEngineEdge.isCreateReversed()) {
						if (graphEngineEdge.getSourceType().equals(targetType.getTypeId()) && 
								graphEngineEdge.getTargetType().equals(sourceType.getTypeId()))
							possibleLinks.add(graphEngineEdge);  
					}
				}
			}
			if (possibleLinks.size()==0) return;  // abort cannot create
			if (possibleLinks.size()==1) edgeType = possibleLinks.get(0);
			// TODO - need logic to pick edge that looks best
			if (edgeType !=null) {
				edgeType.create(paramGraphEngineNode1, paramGraphEngineNode2);
			}
	}

	/**
	 * The graph is cleared only when the new node is a different instance (a reference
	 * comparison), after the "Node" event has fired. This needs a graph to have been set already.
	 */
	public void setNode(Node paramNode) {
		Node localNode = this.node;
		this.node = paramNode;
		this.propertyChangeSupport.firePropertyChange("Node", localNode, paramNode);
		if (localNode != paramNode) {
			final GraphEngineGraph graph = getGraph();
			graph.clear();
		}
	}
	
	public Node getNode() {
		return node;
	}

	public String getConnectionName() {
		if ((this.node instanceof IViewerNode)) {
			return ((IViewerNode) this.node).getDBObject().getConnectionName();
		}
		return null;
	}

	public String getSchemaName() {
		if ((this.node instanceof IViewerNode)) {
			return ((IViewerNode) this.node).getDBObject().getSchemaName();
		}
		return null;
	}

	/**
	 * The connection is reached through the node's DBObject, so a node that is not an IViewerNode
	 * gives null here, and so do the connection name and schema methods above.
	 */
	public Connection getConnection() {
		if ((this.node instanceof IViewerNode)) {
			return ((IViewerNode) this.node).getDBObject().getConnection();
		}
		return null;		
	}

	/**
	 * Returns the canonical database version string, or null when getConnection finds no
	 * connection.
	 */
	public String getConnectionVersion() {
		Connection conn = getConnection();
		if (conn != null) {
			return DBUtil.getDbVersion(conn).toCanonicalString();
		}
		return null;
	}

	/**
	 * Works only on XML graph objects. The editor element is found on first use and then cached on
	 * the object. An id containing a dot is split at the first dot: "HR.MY_JOB" gives schema HR
	 * and name MY_JOB, and "A.B.C" gives A and "B.C". An id without a dot uses the model's schema.
	 * Nothing opens if no element is found.
	 */
	public void edit(GraphEngineObject object) {
		Element element = null;
		if (object instanceof XMLGraphEngineObject) {
			XMLGraphEngineObject xmlObject = (XMLGraphEngineObject)object;
			element = xmlObject.getElement();
			if (element==null) {
				String schemaName = getSchemaName();
				String name= xmlObject.getId();
				if (name.contains(".")) {
					schemaName = name.substring(0,name.indexOf('.'));
					name = name.substring(name.indexOf('.') + 1);
				}
				element = XMLGraphEngineUtils.getElement(this.getConnectionName(), xmlObject.getType().getTypeId(), schemaName, name);
				xmlObject.setElement(element);
			}
			if (element != null) {
				openEditor(element);
			}
		}
	}

	public void openEditor(Element element) {
		// The wait cursor is hidden in finally, so it is cleared even when the drill-down throws.
		WaitCursor waitCursor = Ide.getWaitCursor();
		try {
			waitCursor.show();
			NavSelectionListener.getInstance().performDrill(element, "1");
		} finally {
			waitCursor.hide();
		}
	}

	private ResourceBundle resourceBundle = emptyResourceBundle;
		
	public void setResourceBundle(ResourceBundle bundle) {
		resourceBundle = bundle;
	}
	
	/**
	 * ListResourceBundle.getBundle is the static ResourceBundle.getBundle. Any failure, such as a
	 * missing bundle, leaves the empty bundle in place instead of the earlier one.
	 */
	public void setResourceBundle(String bundleName) {
		try {
			resourceBundle = ListResourceBundle.getBundle(bundleName);
		} catch (Exception e) {
			resourceBundle = emptyResourceBundle;
		}		
	}	
	
	@Override
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
