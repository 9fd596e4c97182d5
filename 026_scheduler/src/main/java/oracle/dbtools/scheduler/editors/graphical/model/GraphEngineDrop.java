package oracle.dbtools.scheduler.editors.graphical.model;

/**
 * A GraphEngineDrop describes the mechanism to accept 
 * objects that are dropped on a node of a specific type
 * 
 */
public interface GraphEngineDrop {

	/**
	 * Gets the node type that can accept a drop
	 * @return the node type id
	 */
	public String getDropSourceTypeId();
	
	/**
	 * Gets the drop action
	 * @return the action
	 */
	public GraphEngineAction getAction();
	
	/**
	 * Gets if the drop can accept all the types of objects specified
	 * @param dropTypes the types of the dropped objects
	 * @return whether the nodes can be dropped
	 */
	public boolean canAccept(GraphEngineType... dropTypes);
	
	
}
