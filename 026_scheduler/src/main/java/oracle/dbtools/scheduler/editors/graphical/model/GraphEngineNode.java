package oracle.dbtools.scheduler.editors.graphical.model;

import java.util.Collection;

/**
 * A GraphEngineNode represents a node 
 * to be displayed on screen as an associated visual
 * representation. It is the basic element of a graph.
 * 
 */
public interface GraphEngineNode extends GraphEngineObject {
		
	/**
	 * Gets the complete list of child nodes
	 * in the node
	 * @return
	 */
	public Collection<GraphEngineNode> getChildNodes();
	
	/**
	 * Gets the child node with the specified identifier
	 * or null if not found
	 * @return
	 */
	public GraphEngineNode getChildNode(String id);
	
	/**
	 * Gets the child node belonging to the specified object type
	 * @param objectType
	 * @param create
	 * @return
	 */
	public GraphEngineNode getChildNode(String objectType, boolean create);
	
	/**
	 * Adds the specified node as child of the current node
	 * @param childNode
	 * @return
	 */
	public boolean add(GraphEngineNode childNode);
	
	/**
	 * Removes the specified node as child of the current node
	 * @param removeNode
	 */
	public void remove(GraphEngineNode removeNode);

	/**
	 * Adds the specified egde as child of the current node
	 * @param childEdge
	 * @return
	 */
	public boolean add(GraphEngineEdge childEdge);
	
	/**
	 * Removes the specified edge as child of the current node
	 * @param removeEdge
	 */
	public void remove(GraphEngineEdge removeEdge);

	/**
	 * Gets the NodeType associated to the Node
	 * @return the node type
	 */
	public GraphEngineNodeType getType();

	/**
	 * Gets the connection schema
	 * @return
	 */
	public String getConnectionSchema();
	
	/**
	 * Gets the owner
	 * @return
	 */
	public String getOwner();
	
	/**
	 * Gets the name
	 * @return
	 */
	public String getName();
	
}
