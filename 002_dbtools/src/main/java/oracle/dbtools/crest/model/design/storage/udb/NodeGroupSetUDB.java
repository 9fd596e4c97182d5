/*
 * Abstract set of node groups: elements are created through createElement and cast to
 * NodeGroupUDB, new names start with "NG", and a fixed name and comment describe the system
 * default group.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class NodeGroupSetUDB extends StorageObjectSet implements
		StorageObjectSetUDB {

	// Array Fields
	private static final Object[] PROTO_ARRAY = new NodeGroupUDB[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	// Create Section
	public NodeGroupUDB createNodeGroup() {
		return (createNodeGroup(null));
	}

	public NodeGroupUDB createNodeGroup(String objectID) {
		return ((NodeGroupUDB) createElement(objectID));
	}



	// Metadata Section
	public String getDefaultNamePrefix() {

		return "NG";
	}


	/**
	 * Name and comment used for the system default node group.
	 */
	public String getNullInstanceName() {
		return "IBMDEFAULTGROUP";
	}

	public String getNullInstanceComment() {
		return "System default Nodegroup.";
	}


	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16);
	}

}
