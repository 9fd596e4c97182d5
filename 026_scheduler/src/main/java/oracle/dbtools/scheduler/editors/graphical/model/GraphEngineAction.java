package oracle.dbtools.scheduler.editors.graphical.model;

import java.util.Map;

/**
 * A GraphEngineAction  describes an action which can be 
 * executed on a graph of Scheduler objects.
 *
 */
public interface GraphEngineAction {
	
	// parameter keys for the execution context
	public static final String PARAM_OBJECT			= "OBJECT";
	/**
	 * Keys for the map passed to execute(); the source and target entries carry the endpoints of
	 * the edge being acted on.
	 */
	public static final String PARAM_SOURCE			= "SOURCE";
	public static final String PARAM_TARGET			= "TARGET";
	/**
	 * The NEW* keys hold the replacement endpoint when an edge's source or target is being moved.
	 */
	public static final String PARAM_NEW_SOURCE		= "NEWSOURCE";
	public static final String PARAM_NEW_TARGET		= "NEWTARGET";
	
	/**
	 * Action kinds; the MOVE ones pair with the NEW* context keys above.
	 */
	public static final String ACTION_CREATE		= "CREATE";
	public static final String ACTION_DELETE		= "DELETE";
	public static final String ACTION_MOVE_SOURCE	= "MOVE_SOURCE";
	public static final String ACTION_MOVE_TARGET	= "MOVE_TARGET";

	/**
	 * Numeric id of the action, separate from the String returned by getId().
	 */
	public int getActionID();

	/**
	 * Message shown to ask the user before the action runs.
	 */
	public String getConfirmMsg();
	
	/**
	 * Gets the id of the type for help
	 * @return
	 */
	public String getHelpId();
	
	/**
	 * Gets the editor model that manages
	 * the action
	 * @return
	 */
	public GraphEngineModel getModel();
	
	/**
	 * Gets the action controller class which will be used to manage
	 * the action
	 * @return
	 */
	public String getControllerClassName();

	/**
	 * Gets the unique identifier of the action
	 * @return
	 */
	public String getId();
	
	/**
	 * Gets the action title
	 * @return
	 */
	public String getTitle();
	
	/**
	 * Gets the icon
	 * @return
	 */
	public String getIcon();
	
	/**
	 * Gets whether the action is for items or other types
	 * @return
	 */
	public boolean isItem();
	
	/**
	 * Gets whether the action reloads the graph or not
	 * @return
	 */
	public boolean isReload();
	
	/**
	 * Gets whether the action is for deleting objects
	 * @return
	 */
	public boolean isDelete();
	
	/**
	 * Gets whether the action can be executed when the model is read only
	 * @return
	 */
	public boolean isAllowedWhenReadOnly();
	
	/**
	 * Executes the action given the current graphical context
	 * @param context
	 * @return
	 */
	public String execute(Map<String,Object> context);
	
}
