/*
 * Checked exception signalling that text could not be parsed into a property value.
 */
package oracle.dbtools.crest.model.propertyholder;

public class PropertyParseException extends Exception {

	public PropertyParseException() {
		super();
	}

	public PropertyParseException(String message) {
		super(message);
	}

}
