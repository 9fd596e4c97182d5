package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Set holding the cluster indexes of a storage design.
 */
public abstract class ClusterIndexSetOracle extends StorageObjectSet implements StorageObjectSetOracle  {
	/**
	 * An empty typed array that tells the base set which element type it holds.
	 */
	private final static Object[] PROTO_ARRAY = new ClusterIndexOracle[0];

	/**
	 * Creates and returns a new ClusterIndex with a default name.
	 *
	 * @return a new ClusterIndex or null if the object was not created.
	 */
	public ClusterIndexOracle createClusterIndex() {
			return createClusterIndex(null);
	}

	/**
	 * Creates and returns a new index with the given name.
	 *
	 * @param name the name of the new index.
	 * @return a new index or null if the object was not created.
	 */
	public ClusterIndexOracle createClusterIndex(String name) {
			// The cast assumes createElement builds ClusterIndexOracle instances. A null result is
			// passed through unchanged.
			return (ClusterIndexOracle)createElement(name);
	}
	
	public String getDefaultNamePrefix() {
		// Prefix for generated default names. It matches the "CI" ID prefix of ClusterIndexOracle.
		return "CI";
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObjectSet#getProtoTypeArray()
	 */
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
}
