package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Set of roles.
 */
public abstract class RoleSetOracle extends StorageObjectSet implements StorageObjectSetOracle {

	/**
	 * Empty typed array that tells the set its element type is RoleOracle.
	 */
	private static final Object[] PROTO_ARRAY = new RoleOracle[0];

	/**
	 * Creates and returns a new role in the set.
	 */
	public RoleOracle createRole() {
		return createRole(null);
	}

	/**
	 * Creates and returns a new role in the set.
	 */
	public RoleOracle createRole(String name) {
		return (RoleOracle) createElement(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.model.design.storage.oracle.StorageObjectSetOracle
	 * #getDefaultNamePrefix()
	 */
	public String getDefaultNamePrefix() {
		return RoleOracle.TYPE_NAME;
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("ROLE_ICON",
				16);
	}

}
