package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Defines a set of DimensionOracle objects.
 *      
 */
public abstract class DimensionSetOracle extends StorageObjectSet {
    /**
     * A name of null lets the set choose a name for the new dimension.
     */
    public DimensionOracle createDimension() {
        return createDimension(null);
    }

    public DimensionOracle createDimension(String aName) {
        // The cast holds only if createElement builds DimensionOracle instances.
        return (DimensionOracle) (createElement(aName));
    }

    /**
     * Default prefix for mapped model object names.
     */
    public String getDefaultNamePrefix() {
        return "Dimension"; //$NON-NLS-1$
    }

    /**
     * Typed empty array, so callers can see the element type is DimensionOracle.
     */
    private static final Object[] PROTO_ARRAY = new DimensionOracle[0];

    /**
     * Return an array of DimensionOracle objects as ModelObjects.
     */

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    /**
	 * Get the icon to be used for the DimensionOracleSet.
	 * 
	 * @return the icon for the DimensionOracleSet.
	 */
	public Icon getIcon() {
		// Uses the same icon as a single dimension.
		return GUIConfiguration.getInstance().getIcon("DIMENSION_ICON",
				16);
	}
}
