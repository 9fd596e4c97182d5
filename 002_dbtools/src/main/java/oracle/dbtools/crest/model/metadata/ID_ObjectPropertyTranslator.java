package oracle.dbtools.crest.model.metadata;

/**
 * Turns a property value that refers to another object into that object's ID for writing, and an
 * ID read back into the object; the type names the property or the kind of item.
 */
public interface ID_ObjectPropertyTranslator {

	/**
	 * Inverse of translateObjectToID for the same type.
	 */
	Object translateIdToObject(String type, String id);

	String translateObjectToID(String type, Object object);

}
