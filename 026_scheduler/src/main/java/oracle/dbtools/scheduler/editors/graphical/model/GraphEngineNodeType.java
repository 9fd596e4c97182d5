package oracle.dbtools.scheduler.editors.graphical.model;

import java.awt.Dimension;

/**
 * A GraphEngineNodeType defines the display properties,
 * creation rules and actions
 * of a specific type of node in a graph
 * 
 */
public interface GraphEngineNodeType extends GraphEngineType {
	
	/**
	 * Gets the size of the node
	 * @return the size
	 */
	public Dimension getSize();

	/**
	 * Validates whether this source node specification can create an edge to the specified target node
	 * @param target
	 * @return whether the edge design rules are met between source and target
	 */
	public String canCreateEdge(GraphEngineNodeType target);

}
