package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Defines a set of DirectoryOracle objects.
 *      
 */
public abstract class DirectorySetOracle extends StorageObjectSet {

    /**
     * Typed empty array, so callers can see the element type is DirectoryOracle.
     */
    private static final Object[] PROTO_ARRAY = new DirectoryOracle[0];

    public DirectoryOracle createDirectory() {
        // A name of null lets the set pick the name.
        return createDirectory(null);
    }

    public DirectoryOracle createDirectory(String aName) {
        // The cast holds only if createElement builds DirectoryOracle instances.
        return (DirectoryOracle) (createElement(aName));
    }

    /**
     * Default prefix for mapped model object names.
     */

    public String getDefaultNamePrefix() {
        // Same prefix as DirectoryOracle.getIDPrefix.
        return "Dir";
    }

    /**
     * Get the prototype array.
     * 
     * @return the prototype array.
     */

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    
    /**
	 * Get the icon to be used for the DirectorySet.
	 * 
	 * @return the icon for the DirectorySet.
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DIRECTORIES_ICON",
				16);
	}
}
