package oracle.dbtools.crest.model.reference;

/**
 * Values of the flag properties of references.
 */
public interface ReferencePropertyNames {

	/**
	 * Flag values are stored as text, so compare them with equals(), not ==.
	 */
	String VALUE_TRUE = "true";

	String VALUE_FALSE = "false";

}
