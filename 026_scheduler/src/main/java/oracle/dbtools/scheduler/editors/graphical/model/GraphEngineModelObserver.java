package oracle.dbtools.scheduler.editors.graphical.model;

/**
 * Observer of the model's life cycle for nodes and edges
 * 
 *  
 */
public interface GraphEngineModelObserver {	
	/**
	 * Called by the model when a node is added, updated or removed.
	 */
	public void nodeAdded(GraphEngineNode node);
	public void nodeUpdated(GraphEngineNode node);
	public void nodeRemoved(GraphEngineNode node);
	
	/**
	 * Called by the model when an edge is added, updated or removed.
	 */
	public void edgeAdded(GraphEngineEdge edge);
	public void edgeUpdated(GraphEngineEdge edge);
	public void edgeRemoved(GraphEngineEdge edge);
}
