package oracle.dbtools.crest.model.reference;

/**
 * Makes the object a forward reference stands for, once what it needs exists.
 */
public interface Creator {

	/**
	 * @return true when create can be called now.
	 */
	boolean canCreateNow();

	/**
	 * @return the created object, a ModelIDObject.
	 */
	Object create();

}
