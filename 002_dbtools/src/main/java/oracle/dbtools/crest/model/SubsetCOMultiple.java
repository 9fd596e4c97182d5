package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A subset whose elements are not checked against a single container.
 */
public abstract class SubsetCOMultiple extends SubsetCO implements SetListener {
	/**
	 * A subset that can hold elements from any container.
	 */
	public SubsetCOMultiple(DesignPart designPart) {
		super(designPart);
	}

	// the container is not checked when elements are added
	protected boolean shouldCheckContainer() {
		// Turning off the check lets add accept elements without a container being set.
		return false;
	}
}
