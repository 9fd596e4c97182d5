package oracle.dbtools.crest.model.design;

import java.util.Iterator;

import oracle.dbtools.crest.util.propertymap.PropertyMap;

/**
 * A constraint on the values of a domain, attribute or column: a check, a value list (enumeration)
 * or none; its data is kept as named properties.
 */
public interface Constraint extends PropertyMap {

	String getName();

	/**
	 * The boolean result reports the outcome of the rename.
	 */
	boolean setName(String name);

	/**
	 * @return the type name written to and read from the design files.
	 */
	String getType();

	/**
	 * Tests a type name of the same form that getType returns.
	 */
	boolean isType(String type);

	/**
	 * @return the names of the constraint's values.
	 */
	Iterator values();

}
