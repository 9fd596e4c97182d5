package oracle.dbtools.scheduler.editors.graphical.model;

import java.util.List;
import java.util.Map;

/**
 * A GraphEngineNodeGenerator generates nodes of 
 * the specified type 
 * 
 */
public interface GraphEngineNodeGenerator extends GraphEngineGenerator {

	/**
	 * Generates graph objects from the bind values keyed by the BIND_* names.
	 */
	public List<GraphEngineObject> generate(Map<String,Object> bindMap);
	
}
