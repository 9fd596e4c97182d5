package oracle.dbtools.scheduler.panels.common.repeatinterval;

/***
 * RepeatIntervalException
 * Indicates a problem parsing / processing a Repeat Interval value.
 *
 */
public class RepeatIntervalException extends Exception {

	public RepeatIntervalException() {
		super();
	}

	/**
	 * @param message
	 */
	public RepeatIntervalException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public RepeatIntervalException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public RepeatIntervalException(Throwable cause) {
		super(cause);
	}
}
