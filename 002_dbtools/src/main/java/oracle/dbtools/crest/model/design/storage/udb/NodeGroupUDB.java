/*
 * Abstract node group storage object that holds a scope, all nodes or some nodes, and a free-form
 * node-numbers string. Both are stored exactly as set.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class NodeGroupUDB extends AbstractStorageObjectDB2 {
	public final static String ON_ALL_NODES = "ON ALL NODES";
	public final static String ON_SOME_NODES = "ON SOME NODES";
	/**
	 * One array shared by every node group and returned as is by getAvailableScopes.
	 */
	protected static String[] availableScopes = { ON_ALL_NODES, ON_SOME_NODES };
	protected String scope = ON_ALL_NODES;
	protected String nodeNumbers = "";
	public static final String TYPE_NAME = "Nodegroup";
	// Type Section
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Returns false at this level.
	 */
	public boolean isSystemNodeGroup() {
		return false;
	}

	public static String[] getAvailableScopes() {
		return availableScopes;
	}

	public void setScope(String aScope) {
		scope = aScope;
	}

	public String getScope() {
		return (scope);
	}

	public void setNodeNumbers(String aNodeNumbers) {
		nodeNumbers = aNodeNumbers;
	}

	public String getNodeNumbers() {
		return nodeNumbers;
	}

	/**
	 * @return the icon
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance()
				.getIcon("GROUP_ICON", 16);
	}

}
