package oracle.dbtools.crest.model.reference;

import java.util.Iterator;

/**
 * A reference to design objects: to one object (ModelIDObjectReference), to several through its
 * child references (CompositeReference) or to none (NullReference). It carries named properties.
 */
public interface Reference {

	/**
	 * This is a shared zero-length array; because it holds nothing, one instance can serve every
	 * caller.
	 */
	Reference[] PROTOTYPE = new Reference[0];

	int getReferenceId();

	String getIdString();

	String getObjectId();

	boolean refersTo(Reference reference);

	boolean isNullReference();

	boolean isCompositeReference();

	boolean isModelIDObjectReference();

	/**
	 * @return the references to single objects this reference is made of.
	 */
	Iterator getSingleTargetReferences();

	String getProperty(String propertyName);

	void setProperty(String propertyName, String propertyValue);

	boolean hasProperty(String propertyName);

	boolean hasProperty(String propertyName, String propertyValue);

	/**
	 * Unlike hasProperty, this looks for the property among the references this reference is made
	 * of.
	 */
	boolean containsReferenceWithProperty(String propertyName, String propertyValue);

	void removeReferenceWithProperty(String propertyName, String propertyValue);

}
