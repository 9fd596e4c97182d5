package oracle.dbtools.crest.util.exceptions;

/**
 * The user cancelled a long operation; callers stop quietly.
 */
public class CancelException extends RuntimeException {
	/**
	 * Unchecked, so it can pass through methods that declare no exceptions.
	 */
	public CancelException() {
		super();
	}

	public CancelException(String message) {
		super(message);
	}
}
