package oracle.dbtools.scheduler.editors.graphical.model;

import java.util.List;
import java.util.Map;

/**
 * A GraphEngineType describes the display properties, help context
 * and actions for a specific type of component
 * to be displayed on screen.
 * 
 */
public interface GraphEngineType {

	/**
	 * Gets the definitions this type belongs to.
	 */
	public GraphEngineDefinitions getDefinitions();
	
	/**
	 * Type id, the key used in the definitions maps.
	 */
	public String getTypeId();
		
	public String getStyle();
	
	/**
	 * Actions of this type indexed by action id.
	 */
	public Map<String,GraphEngineAction> getActions();
	
	public GraphEngineAction getAction(String id);
	
	public GraphEngineAction getPopupActions(String id);
	
	public List<GraphEngineAction> getPopupActions();
	
	public Map<String,GraphEngineDrop> getDrops();
	
	public GraphEngineDrop getDrop(String id);
	
	/**
	 * Whether this type accepts a drop of all the given types.
	 */
	public boolean canAcceptDrop(GraphEngineType... dropType);
	
	/**
	 * Action run when an object from outside the graph is dropped.
	 */
	public GraphEngineAction getExternalDropAction();
	
	public boolean isExternalDropAllowed();

	public String getToolTip();
	
}
