/*
 * Checked exception that wraps another exception and reports that exception's message and
 * localized message as its own.
 */
package oracle.dbtools.raptor.migration.applications.engine;

public final class ApplicationEngineException extends Exception {

	private static final long serialVersionUID = -5338952624766114667L;

	private Exception m_nestedException;

	public ApplicationEngineException(Exception nestedException) {
		m_nestedException = nestedException;
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// The message is read from the wrapped exception on each call, so that exception must be
		// non-null.
		return m_nestedException.getMessage();
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	public String getLocalizedMessage() {
		return m_nestedException.getLocalizedMessage();
	}
}
