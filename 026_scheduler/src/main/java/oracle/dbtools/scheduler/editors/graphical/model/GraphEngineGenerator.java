package oracle.dbtools.scheduler.editors.graphical.model;

/**
 * A GraphEngineGenerator generates nodes or edges to display.
 *
 */
public interface GraphEngineGenerator {
	
	/**
	 * Bind variable names for generator queries: owner and object name of the object, or of an
	 * edge's source and target.
	 */
	public static final String BIND_OWNER = "OWNER";
	public static final String BIND_OBJECT_NAME = "OBJECT_NAME";
	public static final String BIND_SRC_OWNER = "SRC_OWNER";
	public static final String BIND_SRC_OBJECT_NAME = "SRC_OBJECT_NAME";
	public static final String BIND_TGT_OWNER = "TGT_OWNER";
	public static final String BIND_TGT_OBJECT_NAME = "TGT_OBJECT_NAME";

	/**
	 * Gets the node type for which nodes or edges should be generated
	 * @return the type of nodes to generate
	 */
	public String getObjectType();
	
	/**
	 * Gets the definitions managed by the generator
	 * @return the graph engine definitions
	 */
	public GraphEngineDefinitions getDefinitions();
	
	/**
	 * Gets if the node or edge generator is able to generate 
	 * objects of the specified type
	 * @param objectType the object type to generate
	 * @return whether objects should be generated
	 */
	public boolean isGeneratorFor(String objectType);
	
}
