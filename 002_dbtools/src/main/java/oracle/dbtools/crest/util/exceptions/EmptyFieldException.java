package oracle.dbtools.crest.util.exceptions;

/**
 * A field of a dialog that must be filled is empty (or holds a name already taken); the message
 * is shown to the user.
 */
public class EmptyFieldException extends Exception {
	/**
	 * Checked, so every caller has to catch it or declare it.
	 */
	public EmptyFieldException(String message) {
		super(message);
	}
}
