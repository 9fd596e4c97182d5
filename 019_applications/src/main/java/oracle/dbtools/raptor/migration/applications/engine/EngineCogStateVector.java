/*
 * Mutable holder implementing the state contract: it stores an id and a process state that starts
 * as INITIALISING and can be changed freely. takeSnapshot copies both values into a new instance,
 * so later changes here do not reach the copy.
 */
package oracle.dbtools.raptor.migration.applications.engine;

public class EngineCogStateVector implements EngineCogState {
	
	private String m_currentProcessState;
	private String m_id;
	
	/**
	 * @param id
	 */
	public EngineCogStateVector(String id) {
		m_id = id;
		m_currentProcessState = INITIALISING;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.raptor.migration.applications.engine.EngineCogState#getProcessState()
	 */
	@Override
	public final String getProcessState() {
		return m_currentProcessState;
	}

	/**
	 * @param string the m_currentProcessState to set
	 */
	public void setProcessState(String string) {
		m_currentProcessState = string;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.raptor.migration.applications.engine.EngineCogState#getId()
	 */
	public String getId() {
		return m_id;
	}
	
	public EngineCogState takeSnapshot() {
		EngineCogState snapshot = new EngineCogStateVector(getId());
		snapshot.setId(getId());
		// Replaces the INITIALISING value the constructor set, so the copy matches the current
		// state.
		snapshot.setProcessState(getProcessState());
		return snapshot;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.raptor.migration.applications.engine.EngineCogState#setId(java.lang.String)
	 */
	public void setId(String id) {
		m_id = id;
	}

}
