package oracle.dbtools.scheduler.editors.graphical.model;

import java.util.Collection;

import oracle.ide.Context;

/**
 * A GraphEngineGraph represents a general graph 
 * to be displayed on screen as an associated visual
 * representation and belonging to a defined model.
 * It is a special type of node which represents a graph.
 *
 */
public interface GraphEngineGraph extends GraphEngineNode {
	
	/**
	 * Gets the actual model
	 * @return
	 */
	public GraphEngineModel getModel();

    /**
     * Add IDE context to the model
     * @param context
     */
	public void addContext(Context context);
    
    /**
     * Remove IDE context from the model
     * @param context
     */
	public void removeContext(Context context);
    
	/**
	 * Gets the complete list of nodes 
	 * in the graph
	 * @return nodes
	 */
	public Collection<GraphEngineNode> getNodes();
	
	/**
	 * Gets the node with the specified id from the graph.
	 */
	public GraphEngineNode getNode(String id);
	
	/**
	 * Gets the complete list of edges
	 * in the graph
	 * @return edges
	 */
	public Collection<GraphEngineEdge> getEdges();
	
	/**
	 * Gets the complete list of edges going out of
	 * the specified node
	 * @param sourceNode the source node
	 * @return edges
	 */
	public Collection<GraphEngineEdge> getEdgesOutboundFrom(GraphEngineNode sourceNode);

	/**
	 * Gets the complete list of edges coming into
	 * the specified node
	 * @param targetNode the target node
	 * @return edges
	 */
	public Collection<GraphEngineEdge> getEdgesInboundTo(GraphEngineNode targetNode);
	
	/**
	 * Gets the edge with the specified id
	 * @param id the id  of the edge
	 * @return the edge with the specified id
	 */
	public GraphEngineEdge getEdge(String id);
	
	/**
	 * Removes all the nodes in the graph
	 */
	public void clear();
	
	/**
	 * Refreshes the graph
	 */
	public void refresh();
	
}
