package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ModelObjectSet;

/**
 * The physical models (storage designs) of a relational design, shown under it in the browser.
 * Storage designs are made by the StorageDesignFactory, never by the set.
 */
public class StorageDesignSet extends ModelObjectSet {

	/**
	 * An empty array whose element type gives the set's typed arrays their element type.
	 */
	private static final Object[] PROTO_ARRAY = new StorageDesign[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public String getDefaultNamePrefix() {
		// New storage designs are named with this prefix.
		return "PhysicalModel"; //$NON-NLS-1$
	}
}
