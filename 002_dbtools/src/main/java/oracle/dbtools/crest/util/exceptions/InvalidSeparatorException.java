package oracle.dbtools.crest.util.exceptions;

/**
 * A line of a file read does not hold the separator given.
 */
public class InvalidSeparatorException extends Exception {
	/**
	 * Checked, so whatever reads the file has to catch it or declare it.
	 */
	public InvalidSeparatorException(String message) {
		super(message);
	}
}
