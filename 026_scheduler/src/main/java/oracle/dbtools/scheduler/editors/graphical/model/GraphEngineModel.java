package oracle.dbtools.scheduler.editors.graphical.model;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.util.List;
import java.util.ResourceBundle;

import oracle.ide.model.Element;
import oracle.ide.model.Node;

/**
 * A GraphEngineModel is the central representation of 
 * DBMS_SCHEDULER objects in the editor, based on the
 * correspondent definitions of the various object types
 * and holding the graph of nodes and edges with their
 * properties.
 *
 */
public interface GraphEngineModel {
    /**
     * Property names under which model and object values are stored or passed.
     */
    public static final String PROP_DBOBJ = "dbobj";
    public static final String PROP_OWNER = "owner";
    public static final String PROP_OBJECT_NAME = "objectName";
    public static final String PROP_ELEMENT = "element";
    public static final String PROP_OBJTYPE = "objType";
    public static final String PROP_NAME = "name";
    public static final String PROP_LOCATION = "location";

    /**
     * The IDE node the model is attached to.
     */
    public void setNode(Node node);
    public Node getNode();
	
	/**
	 * Gets the connection object to execute DB operations
	 * @return
	 */
	public Connection getConnection();
	
	/**
	 * Gets the connection name to execute DB operations
	 * @return
	 */
	public String getConnectionName();
	
	/**
	 * Gets the connection schema
	 * @return
	 */
	public String getSchemaName();
	
	/**
	 * Gets the database version
	 * @return
	 */
	public String getConnectionVersion();
	
	/**
	 * Gets the model name
	 * @return
	 */
	public String getName();
	
	/**
	 * Gets the localized resource bundle correspondent to the 
	 * current model
	 * @return
	 */
	public ResourceBundle getResourceBundle();
	
	/**
	 * Add an observer to the current model
	 * @param observer
	 */
	public void addObserver(GraphEngineModelObserver observer);

	/**
	 * Removes the specified observer from the current model
	 * @param observer
	 */
	public void removeObserver(GraphEngineModelObserver observer);

	/**
	 * Gets the graph engine definitions for the specific model
	 * @return
	 */
	public GraphEngineDefinitions getDefinitions();
	
	/**
	 * Gets the graph managed by the model
	 * @return
	 */
	public GraphEngineGraph getGraph();

    /**
     * Import DBMS_SCHEDULER definitions in current model
     * @param element
     * @param location
     * @returns List<GraphEngineObject>
     */
    public List<GraphEngineObject> importElement(Element element, Point2D location);
	
	/**
	 * Drops the graph object
	 * @param target
	 * @param source
	 * @return
	 */
	public boolean drop(GraphEngineObject target, GraphEngineObject[] source);
	
	/**
	 * Checks if an edge can be moved
	 * @param edge
	 * @param oldTarget
	 * @param newTarget
	 * @return
	 */
	public String canMoveEdge(GraphEngineEdge edge, GraphEngineNode oldTarget, GraphEngineNode newTarget);
	
	/**
	 * Moves an edge
	 * @param edge
	 * @param oldTarget
	 * @param newTarget
	 */
	public void moveEdge(GraphEngineEdge edge, GraphEngineNode oldTarget, GraphEngineNode newTarget);

	/**
	 * Checks if an object can be created between the specified source and target
	 * @param source
	 * @param target
	 * @return
	 */
	public String canCreateEdge(GraphEngineNode source, GraphEngineNode target);

	/**
	 * Creates an object between the specified source and target
	 * @param source
	 * @param target
	 */
	public void createEdge(GraphEngineNode source, GraphEngineNode target);
	
	/**
	 * Edits a selected object
	 * @param object
	 */
	public void edit(GraphEngineObject object);

}
