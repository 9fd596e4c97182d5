package oracle.dbtools.crest.model;

/**
 * An object with a name and a long name (the name qualified by its container).
 */
public interface LongNameObject {

	String getName();

	/**
	 * Tells apart objects of the same name in different containers.
	 */
	String getLongName();

}
