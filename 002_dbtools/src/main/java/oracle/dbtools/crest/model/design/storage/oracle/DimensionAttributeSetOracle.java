package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class DimensionAttributeSetOracle extends StorageObjectSet {
	public DimensionAttributeOracle createDimensionAttribute() {
		return createDimensionAttribute(null);
	}

	public DimensionAttributeOracle createDimensionAttribute(String aName) {
		// A name of null lets the set choose the name; the cast holds only if the set creates
		// DimensionAttributeOracle instances.
		return (DimensionAttributeOracle) (createElement(aName));
	}
	/**
	 * Typed empty array, so callers can see the element type is DimensionAttributeOracle.
	 */
	private static final Object[] PROTO_ARRAY = new DimensionAttributeOracle[0];

	/**
	 * Default prefix for mapped model object names.
	 */
	public String getDefaultNamePrefix() {
		return "Attr"; //$NON-NLS-1$
	}

	/**
	 * Return an array of DimensionAttributeOracles as ModelObjects.
	 */
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

}
