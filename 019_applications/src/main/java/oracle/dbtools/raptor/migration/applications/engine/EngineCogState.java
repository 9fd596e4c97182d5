/*
 * Contract for an object holding a string id and a process state, with five predefined state
 * string constants.
 */
package oracle.dbtools.raptor.migration.applications.engine;

public interface EngineCogState {
	
	String INITIALISING = "INITIALISING";
	
	String DISABLING = "DISABLING";
	
	String SCANNING = "SCANNING";
	
	String DONE= "DONE";
	
	String FINISHED= "FINISHED";
	
	String getProcessState();
	
	/**
	 * @param id
	 */
	void setId(String id);
	
	String getId();

	/**
	 * @param string
	 */
	void setProcessState(String string);
}
