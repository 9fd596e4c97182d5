package oracle.dbtools.crest.model;

import java.util.Collection;
import java.util.Iterator;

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

	Iterator iterator();

	Object[] toArray();

	boolean canSort();

	void sort();

}
