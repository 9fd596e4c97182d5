package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Set holding the clusters of a storage design.
 */
public abstract class ClusterSetOracle extends StorageObjectSet implements StorageObjectSetOracle {
	/**
	 * An empty typed array that tells the base set which element type it holds.
	 */
	private final static Object[] PROTO_ARRAY = new ClusterOracle[0];

	/**
	 * Creates and returns a new Cluster with a default name.
	 *
	 * @return a new Cluster or null if the object was not created.
	 */
	public ClusterOracle createCluster() {
			return createCluster(null);
	}

	/**
	 * Creates and returns a new Cluster with the given name.
	 *
	 * @param name the name of the new cluster.
	 * @return a new cluster or null if the object was not created.
	 */
	public ClusterOracle createCluster(String name) {
			// The cast assumes createElement builds ClusterOracle instances. A null result is
			// passed through unchanged.
			return (ClusterOracle)createElement(name);
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObjectSet#getProtoTypeArray()
	 */
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
	
	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObjectSet#getDefaultNamePrefix()
	 */
	public String getDefaultNamePrefix() {
		// Default names start with the type name "Cluster", not with the "CL" ID prefix.
		return ClusterOracle.TYPE_NAME;
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("CLUSTER_ICON", 16);
	}
}
