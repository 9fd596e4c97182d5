package oracle.dbtools.crest.model.propertyholder;

/**
 * Checks a property value before it is set: accept tells whether it is valid, error and
 * getErrorMessage why not; parse turns the entered value into the property's value.
 */
public interface PropertyVerifier {

	boolean accept(Object source);

	String error(Object source);

	String getErrorMessage(Object source);

	/**
	 * This checks a value given as text, whereas accept takes any object.
	 */
	boolean acceptString(String source);

	Object parse(Object source);

}
