package oracle.dbtools.scheduler.editors.graphical.model;

/**
 * A GraphEngineEdge represents an edge in the graph, 
 * linking two graph nodes together
 *
 */
public interface GraphEngineEdge extends GraphEngineObject {

	/**
	 * Gets the edge source
	 * @return the source
	 */
	public GraphEngineNode getSource();

	/**
	 * Gets the edge target
	 * @return the target
	 */
	public GraphEngineNode getTarget();
	
	/**
	 * Gets whether the edge is directed or not
	 * @return whether the edge is directed
	 */
	public boolean isDirected();
	
	/**
	 * Gets the EdgeType associated to the Edge
	 * @return the edge type
	 */
	public GraphEngineEdgeType getType();
	
}
