package oracle.dbtools.crest.model.design.storage.db2;

public class OwnedObjectImpl implements OwnedObject {

	private Owner owner = null;

	private OwnerSet ownerSet = null;

	/**
	 * This method must be called before any other method. Sets the ownerSet
	 * field, which cannot be null.
	 * 
	 * @param ownerSet
	 *            the ownerSet
	 */
	public void setOwnerSet(OwnerSet ownerSet) {
		this.ownerSet = ownerSet;
	}

	/**
	 * Returns the value of ownerSet.
	 * 
	 * @return the ownerSet
	 */
	public OwnerSet getOwnerSet() {
		// Fails fast instead of returning null, since getOwner depends on a set being present.
		if (ownerSet == null)
			throw new IllegalStateException("OwnerSet must be set before calling other methods");
		return ownerSet;
	}

	/**
	 * Sets the value of owner. If null, the default owner on the set will be
	 * used.
	 */
	@Override
	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	/**
	 * Returns the value of owner. If this value is null, the owner is set to
	 * the default owner on the ownerSet, which cannot be null.
	 */
	@Override
	public Owner getOwner() {
		// The default owner is cached on first read. Later changes to the set's default are not
		// seen until setOwner(null) is called again.
		if (owner == null)
			owner = getOwnerSet().getDefaultOwner();
		return owner;
	}

}
