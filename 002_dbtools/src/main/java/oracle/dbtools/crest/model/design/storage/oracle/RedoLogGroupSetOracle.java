package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Set of redo log groups.
 */
public abstract class RedoLogGroupSetOracle extends StorageObjectSet implements
		StorageObjectSetOracle {

	/**
	 * Empty typed array that tells the set its element type is RedoLogGroupOracle.
	 */
	private static final Object[] PROTO_ARRAY = new RedoLogGroupOracle[0];

	/** Creates and returns a new redo log group in the set. */
	public RedoLogGroupOracle createRedoLogGroup() {
		return createRedoLogGroup(null);
	}

	/** Creates and returns a new redo log group in the set. */
	public RedoLogGroupOracle createRedoLogGroup(String name) {
		return (RedoLogGroupOracle) createElement(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.StorageObjectSetOracle
	 * #getDefaultNamePrefix()
	 */
	public String getDefaultNamePrefix() {
		// Matches the "RLG" ID prefix of the group objects.
		return "RLG";
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
}
