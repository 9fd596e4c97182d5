/*
 * Signals an error found while reading repeat interval text, carrying where it happened. Each
 * constructor builds its message from the REPEAT_INTERVAL_EXCEPTION_ERROR resource, filled with
 * the locator's line, column and the localized message. It then keeps a clone of the locator,
 * which getLineNumber and getColumnNumber read.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval;

import oracle.dbtools.scheduler.SchedulerArb;

public class RepeatIntervalParseException extends RepeatIntervalException {

	private RepeatIntervalLocator locator;

	public RepeatIntervalParseException(RepeatIntervalLocator locator, String message) {
		// The message comes from a static helper because it is needed as the super argument,
		// before any instance method may be called.
		super(getErrorMessage(locator, message));
		// Keeps a clone rather than the caller's own locator instance.
		this.locator = (RepeatIntervalLocator) locator.clone();
	}

	public RepeatIntervalParseException(RepeatIntervalLocator locator, String message, Object...args) {
		super(getErrorMessage(locator, message, args));
		this.locator = (RepeatIntervalLocator) locator.clone();
	}

	public RepeatIntervalParseException(RepeatIntervalLocator locator, Throwable cause, String message, Object...args) {
		super(getErrorMessage(locator, message, args), cause);
		this.locator = (RepeatIntervalLocator) locator.clone();
	}

	public RepeatIntervalParseException(RepeatIntervalLocator locator, Throwable cause, String message) {
		super(getErrorMessage(locator, message), cause);
		this.locator = (RepeatIntervalLocator) locator.clone();
	}

	public int getLineNumber() {
		return this.locator.getLineNumber();
	}

	public int getColumnNumber() {
		return this.locator.getColumnNumber();
	}

	/**
	 * With arguments, the message key is formatted with them; the overload below instead looks the
	 * key's text up as is.
	 */
	private static String getErrorMessage(RepeatIntervalLocator locator, String message, Object...args) {
		return SchedulerArb.format("REPEAT_INTERVAL_EXCEPTION_ERROR",
		    locator.getLineNumber(),
		    locator.getColumnNumber(),
		    SchedulerArb.format(message, args)); //$NON-NLS-1$
	}

	private static String getErrorMessage(RepeatIntervalLocator locator, String message) {
		return SchedulerArb.format("REPEAT_INTERVAL_EXCEPTION_ERROR",
		    locator.getLineNumber(),
		    locator.getColumnNumber(),
		    SchedulerArb.getString(message)); 
	}

}
