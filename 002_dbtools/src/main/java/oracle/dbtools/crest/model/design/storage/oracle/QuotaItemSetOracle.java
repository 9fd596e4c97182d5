package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Set of quota items.
 */
public abstract class QuotaItemSetOracle extends StorageObjectSet implements
		StorageObjectSetOracle {

	/**
	 * Empty typed array that tells the set its element type is QuotaItemOracle.
	 */
	private static final Object[] PROTO_ARRAY = new QuotaItemOracle[0];

	/** Creates and returns a new quota item in the set. */
	public QuotaItemOracle createQuotaItem() {
		// A null name leaves the choice of name to createElement.
		return createQuotaItem(null);
	}

	/** Creates and returns a new quota item in the set. */
	public QuotaItemOracle createQuotaItem(String name) {
		return (QuotaItemOracle) createElement(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.StorageObjectSetOracle
	 * #getDefaultNamePrefix()
	 */
	public String getDefaultNamePrefix() {
		return QuotaItemOracle.TYPE_NAME;
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
}
