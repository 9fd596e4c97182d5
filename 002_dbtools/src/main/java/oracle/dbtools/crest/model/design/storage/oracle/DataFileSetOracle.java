package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class DataFileSetOracle extends StorageObjectSet implements
		StorageObjectSetOracle {
	public DataFileOracle createDataFile() {
		return createDataFile(null);
	}

	public DataFileOracle createDataFile(String aName) {
		// A name of null lets the set choose the name; the cast holds only if createElement makes
		// DataFileOracle instances.
		return (DataFileOracle) (createElement(aName));
	}
	/**
	 * Typed empty array, so callers can see the element type is DataFileOracle.
	 */
	private static final Object[] PROTO_ARRAY = new DataFileOracle[0];

	/**
	 * Default prefix for mapped model object names.
	 */
	public String getDefaultNamePrefix() {
		return "DataFile"; //$NON-NLS-1$
	}

	/**
	 * Return an array of DataFileOracles as ModelObjects.
	 */
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
}
