package oracle.dbtools.raptor.migration.applications.engine;

import java.util.Calendar;

/**
 * Event with an id, a source name, an optional payload and its creation time.
 */
public class EngineEvent {

	/**
	 * Payload is an EngineCogState[] of per-cog snapshots.
	 */
	public static final int PROGRESS_INFORMATION = 1;
	
	public static final int JOB_COMPLETE= 2;
	
	/**
	 * Sent with a null payload.
	 */
	public static final int CANCELLED = -1;
	
	private int m_eventId;
	private String m_source;
	private Object m_supplementaryData;
	private long m_timestamp;
	
	public EngineEvent(int eventId, String source, Object supplementaryData) {
		setEventId(eventId);
		setSource(source);
		setSupplementaryData(supplementaryData);
		// Timestamp is taken at construction, in milliseconds since the epoch.
		setTimestamp();
	}


	/**
	 * @return the m_eventId
	 */
	public int getEventId() {
		return m_eventId;
	}

	/**
	 * @param m_eventId the m_eventId to set
	 */
	protected void setEventId(int m_eventId) {
		this.m_eventId = m_eventId;
	}

	/**
	 * @return the m_source
	 */
	public String getSource() {
		return m_source;
	}

	/**
	 * @param m_source the m_source to set
	 */
	protected void setSource(String m_source) {
		this.m_source = m_source;
	}

	/**
	 * @return the m_supplementaryData
	 */
	public Object getSupplementaryData() {
		return m_supplementaryData;
	}

	/**
	 * @param m_supplementaryData the m_supplementaryData to set
	 */
	protected void setSupplementaryData(Object m_supplementaryData) {
		this.m_supplementaryData = m_supplementaryData;
	}

	/**
	 * Sets the m_timestamp to the current time
	 */
	protected void setTimestamp() {
		
		// invoke the underlying OS system clock
		m_timestamp = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * @return the m_timestamp
	 */
	public long getTimestamp() {
		return m_timestamp;
	}
	
}
