package oracle.dbtools.crest.model.design.storage.db2;

/**
 * A storage object to which an owner can be assigned.
 */
public interface OwnedObject {
	/**
	 * Sets the owner of this object. The default owner in the owner set, if
	 * any, can be set by passing null as the owner.
	 * 
	 * @param owner
	 *            the owner
	 */
	public void setOwner(Owner owner);

	/**
	 * Returns the value of owner. This method always returns an owner; if it
	 * has not been explicitly set, then the default owner method will be
	 * called.
	 * 
	 * @return the owner
	 */
	public Owner getOwner();

}
