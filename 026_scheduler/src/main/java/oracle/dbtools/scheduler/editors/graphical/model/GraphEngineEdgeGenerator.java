package oracle.dbtools.scheduler.editors.graphical.model;

import java.util.List;

/**
 * A GraphEngineEdgeGenerator generates graph edges
 * based on a specific graph node.
 *  
 */
public interface GraphEngineEdgeGenerator extends GraphEngineGenerator {

	/**
	 * Gets whether this generator can generate edges with the specified target node type
	 * @param targetType
	 * @return
	 */
	public boolean isGeneratorForTarget(String targetType);
	
	/**
	 * Gets whether this generator can generate edges with the specified source node type
	 * @param sourceType
	 * @return
	 */
	public boolean isGeneratorForSource(String sourceType);
	
	/**
	 * Gets the edge type for the generated edges
	 * @return
	 */
	public GraphEngineEdgeType getEdgeType();
	
	/**
	 * Gets the type for the source node
	 * @return
	 */
	public String getSourceType();
	
	/**
	 * Gets the type for the target node
	 * @return
	 */
	public String getTargetType();

	/**
	 * Generate edges with current node as target
	 * @param target
	 * @return
	 */
	public List<GraphEngineEdge> generateInboundTo(GraphEngineNode target);
	
	/**
	 * Generate edges with current node as source
	 * @param source
	 * @return
	 */
	public List<GraphEngineEdge> generateOutboundFrom(GraphEngineNode source);

}
