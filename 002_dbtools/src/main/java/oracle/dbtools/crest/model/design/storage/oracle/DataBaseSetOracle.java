package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Defines a set of DataBaseOracle objects.
 */
public abstract class DataBaseSetOracle extends StorageObjectSet implements
		StorageObjectSetOracle {
	/**
	 * A name of null is passed on, so the set picks a name for the new database.
	 */
	public DataBaseOracle createDataBase() {
		return createDataBase(null);
	}

	public DataBaseOracle createDataBase(String aName) {
		// The cast holds only if createElement builds DataBaseOracle instances for this set.
		return (DataBaseOracle) (createElement(aName));
	}
	/**
	 * Typed empty array, so callers can see the element type is DataBaseOracle.
	 */
	private static final Object[] PROTO_ARRAY = new DataBaseOracle[0];

	/**
	 * Default prefix for mapped model object names.
	 */
	public String getDefaultNamePrefix() {
		return "DB"; //$NON-NLS-1$
	}

	/**
	 * Return an array of DataBaseOracle objects as ModelObjects.
	 */
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	/**
	 * Get the icon to be used for the DataBaseSet.
	 * 
	 * @return the icon for the DataBaseSet.
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DATABASE_ICON",
				16);
	}

}
