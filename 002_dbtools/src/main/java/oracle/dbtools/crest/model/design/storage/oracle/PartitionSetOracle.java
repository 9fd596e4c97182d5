package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * This class determine the basic behavior of the set of the engine partition
 * objects.
 */

public abstract class PartitionSetOracle extends StorageObjectSet implements
		StorageObjectSetOracle {

	/**
	 * Empty typed array that serves only as a prototype of the element type.
	 */
	private final static Object[] PROTO_ARRAY = new PartitionOracle[0];

	/**
	 * Create element <BR>
	 * ( delegation of <code> StorageObjectSet.createElement() </code>)
	 */
	public PartitionOracle createPartition() {
		return createPartition(null);
	}

	/**
	 * Create element <BR>
	 * ( delegation of <code> StorageObjectSet.createElement() </code>)
	 */
	public PartitionOracle createPartition(String s) {
		// The cast assumes this set creates only PartitionOracle elements. Otherwise it throws
		// ClassCastException.
		return (PartitionOracle) createElement(s);
	}

	/**
	 * Get default prefix for model element name.
	 * 
	 * @return The String for default prefix.
	 */
	@Override
	public String getDefaultNamePrefix() {
		// Shares the partition type name, so new elements get the same prefix as the partition
		// ids.
		return PartitionOracle.TYPE_NAME;
	}

	/**
	 * Returns the array with prototypes of objects, which can be contain
	 * in this set.
	 * 
	 * @return The object array with prototype elements.
	 */
	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	/**
	 * Returns the icon for this object.
	 * 
	 * @return The Icon icon object.
	 */
	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16);
	}

}
