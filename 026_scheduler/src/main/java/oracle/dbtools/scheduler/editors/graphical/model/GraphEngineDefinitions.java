package oracle.dbtools.scheduler.editors.graphical.model;

import java.util.List;
import java.util.Map;

/**
 * GraphEngineDefinitions stores the definitions of 
 * various objects that make a graph. These definitions
 * include information about nodes, edges, and generators.
 * 
 */
public interface GraphEngineDefinitions {

	/**
	 * Gets the model associated to the definitions
	 * @return the model
	 */
	public GraphEngineModel getModel();
	
	/**
	 * Gets the engine layout used by the graph definitions
	 * @return the layout
	 */
	public Object getLayout();
	
	// nodes
	
	/**
	 * Gets the root node definition
	 * @return the root
	 */
	public GraphEngineNodeType getRootDefinition();
	
	/**
	 * Gets the list of all node definitions indexed by type id
	 * @return the node definitions
	 */
	public Map<String,GraphEngineNodeType> getNodeDefinitions();
	
	/**
	 * Gets a specific node type from its id
	 * @param id
	 * @return the node definition
	 */
	public GraphEngineNodeType getNodeDefinition(String id);
	
	// edges
	
	/**
	 * Gets the list of all edge definitions indexed by type id
	 * @return the edge definitions
	 */
	public Map<String,GraphEngineEdgeType> getEdgeDefinitions();
	
	/**
	 * Gets a specific edge type from its id
	 * @param id
	 * @return the edge definition
	 */
	public GraphEngineEdgeType getEdgeDefinition(String id);
	
	/**
	 * Gets if edge generation is in progress and
	 * should not generate new edges
	 * @return
	 */
	public boolean isGeneratingEdges();
	
	/**
	 * Sets if edge generation is in progress and
	 * should not generate new edges
	 * @param generatingEdges
	 */
	public void setGeneratingEdges(boolean generatingEdges);
	
	// generators

	/**
	 * Gets the complete list of node generators
	 * @return the node generators
	 */
	public List<GraphEngineNodeGenerator> getNodeGenerators();
	
	/**
	 * Gets the list of node generators for a specific object type
	 * @param objectType the object type
	 * @return the node generators
	 */
	public List<GraphEngineNodeGenerator> getNodeGeneratorsFor(String objectType);
	
	/**
	 * Gets the complete list of edge generators
	 * @return the edge generators
	 */
	public List<GraphEngineEdgeGenerator> getEdgeGenerators();
	
	/**
	 * Gets the list of edge generators for a specific object type
	 * @param objectType the object type
	 * @return the edge generators
	 */
	public List<GraphEngineEdgeGenerator> getEdgeGeneratorsFor(String objectType);

	/**
	 * Gets the list of edge generators with the specified source node type
	 * @param sourceType the source node type
	 * @return the edge generators
	 */
	public List<GraphEngineEdgeGenerator> getEdgeGeneratorsOutboundFrom(String sourceType);
	
	/**
	 * Gets the list of edge generators with the specified target node type
	 * @param targetType the target node type
	 * @return the edge generators
	 */
	public List<GraphEngineEdgeGenerator> getEdgeGeneratorsInboundTo(String targetType);
	
}
