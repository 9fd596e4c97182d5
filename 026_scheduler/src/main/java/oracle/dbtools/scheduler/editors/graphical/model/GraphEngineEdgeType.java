package oracle.dbtools.scheduler.editors.graphical.model;

/**
 * A GraphEngineEdgeType defines the display properties,
 * creation rules and actions
 * of a specific type of edge in a Scheduler object graph
 * 
 */
public interface GraphEngineEdgeType extends GraphEngineType {

	/**
	 * Gets the edge source id type
	 * @return the source id type
	 */
	public String getSourceType();
	
	/**
	 * Gets the edge target id type
	 * @return the target id type
	 */
	public String getTargetType();
	
	/**
	 * Gets whether the edge is directed
	 * @return whether the edge is directed
	 */
	public boolean isDirected();
	
	/**
	 * Gets whether to load the source node
	 * @return whether to load the source node
	 */
	public boolean isLoadSource();
	
	/**
	 * Gets whether to load the target node
	 * @return whether to load the target node
	 */
	public boolean isLoadTarget();
	
	/**
	 * Gets whether freshly created edges should be reversed upon creation
	 * @return whether edges should be reversed
	 */
	public boolean isCreateReversed();

	/**
	 * Validates whether an edge on the old source can be moved 
	 * to the new source
	 * @param oldSource the old source node
	 * @param newSource the new source node
	 * @return whether edge should be moved to specified source
	 */
	public String canMoveEdgeSource(GraphEngineNodeType oldSource, GraphEngineNodeType newSource);
	
	/**
	 * Moves the specified edge to the new source
	 * @param oldEdge the edge to replace
	 * @param newSource the new source
	 * @return the new edge
	 */
	public GraphEngineEdge moveEdgeSource(GraphEngineEdge oldEdge, GraphEngineNode newSource);

	/**
	 * Validates whether an edge on the old target can be moved 
	 * to the new target
	 * @param oldTarget the old target node
	 * @param newTarget the new target node
	 * @return whether edge should be moved to specified target
	 */
	public String canMoveEdgeTarget(GraphEngineNodeType oldTarget, GraphEngineNodeType newTarget);
	
	/**
	 * Moves the specified edge to the new target
	 * @param oldEdge the edge to replace
	 * @param newTarget the new target
	 * @return the new edge
	 */
	public GraphEngineEdge moveEdgeTarget(GraphEngineEdge oldEdge, GraphEngineNode newTarget);
	
	/**
	 * Creates a new edge with the specified origin and destination
	 * @param origin the origin node
	 * @param destination the destination node
	 * @return the link to create
	 */
	public GraphEngineEdge create(GraphEngineNode origin, GraphEngineNode destination);


}
