package oracle.dbtools.crest.model;

import java.util.Collection;

/**
 * A set of model elements: DesignObjectSet and ModelObjectSet. Its text is the set's name.
 */
public interface ElementSet {

	int size();

	boolean isEmpty();

	/**
	 * Adds all elements of this set to the given collection.
	 */
	void addAllElementsTo(Collection collection);

	boolean canSort();

	void sort();

}
